/*
 * Shows a paged list in a RecyclerView inside a pull-to-refresh layout. loadingRecyclerView is the
 * one entry point for the first load, for a refresh (reached through onRecyclerViewRefresh) and
 * for loading more. Each path starts a BaskSingleTask that is given the adapter, the list URL and
 * the current page number as a string. The state these paths share is messageItems as the
 * adapter's backing list, currentpage, totalsize as reported through the task callback, and
 * lastVisibleItem as updated by scrolling. The scroll listener records the last visible position
 * and asks for the next page when scrolling stops on the final item.
 */
package com.cb.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cb.Task.BaskSingleTask;
import com.cb.adapter.MyBaskSingleRecyclerViewAdapter;
import com.cb.entity.BaskSingleListEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment3 extends com.cb.fragments.BaseFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private MyBaskSingleRecyclerViewAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so a refresh clears it in place rather than
     * replacing it.
     */
    private List<BaskSingleListEntity.ItemsEntity> messageItems = new ArrayList<>();
    private LinearLayout linearLayout;
    /**
     * Only the Totallist callbacks of the init and refresh tasks set this value; the load-more
     * task passes null and leaves it as it was.
     */
    private int totalsize = 0;
    //判断是否滚动到最底部
    protected int lastVisibleItem = 0;
    //记录当前页面
    private int currentpage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_3, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_main_recyclerview);
        linearLayout = (LinearLayout) view.findViewById(R.id.activity_main_linearlayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置旋转颜色
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        //设置刷新事件触发监听
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置向下拉多少出现刷新
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24,
                        getResources().getDisplayMetrics()));
        // Vertical, non-reversed layout, so findLastVisibleItemPosition gives the bottom-most
        // visible row.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // The first load starts before the scroll listener is attached, with currentpage still 0.
        loadingRecyclerView(Constants.LISTVIEW_INIT);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step so that the idle check below compares against the
                // latest position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onRecyclerViewStateChanged(newState);
            }
        });
    }

    @Override
    public void onRecyclerViewRefresh() {
        loadingRecyclerView(Constants.LISTVIEW_REFRESH);
    }

    public void loadingRecyclerView(int recyclerViewState) {
        // The spinner is shown for every call, including a load-more triggered by scrolling.
        swipeRefreshLayout.setRefreshing(true);
        if (!LYJNetwork.isNetworkAvailable(getActivity())) {
            //当网络不可用
            Snackbar.make(swipeRefreshLayout, "没有网络你逗我玩啊？", Snackbar.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // A null adapter forces this branch, so a refresh or load-more that arrives before any
            // adapter exists builds one and requests the page currentpage holds.
            if (recyclerViewState == Constants.LISTVIEW_INIT || adapter == null) {
                // 初始化
                adapter = new MyBaskSingleRecyclerViewAdapter(getActivity(), messageItems);
                recyclerView.setAdapter(adapter);
                BaskSingleTask baskSingleTask = new BaskSingleTask(adapter, new BaskSingleTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize = total;
                        adapter.setTotalSize(totalsize);
                    }
                });
                baskSingleTask.execute(HttpConstans.url_salesshare_list, currentpage + "");

            } else if (recyclerViewState == Constants.LISTVIEW_REFRESH) {
                // 刷新
                messageItems.clear();
                // The adapter is notified right after clearing so the RecyclerView does not keep
                // rows for items that are gone.
                adapter.notifyDataSetChanged();
                //下拉刷新将请求页面置为0
                currentpage = 0;
                // Reuses the adapter built in the init branch.
                BaskSingleTask baskSingleTask = new BaskSingleTask(adapter, new BaskSingleTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize = total;
                        adapter.setTotalSize(totalsize);
                    }
                });
                baskSingleTask.execute(HttpConstans.url_salesshare_list, currentpage + "");
            } else {
                // 加载更多
                if (messageItems.size() != totalsize) {
                    currentpage++;
                    BaskSingleTask baskSingleTask = new BaskSingleTask(adapter, null);
                    baskSingleTask.execute(HttpConstans.url_salesshare_list, currentpage + "");
                }
            }
            // The indicator is cleared as soon as the task has been started, without waiting for
            // its callback.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onRecyclerViewStateChanged(int newState) {
        // An empty list shows a prompt to pull to refresh instead of loading more, and it does so
        // on every scroll state change.
        if (messageItems == null || messageItems.size() <= 0) {
            //当从服务器加载的数据为0就要提示刷新
            Snackbar.make(swipeRefreshLayout, "没有数据得先下拉刷新", Snackbar.LENGTH_SHORT).show();

        } else {
            //滚动到底部时加载更多
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()) {
                loadingRecyclerView(Constants.LISTVIEW_DOWNLOAD);
            }
        }
    }

}
