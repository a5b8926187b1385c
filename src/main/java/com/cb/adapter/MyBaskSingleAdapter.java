/*
 * Turns a list of share records into list rows. Each row shows the poster, time, title, product
 * name and description as text, plus the record's first image when it has one. Row views are
 * reused through a ViewHolder stored as the view tag, so only a freshly inflated row pays for the
 * findViewById lookups. The list is kept by reference, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.entity.BaskSingleListEntity;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 我的晒单列表，每行一条晒单，显示第一张图片
 */
public class MyBaskSingleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list shared with the caller; getCount and getView read it directly on every call.
     */
    private List<BaskSingleListEntity.ItemsEntity> list;

    public MyBaskSingleAdapter(Context context, List<BaskSingleListEntity.ItemsEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_bask_single_list, null);
            holder.username_tv = (TextView) convertView.findViewById(R.id.username_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.product_name_tv = (TextView) convertView.findViewById(R.id.product_name_tv);
            holder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaskSingleListEntity.ItemsEntity itemsEntity = list.get(position);
        holder.username_tv.setText(itemsEntity.getUsername());
        holder.time_tv.setText(itemsEntity.getCreatetime());
        holder.title_tv.setText(itemsEntity.getTitle());
        holder.product_name_tv.setText(itemsEntity.getProductname());
        holder.desc_tv.setText(itemsEntity.getDescription());

        //没有图片时隐藏
        if (itemsEntity.getImages() != null && itemsEntity.getImages().size() > 0) {
            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier record that had no images.
            holder.photo_iv.setVisibility(View.VISIBLE);
            // Only the first image is shown; any further images in the record are not used here.
            String imgUrl = itemsEntity.getImages().get(0).getPath();
            ImageViewAware imageViewAware = new ImageViewAware(holder.photo_iv, false);
            // Images are kept in memory and disk caches, so scrolling back to a row reuses the
            // image instead of downloading it again.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, options);
        } else {
            holder.photo_iv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the six child views of one row; one instance lives in each row's tag.
     */
    class ViewHolder {
        TextView username_tv;
        TextView time_tv;
        TextView title_tv;
        TextView product_name_tv;
        TextView desc_tv;
        ImageView photo_iv;
    }
}
