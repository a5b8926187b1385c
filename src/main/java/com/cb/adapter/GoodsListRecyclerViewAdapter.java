/*
 * Binds a list of goods entries into a RecyclerView and adds one footer row after them; the footer
 * text says whether everything is loaded by comparing the total passed to setTotalSize with the
 * number of goods. Item rows load the first image through Universal Image Loader and show parts,
 * remainder, a 0–100 progress and a price. Row clicks reach the registered listener through the
 * entity stored in the view tag during binding. The cart button checks for a cached username: with
 * none it shows the login dialog, otherwise it inserts or increments a ShoppingCar row in the
 * greenDAO database opened by the constructor. Under a GridLayoutManager the footer spans a whole
 * row.
 */
package com.cb.adapter;

import android.content.Context;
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

import com.cb.db.DaoMaster;
import com.cb.db.DaoSession;
import com.cb.db.ShoppingCar;
import com.cb.db.ShoppingCarDao;
import com.cb.entity.GoodsEntity;
import com.cb.fragments.Constants;
import com.cb.httputil.ACache;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表的适配器
 */
public class GoodsListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's list, and getItemsEntity returns the same reference. The item count is
     * always its size plus one for the footer.
     */
    private List<GoodsEntity.ItemsEntity> ItemsEntity;

    private LoginDialog loginDialog;

    /**
     * The database and the DAO chain below are opened once per adapter in the constructor. Cart
     * clicks use the DAO, and getShoppingCarDao exposes it.
     */
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private ShoppingCarDao shoppingCarDao;

    public List<GoodsEntity.ItemsEntity> getItemsEntity() {
        return ItemsEntity;
    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setItemClickListener(LYJItemClickListener listener) {
        // Call this before any holders are created. Each ItemViewHolder copies the listener when
        // it is built, so holders made earlier keep the older value, which may be null.
        this.mItemClickListener = listener;
    }

    /**
     * This field may be null, and every use of it in the adapter is guarded by a null check.
     */
    private LYJItemClickListener mItemClickListener;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public GoodsListRecyclerViewAdapter(Context context, LoginDialog loginDialog, List<GoodsEntity.ItemsEntity> list) {
        this.context = context;
        this.ItemsEntity = list;
        this.loginDialog = loginDialog;

        // The helper opens the database file named "notes-db", creating it if needed.
        // getWritableDatabase then runs on whichever thread constructs the adapter.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "notes-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        shoppingCarDao = daoSession.getShoppingCarDao();
    }

    // 设置长度
    private int totalSize;

    /**
     * 设置数据总数
     *
     * @param totalSize
     */
    public void setTotalSize(int totalSize) {
        // The footer binding compares this value with getItemCount() - 1, which is the number of
        // goods. It stays 0 until set, so an empty list shows the "all loaded" text. The footer
        // text changes only when the footer is rebound.
        this.totalSize = totalSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than the two constants leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == Constants.TYPE_ITEM) {
            //Item视图
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_of_goods, null);
            // Inflating with a null parent drops the layout params of the XML root. The
            // full-width, wrap-height params are therefore set explicitly here, and the footer
            // branch does the same.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        } else if (viewType == Constants.TYPE_FOOTER) {
            //底部视图
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_adapter_footview, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    private int height;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder that is not an ItemViewHolder is treated as the footer.
        if (holder instanceof ItemViewHolder) {   //item数据适配
            //设置TAG
            ((ItemViewHolder) holder).itemView.setTag(ItemsEntity.get(position));

            // Goods without images clear the picture, so a recycled view shows no earlier one.
            if (ItemsEntity.get(position).getImages() != null && ItemsEntity.get(position).getImages().size() > 0) {

                // Only the first image of the entity is displayed.
                String imgUrl = ItemsEntity.get(position).getImages().get(0).getPath();

                // The wrapper and options are rebuilt on each bind. Memory and disc caching avoid
                // downloading the same URL again.
                ImageAware imageAware = new ImageViewAware(((ItemViewHolder) holder).item_list_of_goods_img, false);
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
                ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
            } else {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(((ItemViewHolder) holder).item_list_of_goods_img, false));
            }

            ((ItemViewHolder) holder).item_list_of_goods_tv_parts.setText(ItemsEntity.get(position).getParts() + "");
            ((ItemViewHolder) holder).item_list_of_goods_tv_remainder.setText(ItemsEntity.get(position).getRemainder() + "");

            {
                // Progress is the percentage of parts taken, truncated to an int. With parts 300
                // and count 150, f is about 0.333 and progress is 50. With parts 0, f stays 0 and
                // progress is 0, so there is no division by zero.
                int parts = ItemsEntity.get(position).getParts();
                float f = 0;
                if (parts > 0) {
                    f = (float) (100.0 / parts);
                }
                // With parts 300 and count 2 the product is about 0.67, which truncates to 0. The
                // check below raises it to 1 so that any sale shows a visible sliver.
                int progress = (int) (ItemsEntity.get(position).getCount() * f);
                // 兼容部分人次小于1不能显示问题
                if (progress < 1 && progress >= 0 && ItemsEntity.get(position).getCount() > 0) {
                    progress = 1;
                }

                ((ItemViewHolder) holder).item_list_of_goods_progress.setProgress(progress);
                ((ItemViewHolder) holder).item_list_of_goods_progress.setMax(100);
            }

            ((ItemViewHolder) holder).item_list_of_goods_tv_productname.setText(ItemsEntity.get(position).getProductname());

            // The price shown is the parts value with two decimals: parts 5 gives "5.00". Because
            // "#" suppresses a leading zero, parts 0 gives ".00".
            DecimalFormat df = new DecimalFormat("#.00");
            String privice = df.format(Double.valueOf(ItemsEntity.get(position).getParts() + ""));
            ((ItemViewHolder) holder).privice_tv.setText("价格:" + privice + "元");

            //购物车：加入购物车保存到本地数据库
            ((ItemViewHolder) holder).item_list_of_goods_layout_shopping_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //验证是否登录
                    ACache aCache = ACache.get(context.getApplicationContext());
                    // A null or empty cached username counts as not logged in.
                    final String username = aCache.getAsString("username");
                    if (username == null || "".equals(username)) {
                        //提示登录
                        loginDialog.show();
                        //实现登录的点击回调
                        loginDialog.setOnClickListener(new LoginDialog.onClickListener() {
                            @Override
                            public void onClickLogin() {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onlogin();
                                }
                                loginDialog.dismiss();
                            }

                            @Override
                            public void onClickCancel() {
                                loginDialog.dismiss();
                            }
                        });
                    } else {
                        // GreenDao操作
                        ShoppingCar shoppingCar = null;
                        //保存数据

                        if (ItemsEntity.get(position).getImages() != null && ItemsEntity.get(position).getImages().size() > 0) {

                            String imgUrl = ItemsEntity.get(position).getImages().get(0).getPath();
                            // The goods id, widened to long, becomes the cart row key. The count
                            // starts at 1, and parts is stored as the price string.
                            shoppingCar = new ShoppingCar((long) ItemsEntity.get(position).getId(), imgUrl, ItemsEntity.get(position).getProductname(), 1, String.valueOf(ItemsEntity.get(position).getParts()));

                        } else {
                            shoppingCar = new ShoppingCar((long) ItemsEntity.get(position).getId(), null, ItemsEntity.get(position).getProductname(), 1, String.valueOf(ItemsEntity.get(position).getParts()));

                        }

                        //帅选购物车是否已经存在
                        ShoppingCar inCar = shoppingCarDao.loadByRowId(shoppingCar.getId());
                        if (inCar == null) {//没有选过;
                            shoppingCarDao.insert(shoppingCar);
                            if (mItemClickListener != null) {
                                mItemClickListener.onClickShoppingCar(shoppingCar, true);
                            }
                            Toast.makeText(context, "添加购物车成功！", Toast.LENGTH_SHORT).show();
                        } else {//已经购买过
                            inCar.setCount(inCar.getCount() + 1);
                            shoppingCarDao.update(inCar);
                            if (mItemClickListener != null) {
                                mItemClickListener.onClickShoppingCar(inCar, false);
                            }
                            Toast.makeText(context, "添加购物车成功！", Toast.LENGTH_SHORT).show();
                        }
                        System.out.println("------" + shoppingCarDao.loadByRowId(ItemsEntity.get(position).getId()).getId() + "---------" + shoppingCarDao.loadByRowId(ItemsEntity.get(position).getId()).getCount());

                    }
                }
            });
        } else {   //Foot视图数据适配
            // Suppose 20 goods are shown, so getItemCount() is 21. A totalSize of 20 prints the
            // "all loaded" text, and any other total prints the loading text.
            if (this.totalSize == (this.getItemCount() - 1)) {
                ((FooterViewHolder) holder).flagTxt.setText("已经加载完全部内容");
            } else {
                ((FooterViewHolder) holder).flagTxt.setText("正在加载中........");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty goods list still yields one footer row.
        return ItemsEntity.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, and all earlier positions are goods.
        if (position + 1 == getItemCount()) {
            return Constants.TYPE_FOOTER;
        } else {
            return Constants.TYPE_ITEM;
        }
    }

    /**
     * 实现Item点击回调接口
     * 点击和购物车
     */
    public interface LYJItemClickListener {
        /**
         * goodsInfoPop is the entity taken from the clicked view's tag.
         */
        void onItemClick(View v, GoodsEntity.ItemsEntity goodsInfoPop);

        void onlogin();

        /**
         * isCreate is true when a new cart row was inserted, and false when an existing row's
         * count was incremented.
         */
        void onClickShoppingCar(ShoppingCar shoppingCar, boolean isCreate);

    }

    /**
     * 自定义ItemViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_list_of_goods_img;//商品图片
        private TextView item_list_of_goods_tv_productname;//商品名称
        private TextView item_list_of_goods_tv_parts;//仓库剩余
        private ProgressBar item_list_of_goods_progress;//进度
        private TextView item_list_of_goods_tv_remainder;//已云购

        private android.widget.LinearLayout item_list_of_goods_layout_shopping_car;
        private TextView privice_tv;//价格

        private LYJItemClickListener mListener;

        public ItemViewHolder(View itemView, LYJItemClickListener listener) {
            super(itemView);

            //初始化空间控件
            item_list_of_goods_img = (ImageView) itemView.findViewById(R.id.item_list_of_goods_img);
            item_list_of_goods_tv_productname = (TextView) itemView.findViewById(R.id.item_list_of_goods_tv_productname);
            item_list_of_goods_tv_parts = (TextView) itemView.findViewById(R.id.item_list_of_goods_tv_parts);
            item_list_of_goods_progress = (ProgressBar) itemView.findViewById(R.id.item_list_of_goods_progress);
            item_list_of_goods_tv_remainder = (TextView) itemView.findViewById(R.id.item_list_of_goods_tv_remainder);
            item_list_of_goods_layout_shopping_car = (android.widget.LinearLayout) itemView.findViewById(R.id.item_list_of_goods_layout_shopping_car);
            privice_tv = (TextView) itemView.findViewById(R.id.privice_tv);

            // 隐藏购物车
            item_list_of_goods_layout_shopping_car.setVisibility(View.GONE);

            // The listener is fixed per holder at creation. Later calls to setItemClickListener do
            // not reach holders that already exist.
            mListener = listener;

            //条目点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes the entity taken from the tag set in onBindViewHolder.
                    if (mListener != null) {
                        mListener.onItemClick(v, (GoodsEntity.ItemsEntity) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * 底部加载更多ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView flagTxt;

        public FooterViewHolder(View itemView) {
            super(itemView);
            //初始化空间控件
            flagTxt = (TextView) itemView.findViewById(R.id.activity_main_adapter_footview_txt);
        }
    }

    /* 本方法主要兼容GridLayoutManager的底部加载 */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //布局的处理
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup, and any lookup it already had is replaced.
        // Other layout managers are left untouched.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The footer position returns the full span count so it fills a row by itself. Every
            // goods item takes one span.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果是Footer占满一行
                    return (getItemViewType(position) == Constants.TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public ShoppingCarDao getShoppingCarDao() {
        return shoppingCarDao;

    }
}
