/*
 * Shows cart records from the local database and keeps two outside TextViews, the running total
 * price and the number of distinct goods, in step with the list. The caller passes the starting
 * total. addShoppingCar, updateShoppingCar and the per-row delete button each change the list and
 * that total before refreshing the labels. Delete also removes the record from the database
 * through the DAO, while add and update change only the in-memory list and labels.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.db.ShoppingCar;
import com.cb.db.ShoppingCarDao;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {

	private Context context;
	private List<ShoppingCar> list;
	private ShoppingCarDao shoppingCarDao;
	/**
	 * Running sum of count times unit price, seeded by the caller and adjusted by every add,
	 * update and delete.
	 */
	private double countMoney;
	private TextView money_tv;
	private TextView count_tv;

	public ShoppingCarAdapter(Context context, List<ShoppingCar> list,
			ShoppingCarDao shoppingCarDao, double countMoney, TextView count_tv,
			TextView money_tv) {
		this.context = context;
		this.list = list;
		this.shoppingCarDao = shoppingCarDao;
		this.countMoney = countMoney;
		this.money_tv = money_tv;
		this.count_tv = count_tv;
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopping_car, null);

			holder.goods_iv = (ImageView) convertView
					.findViewById(R.id.goods_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
			holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			holder.delete_iv = (ImageView) convertView
					.findViewById(R.id.delete_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 刷新单个列表数据，更新ui
		if (list.get(position).getUrl() != null) {
			ImageAware imageAware = new ImageViewAware(holder.goods_iv, false);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(list.get(position).getUrl(),
					imageAware, options);
		}

		holder.title_tv.setText(list.get(position).getTitle());
		holder.count_tv.setText(list.get(position).getCount() + "");
		// "#.00" always prints two decimals and drops a leading zero: unit "12.5" shows 12.50 and
		// unit "0.5" shows .50. The unit is stored as text, so Double.valueOf throws
		// NumberFormatException on non-numeric text.
		DecimalFormat df = new DecimalFormat("#.00");
		String s = df.format(Double.valueOf(list.get(position).getUnit()));
		holder.money_tv.setText("单价:" + s + "元");

		final ShoppingCar shoppingCar = list.get(position);
		final ShoppingCarAdapter adapter = this;

		// Deleting removes the record from the database and the list, then subtracts its whole
		// line total. Example: count 3 at unit "2.00" lowers a total of 10.00 by 6.00 to 4.00.
		holder.delete_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 删除数据库中天item
				shoppingCarDao.delete(shoppingCar);
				// 总金额，购买商品种类减少，刷新数据
				list.remove(position);
				// 总金额
				countMoney = countMoney
						- shoppingCar.getCount()
						* Double.valueOf(shoppingCar.getUnit());
				DecimalFormat df = new DecimalFormat("#.00");
				String s = df.format(countMoney);
				// A zero total would format as ".00" under "#.00", so "0.00" is written instead.
				if (countMoney != 0) {
					money_tv.setText(s);
				} else {
					money_tv.setText("0.00");
				}

				// 购买商品种类
				count_tv.setText(list.size() + "");
				// 刷新listview
				adapter.notifyDataSetChanged();

			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView goods_iv;
		TextView title_tv;
		TextView count_tv;
		TextView money_tv;
		ImageView delete_iv;
	}

	public List<ShoppingCar> getList() {
		return list;
	}

	/**
	 * Adds a new record and raises the total by one unit price, matching a starting count of 1,
	 * then updates both labels and the list. Example: a total of 4.00 plus unit "3.50" gives 7.50.
	 */
	public void addShoppingCar(ShoppingCar shoppingCar) {

		list.add(shoppingCar);

		countMoney += Double.valueOf(shoppingCar.getUnit());
		DecimalFormat df = new DecimalFormat("#.00");
		String s = df.format(countMoney);
		if (countMoney != 0) {
			money_tv.setText(s);
		} else {
			money_tv.setText("0.00");
		}
		count_tv.setText(list.size() + "");

		notifyDataSetChanged();
	}

	/**
	 * Swaps in the record whose id matches, at the same index, and adds one unit price for a count
	 * raised by one. The distinct-goods label is left alone because the list length does not
	 * change. Example: a total of 7.50 and unit "2.00" give 9.50.
	 */
	public void updateShoppingCar(ShoppingCar shoppingCar) {

		System.out.println("shoppingCar====" + shoppingCar.getCount());
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getId() == shoppingCar.getId()) {

				countMoney = countMoney + Double.valueOf(shoppingCar.getUnit());
				list.remove(i);
				list.add(i, shoppingCar);

				DecimalFormat df = new DecimalFormat("#.00");
				String s = df.format(countMoney);
				if (countMoney != 0) {
					money_tv.setText(s);
				} else {
					money_tv.setText("0.00");
				}
				notifyDataSetChanged();
			}
		}
	}
}
