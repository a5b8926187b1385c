/*
 * Feeds a RecyclerView with bask-single posts followed by one trailing footer row. getItemCount
 * reports the list size plus one, and getItemViewType marks the last position as the footer, so
 * onCreateViewHolder inflates either the post layout or the footer layout. Each post row gets a
 * fresh PhotoAdapter over the post's image paths in a grid. The footer compares the total set
 * through setTotalSize with the number of loaded posts and shows either a finished message or a
 * loading message.
 */
package com.cb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.entity.BaskSingleListEntity;
import com.cb.fragments.Constants;
import com.cb.view.MyGridView;
import com.cb.view.RoundImageView;
import com.cb.yunpai.R;

import java.util.ArrayList;
import java.util.List;

public class MyBaskSingleRecyclerViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * getItemsEntity returns this same list, so a caller that appends to it must notify the
	 * adapter before the new rows appear.
	 */
	private List<BaskSingleListEntity.ItemsEntity> ItemsEntity;
	private Context context;
	/**
	 * Total number of posts the source holds. It stays 0 until setTotalSize is called.
	 */
	private int totalSize;

	public List<BaskSingleListEntity.ItemsEntity> getItemsEntity() {
		return ItemsEntity;
	}

	public MyBaskSingleRecyclerViewAdapter(Context context,
			List<BaskSingleListEntity.ItemsEntity> ItemsEntity) {
		this.context = context;
		this.ItemsEntity = ItemsEntity;
	}

	// RecyclerView 依然没有为我们提供Item 点击事件，我们这里自定义监听器来实现 Item 点击效果
	private LYJItemClickListener mItemClickListener;

	// 监听设置方法
	public void setOnItemClickListener(LYJItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == Constants.TYPE_ITEM) {
			// Both layouts are inflated without a parent, which drops their layout params, so
			// explicit MATCH_PARENT by WRAP_CONTENT params are set to make each row span the list
			// width.
			View item = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_my_bask_single, null);
			item.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			viewHolder = new ItemViewHolder(item, null);
		} else if (viewType == Constants.TYPE_FOOTER) {
			View footer = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_main_adapter_footview, null);
			footer.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			viewHolder = new FooterViewHolder(footer);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {

		// Anything that is not an ItemViewHolder is treated as the footer, which getItemViewType
		// places only at the last position.
		if (holder instanceof ItemViewHolder) {
			// A new PhotoAdapter is attached on every bind, so a recycled grid never keeps the
			// previous post's photos. Its list is filled after attaching, and notifyDataSetChanged
			// makes the grid pick up the paths. Example: a post with 3 images gives a grid of 3
			// paths, and a post with none gives an empty grid.
			List<Object> listPath = new ArrayList<>();
			PhotoAdapter photoAdapter = new PhotoAdapter(context, listPath);
			((ItemViewHolder) holder).gridview.setAdapter(photoAdapter);

			if (ItemsEntity.get(position).getImages() != null
					&& ItemsEntity.get(position).getImages().size() > 0) {

				// Only the path of each image is copied. Because listPath is typed List<Object>,
				// the strings are gathered first and then added in one step.
				List<String> listtemp = new ArrayList<>();
				for (BaskSingleListEntity.ItemsEntity.ImagesEntity imagesEntity : ItemsEntity
						.get(position).getImages()) {
					listtemp.add(imagesEntity.getPath());
				}
				listPath.addAll(listtemp);
				photoAdapter.notifyDataSetChanged();
			}

			final BaskSingleListEntity.ItemsEntity itemsEntity = ItemsEntity
					.get(position);

			((ItemViewHolder) holder).username_tv.setText(itemsEntity
					.getUsername());
			((ItemViewHolder) holder).time_tv.setText(itemsEntity
					.getCreatetime());
			((ItemViewHolder) holder).title_tv.setText(itemsEntity.getTitle());
			((ItemViewHolder) holder).product_name_tv.setText(itemsEntity
					.getProductname());
			((ItemViewHolder) holder).desc_tv.setText(itemsEntity
					.getDescription());

		} else {
			// getItemCount minus one is the number of loaded posts. When that equals totalSize the
			// footer reads "all content loaded", and otherwise it reads "loading". Example:
			// totalSize 20 with 20 posts gives getItemCount 21 and the finished text, while 10
			// posts show loading. If setTotalSize is never called, an empty list (count 1) also
			// counts as finished.
			if (totalSize == getItemCount() - 1)
				((FooterViewHolder) holder).flagTxt.setText("已经加载完全部内容");
			else
				((FooterViewHolder) holder).flagTxt.setText("正在加载中........");
		}

	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer. With an empty list, position 0 is the footer and
		// no posts show.
		return position + 1 == getItemCount() ? Constants.TYPE_FOOTER
				: Constants.TYPE_ITEM;
	}

	@Override
	public int getItemCount() {

		// The extra one is the footer row.
		return ItemsEntity.size() + 1;
	}

	/**
	 * 自定义的ViewHolder,持有每个Item的的所有界面元素
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {

		private RoundImageView user_iv;
		private TextView username_tv;
		private TextView time_tv;
		private TextView title_tv;
		private TextView product_name_tv;
		private TextView desc_tv;
		private MyGridView gridview;

		private LYJItemClickListener mListener;

		/**
		 * Looks up every post view once per holder, so later binds only set values.
		 */
		public ItemViewHolder(View itemView, LYJItemClickListener listener) {
			super(itemView);

			user_iv = (RoundImageView) itemView.findViewById(R.id.user_iv);
			username_tv = (TextView) itemView.findViewById(R.id.username_tv);
			time_tv = (TextView) itemView.findViewById(R.id.time_tv);
			title_tv = (TextView) itemView.findViewById(R.id.title_tv);
			product_name_tv = (TextView) itemView
					.findViewById(R.id.product_name_tv);
			desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
			gridview = (MyGridView) itemView.findViewById(R.id.gridview);
			mListener = listener;

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {

					}
				}
			});

		}
	}

	/**
	 * Holds the footer's status text, whose message is chosen in onBindViewHolder.
	 */
	public class FooterViewHolder extends RecyclerView.ViewHolder {
		private TextView flagTxt;

		public FooterViewHolder(View itemView) {
			super(itemView);
			flagTxt = (TextView) itemView
					.findViewById(R.id.activity_main_adapter_footview_txt);
		}
	}

	/**
	 * RecyclerView Item 点击监听
	 */
	public interface LYJItemClickListener {
		/**
		 * Receives a row's view together with the post it shows.
		 */
		void onItemClick(View view, BaskSingleListEntity.ItemsEntity itemsEntity);
	}

	/**
	 * The footer text only changes when the footer row is bound again after this call.
	 */
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
