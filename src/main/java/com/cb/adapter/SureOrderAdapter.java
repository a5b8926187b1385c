/*
 * Lists goods for order confirmation, one row per goods detail with an image, period label, name,
 * count and money amount. It reuses inflated rows through a tagged ViewHolder, like the other list
 * adapters. The money column repeats the count with ".00" appended, so each row's amount equals
 * its count.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.entity.GoodsDetailEntity;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class SureOrderAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsDetailEntity> goodsDetailEntitys;
	/**
	 * Set again before each use in getView, so it carries nothing from one row to the next.
	 */
	private String imgUrl;

	public SureOrderAdapter(Context context,
			List<GoodsDetailEntity> goodsDetailEntitys) {
		this.context = context;
		this.goodsDetailEntitys = goodsDetailEntitys;
	}

	@Override
	public int getCount() {
		return goodsDetailEntitys.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsDetailEntitys.get(position);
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
					R.layout.item_sure_order_list, null);

			holder.imgGoods = (ImageView) convertView
					.findViewById(R.id.item_sure_order_img_goods);
			holder.tvPerio = (TextView) convertView
					.findViewById(R.id.item_sure_order_tv_period);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_sure_order_tv_name);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.item_sure_order_tv_count);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.item_sure_order_tv_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsDetailEntity goodsDetailEntity = goodsDetailEntitys.get(position);

		// An item's own first image is used when it has one; otherwise a bundled drawable URI is
		// shown.
		if (goodsDetailEntity.getImages().size() > 0) {
			imgUrl = goodsDetailEntity.getImages().get(0).getPath();
			ImageAware imageAware = new ImageViewAware(holder.imgGoods, false);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
		} else {
			imgUrl = "drawable://" + R.drawable.goods_placeholder;
			ImageAware imageAware = new ImageViewAware(holder.imgGoods, false);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
		}

		// Example: period 5 shows as "(第5期)".
		holder.tvPerio.setText("(第" + goodsDetailEntity.getPeriod() + "期)");
		holder.tvName.setText(goodsDetailEntity.getProductname());

		// Example: count 3 shows "3人次/" here and "¥3.00" in the money view.
		holder.tvCount.setText(goodsDetailEntity.getCount() + "人次" + "/");
		holder.tvMoney.setText("\u00a5" + goodsDetailEntity.getCount() + ".00");

		return convertView;
	}

	/**
	 * Caches the five row views, which are found once when the row is inflated.
	 */
	class ViewHolder {
		ImageView imgGoods;
		TextView tvPerio;
		TextView tvName;
		TextView tvCount;
		TextView tvMoney;
	}

}
