/*
 * Lists a product's order records in ListView rows, one row per order, each showing the order
 * number, the parts and the creation time. A ViewHolder stored in each row's tag means the three
 * text views are looked up only when a row is first inflated.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cb.entity.GoodsDetailEntity2;
import com.cb.yunpai.R;

import java.util.List;

public class GoodsDetailMyRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored by reference, so it must be changed through the caller and
     * followed by notifyDataSetChanged.
     */
    private List<GoodsDetailEntity2.OrdersEntity> orderEntitys;

    public GoodsDetailMyRecordAdapter(Context context, List<GoodsDetailEntity2.OrdersEntity> orderEntitys) {

        this.context = context;
        this.orderEntitys = orderEntitys;
    }

    @Override
    public int getCount() {
        return orderEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return orderEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the row slot rather than the order
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available to recycle, so one is inflated and its
        // views are cached in a new holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_record, null);

            viewHolder.tvLuckeyNumber = ((TextView) convertView.findViewById(R.id.item_goods_detail_record_tv_luckey_number));

            viewHolder.tvCount = ((TextView) convertView.findViewById(R.id.item_goods_detail_record_tv_count));

            viewHolder.tvDate = ((TextView) convertView.findViewById(R.id.item_goods_detail_record_tv_date));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GoodsDetailEntity2.OrdersEntity ordersEntity = orderEntitys.get(position);

        // Concatenating with "" turns each value into text whatever its type, so setText never
        // receives an int, which it would treat as a resource id.
        viewHolder.tvLuckeyNumber.setText(ordersEntity.getOrdernum() + "");

        viewHolder.tvCount.setText(ordersEntity.getParts() + "");

        viewHolder.tvDate.setText(ordersEntity.getCreateat() + "");


        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class ViewHolder {
        TextView tvLuckeyNumber;
        TextView tvCount;
        TextView tvDate;

    }
}
