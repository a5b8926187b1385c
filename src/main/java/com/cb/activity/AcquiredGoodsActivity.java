/*
 * Shows a pull-to-refresh list of the user's acquired goods, fetched page by page with the
 * username cached in ACache. onCreate requests page 0 and records the page count. Pull-down
 * requests page 0 again and replaces the list, while pull-up requests the next page while it is
 * below the count and appends it. The fields page and count are shared by all three paths: page is
 * the last page requested and count the number of pages reported by the server. Without a cached
 * username, onCreate and pull-down send nothing.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.AcquiredGoodsAdapter;
import com.cb.entity.AcquiredGoodsEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 已获取的宝贝Activity
 */
public class AcquiredGoodsActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView list;
    /**
     * The list object the adapter was built with; every callback changes it in place and then
     * notifies the adapter, so replacing the reference would detach it from the view.
     */
    private List<AcquiredGoodsEntity.ItemsEntity> itemsEntityList;
    private AcquiredGoodsAdapter adapter;
    private LinearLayout layout_is_loading;
    private String username;
    /**
     * Starts at 1, so a pull-up before any response arrives sets page to 1, finds 1 < 1 false, and
     * only ends the refresh.
     */
    private int count;
    /**
     * Zero-based index of the last page requested; the first load and each pull-down use page 0.
     */
    private int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquired_goods);
        layout_is_loading = (LinearLayout) findViewById(R.id.layout_is_loading);
        list = (PullToRefreshListView) findViewById(R.id.list);
        layout_is_loading.setVisibility(View.VISIBLE);
        itemsEntityList = new ArrayList<>();
        adapter = new AcquiredGoodsAdapter(this,itemsEntityList);
        list.setAdapter(adapter);
        list.setOnRefreshListener(this);
        page=0;
        count=1;
        username = ACache.get(getApplicationContext()).getAsString("username");
        // With no username the loading view stays visible and the list stays empty; the pull-down
        // handler makes the same check.
        if(username==null||"".equals(username))return;
        OkHttpUtils
                .getInstance()
                .get()
                .url(HttpConstans.url_acquired_goods)
                .addParams("name", username)
                .addParams("page", "0")
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {
                    // On an error the loading view is hidden and a failure toast appears.
                    @Override
                    public void onError(Request request, Exception e) {
                        layout_is_loading.setVisibility(View.GONE);
                        Toast.makeText(AcquiredGoodsActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // If isResult is false the loading view remains and nothing is added.
                        AcquiredGoodsEntity acquiredGoodsEntity = JSON.parseObject(response.toString(), AcquiredGoodsEntity.class);
                        boolean result = acquiredGoodsEntity.isResult();
                        if (result){
                            // The first load and each pull-down refresh update count.
                            count = acquiredGoodsEntity.getPageCount();
                            layout_is_loading.setVisibility(View.GONE);
                            // The list is still empty on the first load, so appending here fills
                            // it.
                            itemsEntityList.addAll(acquiredGoodsEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if(username==null||"".equals(username))return;
        OkHttpUtils
                .getInstance()
                .get()
                .url(HttpConstans.url_acquired_goods)
                .addParams("name", username)
                .addParams("page", "0")
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The refresh indicator is ended on both error and response; otherwise it
                        // would keep spinning.
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        refreshView.onRefreshComplete();
                        // Resetting to 0 makes the next pull-up ask for page 1 again.
                        page=0;
                        AcquiredGoodsEntity acquiredGoodsEntity = JSON.parseObject(response.toString(), AcquiredGoodsEntity.class);
                        boolean result = acquiredGoodsEntity.isResult();
                        if (result){
                            count = acquiredGoodsEntity.getPageCount();
                            layout_is_loading.setVisibility(View.GONE);
                            // Clearing before adding makes pull-down replace the contents instead
                            // of duplicating page 0.
                            itemsEntityList.clear();
                            itemsEntityList.addAll(acquiredGoodsEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Increments before checking: with count 3, pulls request pages 1 and 2, and the third
        // pull sets page to 3, sends nothing and only ends the refresh.
        page+=1;
        if (page<count){
            OkHttpUtils
                    .getInstance()
                    .get()
                    .url(HttpConstans.url_acquired_goods)
                    .addParams("name", username)
                    .addParams("page",page+"")
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            refreshView.onRefreshComplete();
                            // Rolling back lets the next pull-up request the same page again.
                            page-=1;
                        }

                        @Override
                        public void onResponse(String response) {
                            refreshView.onRefreshComplete();
                            AcquiredGoodsEntity acquiredGoodsEntity = JSON.parseObject(response.toString(), AcquiredGoodsEntity.class);
                            boolean result = acquiredGoodsEntity.isResult();
                            if (result){
                                layout_is_loading.setVisibility(View.GONE);
                                // Each later page is appended below the ones already shown.
                                itemsEntityList.addAll(acquiredGoodsEntity.getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

        }else {
            // No further pages, so the indicator is simply ended without a request.
            refreshView.onRefreshComplete();
        }

    }
}
