/*
 * Shows one image per cell, loading each list item as an image URI through the shared ImageLoader.
 * Cells are reused through a ViewHolder kept in the view tag. Every getView call starts a fresh
 * load for the cell's current position.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 晒单图片，每格一张
 */
public class PhotoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Items may be of any type; each is turned into its URI text with String.valueOf, so a null
     * item becomes the text "null".
     */
    private List<Object> list;

    public PhotoAdapter(Context context, List<Object> list) {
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
            // 传入parent以保留布局中的图片大小
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
            holder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageViewAware imageViewAware = new ImageViewAware(holder.photo_iv, false);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Reloading on every bind makes a reused cell show the image for its new position; the
        // caches avoid downloading it again.
        ImageLoader.getInstance().displayImage(String.valueOf(list.get(position)), imageViewAware, options);
        return convertView;
    }

    class ViewHolder {
        ImageView photo_iv;
    }
}
