/*
 * Shows the current user's purchase records as a paged pull-to-refresh list. onCreate loads page 0
 * for the cached username behind a loading layout and records the page count from the reply.
 * Pulling down reloads page 0 and replaces the list. Pulling up asks for the next page and appends
 * it until the page count is reached. The page and count fields are the state shared by the three
 * requests.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.CloudPurchaseRecordsAdapter;
import com.cb.entity.CloudPurchaseRecordsEntity;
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

public class CloudPurchaseRecordsActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private LinearLayout layout_is_loading;
    private PullToRefreshListView list;
    private List<CloudPurchaseRecordsEntity.ItemsEntity> itemsEntityList;
    private CloudPurchaseRecordsAdapter adapter;
    /**
     * page is the last page requested, counting from 0; count is the total from the first reply
     * and starts at 1, so only page 0 is allowed until that reply arrives.
     */
    private int page, count;
    private String username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_puchase_records);
        layout_is_loading = (LinearLayout) findViewById(R.id.layout_is_loading);
        list = (PullToRefreshListView) findViewById(R.id.list);
        list.setOnRefreshListener(this);
        // Hidden again by the first request's error callback or by a reply with a true result.
        layout_is_loading.setVisibility(View.VISIBLE);
        itemsEntityList = new ArrayList<>();
        adapter = new CloudPurchaseRecordsAdapter(this, itemsEntityList);
        list.setAdapter(adapter);
        page = 0;
        count = 1;
        ACache aCache = ACache.get(this.getApplicationContext());
        username = aCache.getAsString("username");
        // Requests need the username as the name parameter, so nothing is fetched when the cache
        // holds none.
        if (username != null && ! "".equals(username)) {
            /**
             * 获取网络请求
             */
            OkHttpUtils
                    .getInstance()
                    .get()
                    .url(HttpConstans.url_purchase_records)
                    .addParams("name", username)
                    .addParams("page", "" + 0)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        // A failed first load hides the loading layout and shows a toast, leaving
                        // the list empty.
                        @Override
                        public void onError(Request request, Exception e) {
                            layout_is_loading.setVisibility(View.GONE);
                            Toast.makeText(CloudPurchaseRecordsActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {

                            CloudPurchaseRecordsEntity cloudPurchaseRecordsEntity = JSON.parseObject(response.toString(), CloudPurchaseRecordsEntity.class);

                            boolean result = cloudPurchaseRecordsEntity.isResult();
                            if (result) {
                                // Only this first load stores the page count and later pulls reuse
                                // it; e.g. a count of 3 allows pages 0, 1 and 2.
                                count = cloudPurchaseRecordsEntity.getPageCount();
                                layout_is_loading.setVisibility(View.GONE);
                                itemsEntityList.addAll(cloudPurchaseRecordsEntity.getItems());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
        }


    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Both callbacks below end the refresh animation before looking at the reply.
        if (username != null && !"".equals(username)) {

            /**
             * 获取网络请求
             */


            OkHttpUtils
                    .getInstance()
                    .get()
                    .url(HttpConstans.url_purchase_records)
                    .addParams("name", username)
                    .addParams("page", "0")
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        // A failed pull-down keeps the records already on screen and the current
                        // page position.
                        @Override
                        public void onError(Request request, Exception e) {
                            refreshView.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response) {
                            refreshView.onRefreshComplete();
                            // Paging is reset only once a reply arrives, so the next pull-up asks
                            // for page 1.
                            page = 0;

                            CloudPurchaseRecordsEntity cloudPurchaseRecordsEntity = JSON.parseObject(response.toString(), CloudPurchaseRecordsEntity.class);

                            boolean result = cloudPurchaseRecordsEntity.isResult();
                            if (result) {
                                layout_is_loading.setVisibility(View.GONE);
                                // Clears before adding so the list shows page 0 alone rather than
                                // a second copy of it.
                                itemsEntityList.clear();
                                itemsEntityList.addAll(cloudPurchaseRecordsEntity.getItems());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
        }


    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Incremented before the check; with count 3 and pages 0 to 2 loaded, the next pull makes
        // page 3, fails 3 < 3 and only ends the refresh.
        page++;
        if (page < count) {
            /**
             * 获取网络请求
             */


            OkHttpUtils
                    .getInstance()
                    .get()
                    .url(HttpConstans.url_purchase_records)
                    .addParams("name", username)
                    .addParams("page", page + "")
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            refreshView.onRefreshComplete();
                            // Steps back so the next pull-up requests the same page again after a
                            // failure.
                            page--;
                        }

                        @Override
                        public void onResponse(String response) {
                            refreshView.onRefreshComplete();
                            CloudPurchaseRecordsEntity cloudPurchaseRecordsEntity = JSON.parseObject(response.toString(), CloudPurchaseRecordsEntity.class);

                            boolean result = cloudPurchaseRecordsEntity.isResult();
                            if (result) {
                                layout_is_loading.setVisibility(View.GONE);
                                // Appends the new page below those already shown.
                                itemsEntityList.addAll(cloudPurchaseRecordsEntity.getItems());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
        }else {
            // Past the last page no request is made; the pull just ends.
            refreshView.onRefreshComplete();
        }
    }
}
