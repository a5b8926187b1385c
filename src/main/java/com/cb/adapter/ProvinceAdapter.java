/*
 * Lists province entries as single text rows, taking each row's text from the entry's value and
 * reusing inflated rows through a tagged ViewHolder.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cb.entity.ProvincesEntity;
import com.cb.yunpai.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

    private Context context;
    private List<ProvincesEntity.ItemsEntity> mProvinceItems;

    public ProvinceAdapter(Context context, List<ProvincesEntity.ItemsEntity> mProvinceItems) {
        this.context = context;
        this.mProvinceItems = mProvinceItems;
    }

    @Override
    public int getCount() {
        return mProvinceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mProvinceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the position rather than the entry
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given. Its TextView is cached in the
        // tag so later binds skip the lookup.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_province, null);
            holder.tvProvince = (TextView) convertView
                    .findViewById(R.id.item_province_tv_province);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProvincesEntity.ItemsEntity itemsEntity = mProvinceItems.get(position);

        // The value is the only field set, so a recycled row is fully refreshed by this one call.
        holder.tvProvince.setText(itemsEntity.getValue());
        return convertView;

    }

    class ViewHolder {
        TextView tvProvince;
    }
}
