/*
 * Lists the products of one category, chosen by the typeid and typename extras, in a two-column
 * RecyclerView whose adapter shows messageItems. Pages are fetched by GoodsListTask, and its
 * callbacks set totalsize and currentpage, which decide whether another page is requested.
 * Pull-to-refresh clears the list and starts again from page 0; stopping the scroll on the last
 * item asks for the next page. Tapping an item opens GoodsDetailActivity. Results from it, from
 * LoginActivity and from the adapter's cart callback are passed back to this screen's caller under
 * RESULT_LOGIN or RESULT_BUY before finishing.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.Task.GoodsListTask;
import com.cb.adapter.GoodsListRecyclerViewAdapter;
import com.cb.db.ShoppingCar;
import com.cb.entity.GoodsEntity;
import com.cb.fragments.Constants;
import com.cb.fragments.LYJNetwork;
import com.cb.httputil.HttpConstans;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类下的商品列表
 */
public class GoodsListActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, GoodsListRecyclerViewAdapter.LYJItemClickListener {

    //返回码
    public static final int RESULT_LOGIN = 1720;
    //返回码
    public static final int RESULT_BUY = 1721;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    //商品list集合
    private List<GoodsEntity.ItemsEntity> messageItems = new ArrayList<>();
    //下拉刷新的适配器
    private GoodsListRecyclerViewAdapter adapter;
    //布局管理器
    private LinearLayoutManager mLayoutManager;
    //获得当前显示的最下元素的下标
    protected int lastVisibleItem = 0;
    //当前页
    private int currentpage = 0;
    //总数据条数
    private int totalsize = 0;
    private TextView title_tv;
    private ImageView back_iv;
    private Intent intent;
    private LoginDialog loginDialog;//登录dialog框
    private String typeid;
    private String typename;//分类名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeid = getIntent().getStringExtra("typeid");
        typename = getIntent().getStringExtra("typename");
        setContentView(R.layout.activity_goods_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.activity_main_recyclerview);
        linearLayout = (LinearLayout) findViewById(R.id.activity_main_linearlayout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv.setText(typename);
        back_iv.setOnClickListener(this);

        // No click listener is set on this dialog here; it is handed to each new adapter.
        loginDialog = new LoginDialog(this, R.style.login_dialog);
        loginDialog.setContentID(R.layout.dialog_login);

        //设置刷新时的颜色变化
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        //设置刷新时动作的监听
        swipeRefreshLayout.setOnRefreshListener(this);
        //刷新指示器的位置
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //两列的网格布局管理器
        mLayoutManager = new GridLayoutManager(this, 2);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        //设置管理器
        recyclerView.setLayoutManager(mLayoutManager);
        //设置间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        //加载
        loadingRecyclerView(Constants.LISTVIEW_INIT);
        //设置RecyclerView的监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading the next page is decided in onRecyclerViewStateChanged from
                // lastVisibleItem.
                onRecyclerViewStateChanged(newState);
            }
        });

    }

    /**
     * 定义RecyclerView子view的间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        //设置condtent_view的间距
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // In the two-column grid, positions 0 and 1 form the top row. With space 5 those two
            // get a top offset of 10 pixels, other items 0, and every item gets 5 on the left,
            // right and bottom.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1)
                outRect.top = space * 2;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    /**
     * 加载数据
     */
    public void loadingRecyclerView(int recyclerViewState) {
        // The indicator is shown first and turned off right after the request is started, or at
        // once when offline.
        swipeRefreshLayout.setRefreshing(true);
        if (!LYJNetwork.isNetworkAvailable(this)) {
            Snackbar.make(swipeRefreshLayout, "没有网络!", Snackbar.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // INIT creates the adapter, and so does the first load after an offline start. REFRESH
            // and DOWNLOAD reuse it.
            if (recyclerViewState == Constants.LISTVIEW_INIT || adapter == null) {
                adapter = new GoodsListRecyclerViewAdapter(GoodsListActivity.this,loginDialog, messageItems);
                recyclerView.setAdapter(adapter);
                // Totallist stores the server total and passes it to the adapter; Curentpage keeps
                // currentpage one below the reported page.
                GoodsListTask goodsListTask = new GoodsListTask(GoodsListActivity.this, adapter, new GoodsListTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize = total;
                        adapter.setTotalSize(totalsize);
                    }
                }, new GoodsListTask.Curentpage() {
                    @Override
                    public void getPage(int page) {
                        currentpage = page - 1 ;
                    }
                });
                // Arguments are the list URL, the page as text and the category id.
                goodsListTask.execute(HttpConstans.url_goods, "" + currentpage,typeid);
                adapter.setItemClickListener(this);
            } else if (recyclerViewState == Constants.LISTVIEW_REFRESH) {
                // Refresh empties the shared list and shows the empty state before the first page
                // is requested again.
                messageItems.clear();
                adapter.notifyDataSetChanged();
                currentpage = 0;
                GoodsListTask goodsListTask = new GoodsListTask(GoodsListActivity.this, adapter, new GoodsListTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize = total;
                        adapter.setTotalSize(totalsize);
                    }
                }, new GoodsListTask.Curentpage() {
                    @Override
                    public void getPage(int page) {
                        currentpage = page - 1;
                    }
                });
                goodsListTask.execute(HttpConstans.url_goods, "" + currentpage,typeid);
                adapter.setItemClickListener(this);
            } else if (messageItems.size() != totalsize - 1) {
                currentpage = currentpage + 1;
                // No Totallist is passed, so a next-page load never changes totalsize.
                GoodsListTask goodsListTask = new GoodsListTask(GoodsListActivity.this, adapter, null, new GoodsListTask.Curentpage() {
                    @Override
                    public void getPage(int page) {
                        currentpage = page - 1;
                    }
                });
                goodsListTask.execute(HttpConstans.url_goods, "" + currentpage,typeid);
                adapter.setItemClickListener(this);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {//下拉刷新
        loadingRecyclerView(Constants.LISTVIEW_REFRESH);
    }

    public void onRecyclerViewStateChanged(int newState) {//刷新状态改变
        if (messageItems != null && messageItems.size() > 0) {
            // A next page is requested only when scrolling has stopped and the last visible
            // position is the adapter's last item. For 10 items that means lastVisibleItem 9 with
            // getItemCount() 10.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                loadingRecyclerView(Constants.LISTVIEW_DOWNLOAD);
            }
        } else {
            // With an empty list, every scroll state change shows this hint instead of loading.
            Snackbar.make(swipeRefreshLayout, "没有数据得先下拉刷新", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View v, GoodsEntity.ItemsEntity entity) {
        // Request code 1000 is not checked in onActivityResult; the detail screen's result code
        // alone decides what happens.
        intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("id",""+entity.getId());
        if(entity.getImages()!=null&&entity.getImages().size()>0){
            // url is put only when the item has at least one image, so the detail screen may
            // receive no url.
            intent.putExtra("url",entity.getImages().get(0).getPath());
        }
        intent.putExtra("title",entity.getProductname());
        // The detail screen's unit extra carries the item's parts value as text.
        intent.putExtra("unit",""+entity.getParts());
        startActivityForResult(intent,1000);
    }

    @Override
    public void onClickShoppingCar(ShoppingCar shoppingCar, boolean isSuccess) {
        // The cart item's fields go back to the caller under RESULT_BUY, and the screen closes.
        Intent intent = new Intent();
        intent.putExtra("id", shoppingCar.getId());
        intent.putExtra("url", shoppingCar.getUrl());
        intent.putExtra("unit", shoppingCar.getUnit());
        intent.putExtra("title", shoppingCar.getTitle());
        setResult(RESULT_BUY, intent);//提交状态码，并携带此Intent跳转到之前的Activity
        finish();
    }

    @Override
    public void onlogin() {
        // Request code 1500 marks this login in onActivityResult.
        startActivityForResult(new Intent(this, LoginActivity.class), 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("GoodsListActivity====++=="+data+"  "+requestCode+"   "+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1500 closes this screen with RESULT_LOGIN, whatever result code
        // LoginActivity returned.
        if (requestCode == 1500) {
            loginDialog.dismiss();
            setResult(RESULT_LOGIN, data);//提交状态码，并携带此Intent跳转到之前的Activity
            finish();
        }else if(resultCode == GoodsDetailActivity.RESULT_LOGIN){
            loginDialog.dismiss();
            setResult(RESULT_LOGIN, data);//提交状态码，并携带此Intent跳转到之前的Activity
            finish();
        }else if(resultCode == GoodsDetailActivity.RESULT_BUY){
            setResult(RESULT_BUY, data);//提交状态码，并携带此Intent跳转到之前的Activity
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
