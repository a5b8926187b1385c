/*
 * Maps each product-type item to one text row that shows its type name, reusing rows through a
 * ViewHolder held in the view tag. It shares its row layout with SupportBuyProductListAdapter.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cb.entity.ProductEntity;
import com.cb.yunpai.R;

import java.util.List;

/**
 * Adapter showing each product type's name as a single text row.
 */
public class ProductTypeListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; items the caller adds appear after notifyDataSetChanged.
     */
    private List<ProductEntity.ItemsEntity> items;

    public ProductTypeListAdapter(Context context, List<ProductEntity.ItemsEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            // Inflated with a null parent, so the root's layout_ attributes from the XML are
            // dropped.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_product_type, null);
            holder.type_name_tv = (TextView) convertView
                    .findViewById(R.id.type_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the type name is read; no other field of the item is shown.
        holder.type_name_tv.setText(items.get(position).getTypename());
        return convertView;
    }

    class ViewHolder {
        TextView type_name_tv;
    }
}
