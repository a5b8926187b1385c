/*
 * Feeds a RecyclerView with announced-item rows plus one footer row after the last item.
 * getItemCount reports the list size plus one, and getItemViewType marks the last position as the
 * footer. onCreateViewHolder inflates the item layout or the footer layout to match that type.
 * onBindViewHolder fills item rows from the shared list, and it sets the footer text by comparing
 * the loaded count with totalSize. Callers reach the list through getItemsEntity to add more
 * entries, and they call setTotalSize so the footer can tell when everything has been loaded.
 */
package com.cb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.entity.AnnounceGoneEntity;
import com.cb.entity.BaskSingleListEntity;
import com.cb.fragments.Constants;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class AnnoucedGoneRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LYJItemClickListener mItemClickListener;
    private Context context;
    /**
     * The caller's list is held by reference and is exposed by getItemsEntity. Entries added
     * through that reference appear only after the caller notifies the adapter.
     */
    private List<AnnounceGoneEntity.ItemsEntity> ItemsEntity;
    /**
     * The expected total number of items. It defaults to 0 and is compared with the loaded count
     * only to choose the footer text.
     */
    private int totalSize;
    public List<AnnounceGoneEntity.ItemsEntity> getItemsEntity() {
        return ItemsEntity;
    }
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public AnnoucedGoneRecycleViewAdapter(Context context, List<AnnounceGoneEntity.ItemsEntity> itemsEntityList) {
        this.context = context;

        this.ItemsEntity = itemsEntityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // holder stays null for a viewType other than the two constants, but getItemViewType only
        // ever returns those two.
        RecyclerView.ViewHolder holder=null;

        if (viewType == Constants.TYPE_ITEM) {
            // With a null root the inflated row gets no layout params, so the next line sets them
            // explicitly to fill the width and wrap the content height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_annonced_gone, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder =new ItemViewHolder(view,null);
        } else if (viewType == Constants.TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_adapter_footview, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class matches the type that getItemViewType gave this position, so anything
        // that is not an ItemViewHolder is the footer.
        if (holder instanceof ItemViewHolder) {

            // Rows without images clear whatever image the recycled holder last showed.
            if (ItemsEntity.get(position).getImages() != null && ItemsEntity.get(position).getImages().size() > 0) {

                // Only the first image's path is loaded. It is cached in memory and on disk so
                // rebinding does not fetch it again.
                String imgUrl = ItemsEntity.get(position).getImages().get(0).getPath();

                ImageViewAware imageViewAware = new ImageViewAware(((ItemViewHolder) holder).goods_iv, false);

                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

                ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, options);
            } else {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(((ItemViewHolder) holder).goods_iv, false));
            }

            // Each entry must have a non-null winner, or the winner lines below throw a
            // NullPointerException.
            final AnnounceGoneEntity.ItemsEntity itemsEntity = ItemsEntity.get(position);


            ((ItemViewHolder) holder).goods_title_tv.setText("(第" + itemsEntity.getPeriod() + "期)" + itemsEntity.getProductname());

            ((ItemViewHolder) holder).acquired_tv.setText("获得者：" + itemsEntity.getWinner().getName());

            ((ItemViewHolder) holder).fortune_tv.setText("幸运云拍码：" + itemsEntity.getWinner().getOrderid());

            ((ItemViewHolder) holder).out_of_time_tv.setText("揭晓时间：" + itemsEntity.getWinner().getCreateat());

            ((ItemViewHolder) holder).cloud_pat_tv.setText("云拍：" + itemsEntity.getCount() + "人次");


        } else {

            // getItemCount() - 1 is the list size. For example, with totalSize 20, a list of 20
            // entries shows the finished text and a list of 10 shows the loading text. An empty
            // list with totalSize left at 0 also shows the finished text.
            if (totalSize == (getItemCount() - 1)) {

                ((FooterViewHolder) holder).flagTxt.setText("已经加载完全部内容");
            } else {

                ((FooterViewHolder) holder).flagTxt.setText("正在加载中........");

            }
        }
    }


    @Override
    public int getItemCount() {
        // The extra slot is the footer, so even an empty list yields one row.
        return ItemsEntity.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions start at 0, so with 5 entries the count is 6 and position 5 is the footer.
        if (position + 1 == getItemCount()) {
            return Constants.TYPE_FOOTER;
        } else {

            return Constants.TYPE_ITEM;
        }
    }


    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView goods_iv;
        private TextView goods_title_tv;
        private TextView acquired_tv;
        private TextView fortune_tv;
        private TextView cloud_pat_tv;
        private TextView out_of_time_tv;

        private LYJItemClickListener mListener;


        public ItemViewHolder(View itemView, LYJItemClickListener listener) {
            super(itemView);

            goods_iv = (ImageView) itemView.findViewById(R.id.goods_iv);

            goods_title_tv = (TextView) itemView.findViewById(R.id.goods_title_tv);

            acquired_tv = (TextView) itemView.findViewById(R.id.acquired_tv);

            fortune_tv = (TextView) itemView.findViewById(R.id.fortune_tv);

            cloud_pat_tv = (TextView) itemView.findViewById(R.id.cloud_pat_tv);

            out_of_time_tv = (TextView) itemView.findViewById(R.id.out_of_time_tv);

            this.mListener = listener;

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
     * Holds the footer's single status text view.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView flagTxt;

        public FooterViewHolder(View itemView) {
            super(itemView);

            flagTxt = (TextView) itemView.findViewById(R.id.activity_main_adapter_footview_txt);

        }
    }

    /**
     * 自定义item点击事件
     */
    public interface LYJItemClickListener {
        /**
         * Reports a clicked row together with a BaskSingleListEntity entry.
         */
        public void onItemClick(View view, BaskSingleListEntity.ItemsEntity itemsEntity);
    }

}
