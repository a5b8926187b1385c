/*
 * Displays a plain list of strings, one per row, in the same single-text row layout as the
 * product-type list. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cb.yunpai.R;

import java.util.List;

/**
 * 求购商品的类型名，一行一个
 */
public class SupportBuyProductListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Strings are shown exactly as given; a null entry leaves the row's text empty.
     */
    private List<String> list;

    public SupportBuyProductListAdapter(Context context, List<String> list) {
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

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_product_type, null);
            holder.type_name_tv = (TextView) convertView
                    .findViewById(R.id.type_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns the same String shown here, so a click handler can read the chosen name
        // back from the adapter.
        holder.type_name_tv.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView type_name_tv;
    }
}
