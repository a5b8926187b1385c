/*
 * Feeds a RecyclerView with a goods list framed by one header row and one footer row. The header
 * holds a banner filled from a network request, plus four labels and a center view. Each item row
 * shows image, name, progress and price, with an add-to-cart button, and the footer says whether
 * loading has finished. getItemViewType picks the row kind by position, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. Cart taps write to a local
 * ShoppingCar table through a DAO opened in the constructor and report back through
 * LYJItemClickListener; the owner sets that listener with setOnItemClickListener and the total
 * goods count with setTotalSize.
 */
package com.cb.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.activity.TopNavActivity;
import com.cb.db.DaoMaster;
import com.cb.db.DaoSession;
import com.cb.db.ShoppingCar;
import com.cb.db.ShoppingCarDao;
import com.cb.entity.GoodsEntity;
import com.cb.entity.NavBarEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.view.bannerview.BannerView;
import com.cb.view.CenterView;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LYJRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;

    /**
     * Height in pixels given to the header banner in HeadViewHolder; the banner's width is always
     * match-parent.
     */
    private int height;

    /**
     * Kept by reference, not copied: the list the caller passed in, or changed through
     * getItemsEntity, is the one every bind reads.
     */
    private List<GoodsEntity.ItemsEntity> ItemsEntity;

    /**
     * Compared with the number of list entries to choose the footer text; stays 0 until
     * setTotalSize is called.
     */
    private int totalSize;//总共商品的个数

    private LoginDialog loginDialog;

    private DaoSession daoSession;
    private SQLiteDatabase db;
    private ShoppingCarDao shoppingCarDao;
    private DaoMaster daoMaster;

    public List<GoodsEntity.ItemsEntity> getItemsEntity() {
        return ItemsEntity;
    }


    public LYJRecyclerViewAdapter(Context context,LoginDialog loginDialog,List<GoodsEntity.ItemsEntity> ItemsEntity,int height){
        this.context = context;
        this.ItemsEntity = ItemsEntity;
        this.height = height;

        this.loginDialog = loginDialog;

        // Opens the local database named "notes-db" on the thread that builds the adapter,
        // creating it if needed; the resulting DAO is shared by every cart click and exposed
        // through getShoppingCarDao.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "notes-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        shoppingCarDao = daoSession.getShoppingCarDao();

    }


    public void setTotalSize(int totalSize){
        this.totalSize = totalSize;
    }

    /**
     * Null until setOnItemClickListener is called. Holders copy this value when they are created,
     * while cart clicks read the field at click time, so set it before the list is first laid out.
     */
    private LYJItemClickListener mItemClickListener;

    /**
     * Callbacks to the owner: an item tap with its bound entity, a center view tap with its index,
     * a header label tap with its view id, a login request from the dialog, and each cart change
     * with isNew true for a new row or false for a count increase.
     */
    public interface LYJItemClickListener{
        void onItemClick(View view,GoodsEntity.ItemsEntity itemsEntity);
        void onCenterViewClick(int position);
        void onClick(int resourceID);
        void onlogin();
        void onClickShoppingCar(ShoppingCar shoppingCar,boolean isNew);
    }

    public void setOnItemClickListener(LYJItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }



    //分别返回ViewHodler对应的view
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Views are inflated without a parent, so match-parent width and wrap-content height are
        // set by hand; an unknown viewType falls through and returns null.
        RecyclerView.ViewHolder holder = null;
        View view=null;
        if (viewType == Constants.TYPE_HEADER) {
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment1_header_view, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder =  new HeadViewHolder(view,mItemClickListener);
        } else if(viewType == Constants.TYPE_ITEM) {
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_of_goods, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder= new ItemViewHolder(view,mItemClickListener);
        } else if (viewType == Constants.TYPE_FOOTER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_main_adapter_footview, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    // 绑定viewholder
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The banner data is requested again on every bind of the header, such as each time it
        // scrolls back into view, with 10-second connect, read and write timeouts. Failures are
        // ignored, so the banner keeps whatever it last showed.
        if(viewHolder instanceof HeadViewHolder){

            /**
             *请求导航栏的数据，并显示到头部的轮播图中
             */

            OkHttpUtils.get().url(HttpConstans.url_top_nav).build().connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000).
                    execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }
                        @Override
                        public void onResponse(String response) {
                            // The body is parsed as a NavBarEntity; when its result flag is false,
                            // the banner is left unchanged.
                            NavBarEntity navBarEntity = JSON.parseObject(response.toString(), NavBarEntity.class);
                            boolean result = navBarEntity.isResult();
                            if (result){
                                List<NavBarEntity.ItemsEntity> itemsEntities = navBarEntity.getItems();
                                List<BannerView.Item> itemsView = new ArrayList<BannerView.Item>();
                                for (NavBarEntity.ItemsEntity item : itemsEntities){
                                    // Each entry's path becomes a banner picture, and the entry
                                    // itself is carried along so a click can reach its detail path
                                    // and title.
                                    BannerView.Item itemView = new BannerView.Item(item.getPath(),item);
                                    itemsView.add(itemView);
                                }
                                ((HeadViewHolder)viewHolder).navView.setPics(itemsView);
                                ((HeadViewHolder)viewHolder).navView.setBannerListner(new BannerView.BannerListner() {
                                    @Override
                                    public void onClickItem(NavBarEntity.ItemsEntity itemsEntity,int postion) {
                                        // Tapping a banner opens TopNavActivity with the entry's
                                        // detailpath and title as extras.
                                        Intent intent = new Intent(context, TopNavActivity.class);
                                        intent.putExtra("detailpath", itemsEntity.getDetailpath());
                                        intent.putExtra("title", itemsEntity.getTitle());
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }
                    });

        }else if(viewHolder instanceof ItemViewHolder) {
            // An item row reads the list entry whose index equals its adapter position. The entry
            // is stored as the view tag so the row click in ItemViewHolder can pass it to the
            // listener.
            viewHolder.itemView.setTag(ItemsEntity.get(position));
            // Only the first image is shown. When there are no images the view is cleared, so a
            // recycled row shows no earlier picture.
            if ( ItemsEntity.get(position).getImages()!=null && ItemsEntity.get(position).getImages().size()>0){
                String imgUrl = ItemsEntity.get(position).getImages().get(0).getPath();
                ImageAware imageAware = new ImageViewAware(((ItemViewHolder) viewHolder).item_list_of_goods_img, false);
                // Caches the picture in memory and on disk so rebinding the same row does not
                // fetch it again.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
            } else {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(((ItemViewHolder) viewHolder).item_list_of_goods_img, false));
            }
            ((ItemViewHolder) viewHolder).item_list_of_goods_tv_parts.setText(ItemsEntity.get(position).getParts() + "");
            ((ItemViewHolder) viewHolder).item_list_of_goods_tv_remainder.setText(ItemsEntity.get(position).getRemainder() + "");
            //加载进度
            float d = 0;
            // Progress is scaled to 0..100 as count * (100 / parts). For example, parts 300 and
            // count 2 give d ≈ 0.333 and progress 0. When parts is 0 or less, d stays 0 and the bar
            // reads 0.
            int total = ItemsEntity.get(position).getParts();
            if (total > 0) {
                d = (float) (100.0 / total);//将int转换成float类型
            }
            int max = 100;
            int progress = (int) (ItemsEntity.get(position).getCount() * d);
            // Any non-zero count that rounds down to 0 is bumped to 1, so a started item never
            // shows an empty bar. In the example above, progress becomes 1.
            if (progress < 1 && progress >= 0 && ItemsEntity.get(position).getCount() > 0) {
                progress = 1;
            }
            ((ItemViewHolder) viewHolder).item_list_of_goods_progress.setProgress(progress);
            ((ItemViewHolder) viewHolder).item_list_of_goods_progress.setMax(max);

            ((ItemViewHolder) viewHolder).item_list_of_goods_tv_productname.setText(ItemsEntity.get(position).getProductname());

            //显示价格，保留两位小数
            DecimalFormat df = new DecimalFormat("#.00");
            // The price shown is the parts value with two decimals. For example, parts 5 gives
            // "5.00", and because '#' drops a zero integer part, parts 0 gives ".00".
            String s = df.format(Double.valueOf(ItemsEntity.get(position).getParts()+""));
            ((ItemViewHolder) viewHolder).privice_tv.setText("价格:"+s+"元");
            ((ItemViewHolder) viewHolder).item_list_of_goods_layout_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty cached username counts as logged in; otherwise the login dialog
                    // opens instead of changing the cart.
                    String username = ACache.get(context.getApplicationContext()).getAsString("username");
                    if (username!=null && !"".equals(username)){
                        ShoppingCar shoppingCar = null;
                        if (ItemsEntity.get(position).getImages()!=null && ItemsEntity.get(position).getImages().size()>0){
                            String imgUrl = ItemsEntity.get(position).getImages().get(0).getPath();
                            // The cart row id is the goods id, the image is the first image path,
                            // the count starts at 1 and the price is the parts value as text.
                            shoppingCar = new ShoppingCar(Long.parseLong(ItemsEntity.get(position).getId()+""),imgUrl,ItemsEntity.get(position).getProductname(),1,String.valueOf(ItemsEntity.get(position).getParts()));
                        }else {
                            // Same row as above but with no image path, for goods without images.
                            shoppingCar = new ShoppingCar(Long.parseLong(ItemsEntity.get(position).getId()+""),null,ItemsEntity.get(position).getProductname(),1,String.valueOf(ItemsEntity.get(position).getParts()));
                        }

                        // The lookup is by goods id. A first tap inserts the row and reports isNew
                        // true; a repeat tap on the same goods adds 1 to the stored count, so 1
                        // becomes 2, and reports isNew false. Both paths show the same toast.
                        ShoppingCar     existingCar = shoppingCarDao.loadByRowId(shoppingCar.getId());
                        if (existingCar == null){
                            shoppingCarDao.insert(shoppingCar);

                            if (mItemClickListener!=null){
                                mItemClickListener.onClickShoppingCar(shoppingCar,true);
                            }

                            Toast.makeText(context,"添加购物车成功！",Toast.LENGTH_SHORT).show();
                        }else {
                            existingCar.setCount(existingCar.getCount()+1);
                            shoppingCarDao.update(existingCar);

                            if (mItemClickListener!=null){
                                mItemClickListener.onClickShoppingCar(existingCar,false);
                            }

                            Toast.makeText(context,"添加购物车成功！",Toast.LENGTH_SHORT).show();
                        }

                        // Reads the row back by goods id and prints its id and count to standard
                        // output.
                        System.out.println("------"+shoppingCarDao.loadByRowId(ItemsEntity.get(position).getId()).getId()+"---------"+shoppingCarDao.loadByRowId(ItemsEntity.get(position).getId()).getCount());
                    }else {
                        loginDialog.show();

                        // The dialog's listener is replaced on each tap. Login forwards to onlogin
                        // and closes the dialog; cancel only closes it.
                        loginDialog.setOnClickListener(new LoginDialog.onClickListener() {
                            @Override
                            public void onClickLogin() {
                                //登录
                                if (mItemClickListener!=null){
                                    mItemClickListener.onlogin();
                                }

                                loginDialog.dismiss();
                            }

                            @Override
                            public void onClickCancel() {
                                loginDialog.dismiss();
                            }
                        });

                    }
                }
            });

        }else if(totalSize == getItemCount()-1){
            ((FooterViewHolder)viewHolder).flagTxt.setText("已经加载完全部内容");
        }else{
            ((FooterViewHolder)viewHolder).flagTxt.setText("正在加载中........");
        }

    }


    public int getItemCount() {
        // One row more than the list holds; the header and footer both fall within this count.
        return ItemsEntity.size()+1;
    }

    public int getItemViewType(int position) {
        // Position 0 is the header, the last position is the footer, and everything between is an
        // item. With an empty list the single row is the header, and no footer is shown.
        return position == 0 ? Constants.TYPE_HEADER : (position+1) == getItemCount() ? Constants.TYPE_FOOTER : Constants.TYPE_ITEM;
    }


