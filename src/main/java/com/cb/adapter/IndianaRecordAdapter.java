/*
 * Feeds a list-style BaseAdapter from record entries, reusing row views through a ViewHolder kept
 * in each view's tag. Each row loads the entry's first image, or a drawable placeholder when there
 * is none. It then shows one of two layouts. With no winner, the pending layout shows period,
 * name, total, remaining and progress. With a winner, the winner layout shows name, count, order
 * id and time. hideLayout hides both layouts before one is shown, so a recycled row never shows
 * both.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cb.application.MyApplication;
import com.cb.entity.IndianaRecordEntity;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 我的夺宝记录页面
 */
public class IndianaRecordAdapter extends BaseAdapter {
    private Context context;
    private List<IndianaRecordEntity.ItemsEntity> indianaRecords;
    private MyApplication myApplication;

    public IndianaRecordAdapter(Context context, List<IndianaRecordEntity.ItemsEntity> indianaRecords) {
        this.context = context;
        this.indianaRecords = indianaRecords;
    }

    @Override
    public int getCount() {
        return indianaRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return indianaRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    class ViewHolder{
        ImageView imgGoods;
        ViewGroup layoutAnnouncing;
        ViewGroup layoutWinner;
        //已揭晓
        TextView tvWinner;
        TextView tvCount;
        TextView tvLuckeyNumber;
        TextView tvTime;
        //未开奖
        TextView tvPeiord;
        TextView tvName;
        TextView tvTotal;
        TextView tvRemain;
        ProgressBar progressBar;
    }

    /**
     * This field is overwritten on every getView call and is only read within that call.
     */
    private String imgUrl;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their views looked up only when no recycled view is passed in. A
        // recycled view gets its holder back from the tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_indiana_record, null);
            //商品照片
            holder.imgGoods = (ImageView)convertView.findViewById(R.id.item_indiana_record_img_goods);
            //未揭晓布局
            holder.layoutAnnouncing = (ViewGroup)convertView.findViewById(R.id.item_indiana_record_layout_announcing);
            //已揭晓布局
            holder.layoutWinner = (ViewGroup)convertView.findViewById(R.id.item_indiana_record_layout_winner);
            //已揭晓的中奖人姓名
            holder.tvWinner = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_winner_tv_petname);
            //已揭晓的人数
            holder.tvCount = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_winner_tv_count);
            //已揭晓的期号
            holder.tvLuckeyNumber = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_winner_tv_luckey_number);
            //已揭晓的开奖时间
            holder.tvTime = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_winner_tv_time);
            //未揭晓的期数
            holder.tvPeiord = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_announcing_tv_peiord);
            //未揭晓的商品名称
            holder.tvName = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_announcing_tv_name);
            //未揭晓的总需人数
            holder.tvTotal = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_announcing_tv_total);
            //未揭晓的剩余人数
            holder.tvRemain = (TextView)convertView.findViewById(R.id.item_indiana_record_layout_announcing_tv_remain);
            //未揭晓的进度条
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_indiana_record_layout_announcing_progress);
            //完成
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        IndianaRecordEntity.ItemsEntity itemsEntity = indianaRecords.get(position);

        // 使用框架加载图片
        if (itemsEntity.getImages().size() > 0) {
            imgUrl = itemsEntity.getImages().get(0).getPath();

            ImageAware imageAware = new ImageViewAware(holder.imgGoods, false);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
        } else {

            // 默认图片
            imgUrl = "drawable://" + R.drawable.goods_placeholder;


            ImageAware imageAware = new ImageViewAware(holder.imgGoods, false);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
        }

        com.cb.entity.WinnerEntity winnerEntity = itemsEntity.getWinner();
        // An entry without a winner is treated as not yet drawn.
        if(winnerEntity==null){
            //未开奖
            hideLayout(holder);
            //显示未揭晓的布局
            holder.layoutAnnouncing.setVisibility(View.VISIBLE);
            int peiord = itemsEntity.getPeriod();
            holder.tvPeiord.setText("第"+peiord+"期");
            String name = itemsEntity.getProductname();
            holder.tvName.setText(name);
            {
                // Progress is computed as in the goods list. With parts 1000 and count 3, the raw
                // value 0.3 truncates to 0 and is then raised to 1 because count is positive. With
                // parts 0 the progress stays 0.
                int parts = itemsEntity.getParts();
                float f = 0;
                if (parts > 0) {
                    f = (float) (100.0 / parts);
                }
                int progress = (int) (itemsEntity.getCount() * f);
                // 兼容部分人次小于1不能显示问题
                if (progress < 1 && progress >= 0 && itemsEntity.getCount() > 0) {
                    progress = 1;
                }

                // setMax comes after setProgress. This relies on the ProgressBar default max
                // already being 100.
                holder.progressBar.setProgress(progress);
                holder.progressBar.setMax(100);
            }
            holder.tvTotal.setText("总需"+itemsEntity.getParts()+"人次");
            holder.tvRemain.setText(itemsEntity.getRemainder()+"");
        }else{
            // Both layouts are hidden first, because a recycled row may still show the pending
            // layout.
            hideLayout(holder);
            holder.layoutWinner.setVisibility(View.VISIBLE);

            String petname = winnerEntity.getName();
            holder.tvWinner.setText(petname);
            int count = winnerEntity.getCount();
            holder.tvCount.setText("云购:"+count+"次");
            String luckeyNumber = winnerEntity.getOrderid();
            holder.tvLuckeyNumber.setText(luckeyNumber);
            String ordertime = winnerEntity.getOrdertime();
            holder.tvTime.setText(ordertime);
        }
        return convertView;
    }

    /**
     * Every getView call runs this before making exactly one of the two layouts visible.
     */
    private void hideLayout(ViewHolder holder){
        //隐藏已经揭晓的布局
        holder.layoutWinner.setVisibility(View.GONE);
        //隐藏未揭晓的布局
        holder.layoutAnnouncing.setVisibility(View.GONE);
    }
}
