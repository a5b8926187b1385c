/*
 * Shows purchase records in ListView rows, each of which can show one of two layouts. When a
 * record has a winner, second_ll shows the winner details and the image. Otherwise first_ll shows
 * the product, a progress bar and the count, parts and remainder figures. Both visibilities are
 * set on every bind, because a recycled row may last have shown the other layout. A ViewHolder
 * stored in the row tag keeps the views for both layouts.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cb.entity.CloudPurchaseRecordsEntity;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class CloudPurchaseRecordsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it appear only
     * after notifyDataSetChanged is called.
     */
    private List<CloudPurchaseRecordsEntity.ItemsEntity> itemsEntityList;

    public CloudPurchaseRecordsAdapter(Context context, List<CloudPurchaseRecordsEntity.ItemsEntity> list) {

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_puchase_records, null);
            // Every row holds both containers, and the bind below decides which one is visible.
            viewHolder.first_ll = ((LinearLayout) convertView.findViewById(R.id.first_ll));
            viewHolder.second_ll = ((LinearLayout) convertView.findViewById(R.id.second_ll));

            viewHolder.goods_iv = (ImageView) convertView.findViewById(R.id.goods_iv);
            viewHolder.goods_title_tv = (TextView) convertView.findViewById(R.id.goods_title_tv);
            viewHolder.acquired_tv = (TextView) convertView.findViewById(R.id.acquired_tv);
            viewHolder.fortune_tv = (TextView) convertView.findViewById(R.id.fortune_tv);
            viewHolder.out_of_time_tv = (TextView) convertView.findViewById(R.id.out_of_time_tv);
            viewHolder.cloud_pat_tv = (TextView) convertView.findViewById(R.id.cloud_pat_tv);
            viewHolder.sun_to_single_tv = (TextView) convertView.findViewById(R.id.sun_to_single_tv);
            viewHolder.puchase_iv = (ImageView) convertView.findViewById(R.id.puchase_iv);
            viewHolder.title_iv = (TextView) convertView.findViewById(R.id.title_iv);
            viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.involved_in_tv = (TextView) convertView.findViewById(R.id.involved_in_tv);
            viewHolder.always_need_to_tv = (TextView) convertView.findViewById(R.id.always_need_to_tv);
            viewHolder.remaining_tv = (TextView) convertView.findViewById(R.id.remaining_tv);

            // The tag lets the else branch reuse these lookups when the row is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CloudPurchaseRecordsEntity.ItemsEntity itemsEntity = itemsEntityList.get(position);
        // Whether the record has a winner decides the layout: non-null shows the winner view, null
        // shows the progress view.
        if (itemsEntity.getWinner() != null) {
            // Both visibilities are set explicitly so a row that last showed a record in progress
            // does not keep its first_ll visible.
            viewHolder.first_ll.setVisibility(View.GONE);
            viewHolder.second_ll.setVisibility(View.VISIBLE);
            viewHolder.goods_title_tv.setText("(第" + itemsEntity.getPeriod() + "期)" + itemsEntity.getProductname());
            viewHolder.acquired_tv.setText("获得者：" + itemsEntity.getWinner().getName());
            viewHolder.fortune_tv.setText("幸运云拍码：" + itemsEntity.getWinner().getOrderid());
            viewHolder.out_of_time_tv.setText("揭晓时间：" + itemsEntity.getWinner().getCreateat());
            // In this branch the image goes into goods_iv. In the progress branch it goes into
            // puchase_iv.
            if (itemsEntity.getImages() != null && itemsEntity.getImages().size() > 0) {
                String imgUrl = itemsEntity.getImages().get(0).getPath();
                ImageViewAware imageViewAware = new ImageViewAware(viewHolder.goods_iv, false);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, options);
            }

            // When the winner view is shown, the progress branch's views are left as they are,
            // because their container is hidden.
            viewHolder.cloud_pat_tv.setText("云拍：" + itemsEntity.getCount() + "人次");
        } else {
            if (itemsEntity.getImages() != null && itemsEntity.getImages().size() > 0) {
                String imgUrl = itemsEntity.getImages().get(0).getPath();
                ImageViewAware imageViewAware = new ImageViewAware(viewHolder.puchase_iv, false);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, options);
            }
            viewHolder.first_ll.setVisibility(View.VISIBLE);
            viewHolder.second_ll.setVisibility(View.GONE);
            viewHolder.title_iv.setText("(第" + itemsEntity.getPeriod() + "期)" + itemsEntity.getProductname());
            //get Progress
            float progressFloat = 0;
            // parts is the total count the progress is measured against.
            int totalCount = itemsEntity.getParts();
            if (totalCount > 0) {
                // Gives the percent each part is worth. For example, 200 parts give 0.5, and 0 or
                // negative parts leave it at 0.
                progressFloat = (float) (100.0 / totalCount);
            }
            // The product is truncated toward zero. For example, count 50 with 200 parts gives 50
            // * 0.5 = 25.
            int progress = ((int) (itemsEntity.getCount() * progressFloat));
            // A record with any count shows at least 1. For example, count 1 with 200 parts gives
            // 0.5, which truncates to 0 and is raised to 1. This also happens when parts is 0 and
            // the count is positive.
            if (progress < 1 && progress >= 0 && itemsEntity.getCount() > 0) {
                progress = 1;
            }
            viewHolder.progressbar.setProgress(progress);
            // Concatenating with "" turns the number into text. Without it, setText(int) would
            // treat the number as a string resource id.
            viewHolder.involved_in_tv.setText(itemsEntity.getCount() + "");
            viewHolder.always_need_to_tv.setText(itemsEntity.getParts() + "");
            viewHolder.remaining_tv.setText(itemsEntity.getRemainder() + "");
        }


        return convertView;
    }

    /**
     * Holds the views for both row layouts, so one holder serves either kind of record.
     */
    class ViewHolder {
        ImageView goods_iv;
        TextView goods_title_tv;
        TextView acquired_tv;
        TextView fortune_tv;
        TextView out_of_time_tv;
        TextView cloud_pat_tv;
        TextView sun_to_single_tv;
        LinearLayout first_ll;
        LinearLayout second_ll;

        ImageView puchase_iv;
        TextView title_iv;
        ProgressBar progressbar;
        TextView involved_in_tv;
        TextView always_need_to_tv;
        TextView remaining_tv;

    }
}