// 如果是GridLayoutManager(网格布局)的话，则需要对列数进行判断然后处理ViewType

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the header and footer span every column while item rows take one cell each;
        // other layout managers are left unchanged.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == Constants.TYPE_HEADER || (getItemViewType(position) == Constants.TYPE_FOOTER)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


// ===========================item的几个ViewHolder对象================================
    class ItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * View references looked up once per holder and refilled on every bind of an item row.
         */
        private ImageView item_list_of_goods_img;
        private TextView item_list_of_goods_tv_productname;
        private TextView item_list_of_goods_tv_parts;
        private ProgressBar item_list_of_goods_progress;
        private TextView item_list_of_goods_tv_remainder;
        private LinearLayout item_list_of_goods_layout_shopping_car;
        private TextView privice_tv;
        private LYJItemClickListener mListener;
        public ItemViewHolder(View itemView, LYJItemClickListener listener) {
            super(itemView);
            item_list_of_goods_img = (ImageView) itemView.findViewById(R.id.item_list_of_goods_img);
            item_list_of_goods_tv_productname = (TextView) itemView.findViewById(R.id.item_list_of_goods_tv_productname);
            item_list_of_goods_tv_parts = (TextView) itemView.findViewById(R.id.item_list_of_goods_tv_parts);
            item_list_of_goods_progress = (ProgressBar) itemView.findViewById(R.id.item_list_of_goods_progress);
            item_list_of_goods_tv_remainder = (TextView) itemView.findViewById(R.id.item_list_of_goods_tv_remainder);
            item_list_of_goods_layout_shopping_car = (LinearLayout) itemView.findViewById(R.id.item_list_of_goods_layout_shopping_car);
            privice_tv = (TextView) itemView.findViewById(R.id.privice_tv);
            this.mListener = listener;

            // The entity comes from the tag set during binding, so a click delivers whichever
            // entry the holder was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onItemClick(v, (GoodsEntity.ItemsEntity) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Holds the footer's text view, whose message onBindViewHolder sets from totalSize.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        private TextView flagTxt;

        public FooterViewHolder(View itemView) {
            super(itemView);
            flagTxt = (TextView)itemView.findViewById(R.id.activity_main_adapter_footview_txt);
        }
    }

    /**
     * Wires the banner to the adapter's height and routes taps from the four labels and the center
     * view to the listener.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private BannerView navView;
        private CenterView centerview;
        private TextView classification_tv;
        private TextView buy_tv;
        private TextView newmanpack_tv;
        private TextView addman_tv;


        private LYJItemClickListener mListener;

        public HeadViewHolder(View itemView, LYJItemClickListener listener) {
            super(itemView);
            centerview = (CenterView) itemView.findViewById(R.id.centerview);
            navView = (BannerView) itemView.findViewById(R.id.navView);

            classification_tv =  (TextView)itemView.findViewById(R.id.classification_tv);
            buy_tv = (TextView)itemView.findViewById(R.id.buy_tv);
            newmanpack_tv = (TextView)itemView.findViewById(R.id.newmanpack_tv);
            addman_tv = (TextView) itemView.findViewById(R.id.addman_tv);


            this.mListener = listener;

            // All four labels share this holder's onClick, which tells them apart only by view id.
            classification_tv.setOnClickListener(this);
            buy_tv.setOnClickListener(this);
            newmanpack_tv.setOnClickListener(this);
            addman_tv.setOnClickListener(this);


            // The banner is set to full width and the height passed to the adapter constructor.
            navView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

            // Center view taps forward their index; with no listener they do nothing.
            centerview.setOnItemClick(new CenterView.onItemClick() {
                @Override
                public void onClick(int index) {

                    if(mListener != null) {
                        mListener.onCenterViewClick(index);
                    }
                }
            });


        }

        @Override
        public void onClick(View v) {
            if (mListener!=null){
                mListener.onClick(v.getId());
            }
        }
    }

    /**
     * Returns the DAO opened in the constructor, the same one that cart clicks write to.
     */
    public ShoppingCarDao getShoppingCarDao() {
        return shoppingCarDao;
    }
}
