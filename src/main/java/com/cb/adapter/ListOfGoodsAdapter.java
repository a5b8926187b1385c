/*
 * Shows goods in list rows with an image, name, parts, remainder and a progress bar, and lets each
 * row add its goods to a local shopping-cart table. The constructor opens a writable database
 * through DaoMaster and keeps the ShoppingCarDao built from it. getView binds a recycled row and
 * installs a click listener that either inserts a new cart record or raises the count of the one
 * already stored under the goods id. Rows reuse their child views through ViewHolder tags, and
 * every holder field is set again on each bind.
 */
package com.cb.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cb.db.DaoMaster;
import com.cb.db.DaoSession;
import com.cb.db.ShoppingCar;
import com.cb.db.ShoppingCarDao;
import com.cb.entity.GoodsEntity;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class ListOfGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsEntity.ItemsEntity> goodEntitys;
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private ShoppingCarDao shoppingCarDao;

	public ListOfGoodsAdapter(Context context,
			List<GoodsEntity.ItemsEntity> goodEntitys) {
		this.context = context;
		this.goodEntitys = goodEntitys;
		// Each adapter instance opens its own helper on the database file named "notes-db". Any
		// code that reads the cart must open that same name to see what this adapter writes.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
				"notes-db", null);
		db = helper.getWritableDatabase();
		// 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		shoppingCarDao = daoSession.getShoppingCarDao();
	}

	@Override
	public int getCount() {
		return goodEntitys.size();
	}

	@Override
	public Object getItem(int position) {
		return goodEntitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a ViewHolder stored as the tag. Recycled rows read
		// that tag back instead of searching the view tree again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_of_goods, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_list_of_goods_img);
			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.item_list_of_goods_tv_productname);
			holder.tvParts = (TextView) convertView
					.findViewById(R.id.item_list_of_goods_tv_parts);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_list_of_goods_progress);
			holder.tvRemainder = (TextView) convertView
					.findViewById(R.id.item_list_of_goods_tv_remainder);
			holder.layouShopingCar = (LinearLayout) convertView
					.findViewById(R.id.item_list_of_goods_layout_shopping_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsEntity.ItemsEntity itemsEntity = goodEntitys.get(position);
		String imgUrl;
		// Only the first image of the item is shown. When there is none, a null URI is still
		// passed for this view, and the loader then clears the image a recycled row may still
		// hold.
		if (itemsEntity.getImages() != null
				&& itemsEntity.getImages().size() > 0) {
			imgUrl = itemsEntity.getImages().get(0).getPath();
			ImageAware imageAware = new ImageViewAware(holder.img, false);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
		} else {
			ImageLoader.getInstance().displayImage(null, new ImageViewAware(holder.img, false));
		}

		holder.tvProductName.setText(itemsEntity.getProductname());
		// Parts and remainder are numbers, so appending "" turns them into strings. Passing an int
		// to setText would be read as a string resource id instead.
		holder.tvParts.setText(itemsEntity.getParts() + "");
		holder.tvRemainder.setText(itemsEntity.getRemainder() + "");

		// Each part is worth 100 / parts percent of the bar, and progress is count times that
		// share, truncated. Example: parts 300 and count 2 give 2 × 0.333 = 0.67, which truncates
		// to 0 and is then raised to 1. With parts 0 the share stays 0, so the bar shows 1 when
		// count is positive and 0 otherwise.
		int parts = itemsEntity.getParts();
		float lavel = 0;
		if (parts > 0) {
			lavel = (float) (100.0 / parts);
		}
		int max = 100;
		int progress = (int) (itemsEntity.getCount() * lavel);
		// Truncation can turn a small positive share into 0, so any positive count is shown as at
		// least 1 out of 100.
		if (progress < 1 && progress >= 0) {
			if (itemsEntity.getCount() > 0)
				progress = 1;
		}

		holder.progressBar.setProgress(progress);
		holder.progressBar.setMax(max);

		// The listener is replaced on every bind and captures the final itemsEntity, so a click
		// acts on the item the row currently shows, not on one shown earlier.
		holder.layouShopingCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ShoppingCar shoppingCar = null;
				// The cart record uses the goods id as its key, the first image path or null, the
				// name prefixed with the period as "(第N期)", a starting count of 1 and the unit
				// price as text.
				if (itemsEntity.getImages() != null
						&& itemsEntity.getImages().size() > 0) {
					String imgUrl = itemsEntity.getImages().get(0).getPath();
					shoppingCar = new ShoppingCar(
							(long) itemsEntity.getId(),
							imgUrl,
							"(第" + itemsEntity.getPeriod() + "期)"
									+ itemsEntity.getProductname(), 1,
							itemsEntity.getUnitprice() + "");
				} else {
					shoppingCar = new ShoppingCar(
							(long) itemsEntity.getId(),
							null,
							"(第" + itemsEntity.getPeriod() + "期)"
									+ itemsEntity.getProductname(), 1,
							itemsEntity.getUnitprice() + "");
				}

				// The lookup is by the goods id. A miss inserts the new record with count 1, and a
				// hit adds one to the stored count and writes it back, so repeated taps build up
				// on one record. Example: three taps leave one record with count 3.
				ShoppingCar existingCar = shoppingCarDao
						.loadByRowId(shoppingCar.getId());

				if (existingCar == null) {
					// 插入
					shoppingCarDao.insert(shoppingCar);
				} else {
					// 修改次数
					existingCar.setCount(existingCar.getCount() + 1);
					shoppingCarDao.update(existingCar);
				}
				// 测试数据是否存到数据库
				System.out.println("------"
						+ shoppingCarDao.loadByRowId(itemsEntity.getId()).getId()
						+ "---------"
						+ shoppingCarDao.loadByRowId(itemsEntity.getId()).getCount());
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById. The cart area is found as
	 * a LinearLayout but stored only as a ViewGroup.
	 */
	class ViewHolder {
		ImageView img;
		TextView tvProductName;
		TextView tvParts;
		ProgressBar progressBar;
		TextView tvRemainder;
		ViewGroup layouShopingCar;
	}
}
