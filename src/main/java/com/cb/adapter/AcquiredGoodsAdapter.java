/*
 * Binds a list of won-item records into ListView rows, one row per entry. Each row shows the
 * period and product name, the winner's name, order id and time, the first image when one exists,
 * and the count. Tapping the sun_to_single_tv text opens BaskSingleActivity with the entry's id
 * and product name. A ViewHolder kept in each row's tag means the findViewById lookups run only
 * when a row is first inflated, not on every scroll.
 */
package com.cb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.activity.BaskSingleActivity;
import com.cb.entity.AcquiredGoodsEntity;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class AcquiredGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it show up only
     * after notifyDataSetChanged is called.
     */
    private List<AcquiredGoodsEntity.ItemsEntity> itemsEntityList;

    public AcquiredGoodsAdapter(Context context, List<AcquiredGoodsEntity.ItemsEntity> list) {

        this.context = context;
        this.itemsEntityList = list;
    }

    @Override
    public int getCount() {
        return itemsEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the row slot rather than the record
        // when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means the ListView has no row to recycle, so a row is inflated and
        // its views are looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_acquired_goods, null);
            viewHolder.goods_iv = (ImageView) convertView.findViewById(R.id.goods_iv);
            viewHolder.goods_title_tv = (TextView) convertView.findViewById(R.id.goods_title_tv);
            viewHolder.acquired_tv = (TextView) convertView.findViewById(R.id.acquired_tv);
            viewHolder.fortune_tv = (TextView) convertView.findViewById(R.id.fortune_tv);
            viewHolder.out_of_time_tv = (TextView) convertView.findViewById(R.id.out_of_time_tv);
            viewHolder.cloud_pat_tv = (TextView) convertView.findViewById(R.id.cloud_pat_tv);
            viewHolder.sun_to_single_tv = (TextView) convertView.findViewById(R.id.sun_to_single_tv);


            // Storing the holder in the tag lets the else branch reuse the lookups when this view
            // is recycled for another position.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listener below can capture this entry.
        final AcquiredGoodsEntity.ItemsEntity itemsEntity = itemsEntityList.get(position);

        viewHolder.goods_title_tv.setText("(第" + itemsEntity.getPeriod() + "期)" + itemsEntity.getProductname());
        // Each entry here must have a non-null winner, or these three lines throw a
        // NullPointerException.
        viewHolder.acquired_tv.setText("获得者：" + itemsEntity.getWinner().getName());
        viewHolder.fortune_tv.setText("幸运云拍码：" + itemsEntity.getWinner().getOrderid());
        viewHolder.out_of_time_tv.setText("揭晓时间：" + itemsEntity.getWinner().getCreateat());

        // Only the first image is shown, and nothing is loaded when the image list is null or
        // empty.
        if (itemsEntity.getImages() != null && itemsEntity.getImages().size() > 0) {
            String imgUrl = itemsEntity.getImages().get(0).getPath();
            // Passing false tells the loader not to read the view's actual measured size when it
            // decodes the image.
            ImageViewAware imageViewAware = new ImageViewAware(viewHolder.goods_iv, false);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            // Memory and disk caching lets rows that scroll back into view reuse bitmaps that were
            // already fetched.
            ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, options);
        }

        viewHolder.cloud_pat_tv.setText("云拍：" + itemsEntity.getCount() + "次");

        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row opens the entry it now shows.
        viewHolder.sun_to_single_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaskSingleActivity.class);
                // The id is sent as a String extra, so the receiver must read it with
                // getStringExtra.
                intent.putExtra("saleid", itemsEntity.getId() + "");
                intent.putExtra("productname", itemsEntity.getProductname());
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    /**
     * Caches the row's child views so getView does not look them up again on each bind.
     */
    class ViewHolder {
        ImageView goods_iv;
        TextView goods_title_tv;
        TextView acquired_tv;
        TextView fortune_tv;
        TextView out_of_time_tv;
        TextView cloud_pat_tv;
        TextView sun_to_single_tv;
    }
}
