/*
 * Shows a paged list of announced items in a RecyclerView inside a SwipeRefreshLayout. Each page
 * is fetched by a FragmentAnnonceGoneTask given HttpConstans.url_announced, the page number and
 * the adapter. The first load and a refresh start again from page 0, and a Totallist callback
 * stores the total item count. When scrolling stops on the last item, the next page is requested
 * until the list size reaches that total. Every load first checks the network and shows a Snackbar
 * instead when none is available.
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

import com.cb.Task.FragmentAnnonceGoneTask;
import com.cb.adapter.AnnoucedGoneRecycleViewAdapter;
import com.cb.entity.AnnounceGoneEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentAnnoncedGone extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout;
    private AnnoucedGoneRecycleViewAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The list the adapter is built on. Init and refresh clear it, and its size is compared with
     * totalsize to decide whether another page is needed.
     */
    private List<AnnounceGoneEntity.ItemsEntity> messageItems = new ArrayList<>();
    /**
     * Updated on every scroll event, so the idle check in onRecyclerViewStateChanged uses the
     * position from the latest scroll.
     */
    protected int lastVisibleItem = 0;
    private int currentpage = 0;
    /**
     * Total item count reported by the task's Totallist callback. It is updated only on init and
     * refresh, because page loads pass a null callback.
     */
    private int totalsize = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2_annonced_gone, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_main_recyclerview);
        linearLayout = (LinearLayout) view.findViewById(R.id.activity_main_linearlayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Converts 24dp to pixels for the device, so the refresh spinner ends 24dp below its start
        // at 0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        // Starts the first load before the scroll listener is attached.
        loadingRecyclerView(Constants.LISTVIEW_INIT);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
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
        // Reload hook from BaseFragment that takes the refresh branch: the list is cleared and
        // loading restarts at page 0.
        loadingRecyclerView(Constants.LISTVIEW_REFRESH);
    }

    /**
     * recyclerViewState picks the branch: init, refresh, or any other value, which is treated as a
     * request for the next page.
     */
    public void loadingRecyclerView(int recyclerViewState) {
        swipeRefreshLayout.setRefreshing(true);
        // With no network the spinner is stopped and nothing else changes, so adapter may still be
        // null afterwards.
        if (!LYJNetwork.isNetworkAvailable(getActivity())) {
            Snackbar.make(swipeRefreshLayout, "没有网络你逗我玩啊？", Snackbar.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            if (recyclerViewState == Constants.LISTVIEW_INIT || adapter == null) {
                // A new adapter bound to messageItems is created only on the first load that finds
                // the network. Refresh and paging reuse it. A recreated view starts again from page
                // 0 with an empty list.
                messageItems.clear();
                currentpage = 0;
                adapter = new AnnoucedGoneRecycleViewAdapter(getActivity(), messageItems);
                recyclerView.setAdapter(adapter);
                // The Totallist callback copies the reported total into both totalsize and the
                // adapter, which the paging check depends on.
                FragmentAnnonceGoneTask fragmentAnnonceGoneTask=new FragmentAnnonceGoneTask(adapter, new FragmentAnnonceGoneTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize=total;
                        adapter.setTotalSize(totalsize);
                    }
                });
                fragmentAnnonceGoneTask.execute(HttpConstans.url_announced, "" + currentpage);
            } else if (recyclerViewState == Constants.LISTVIEW_REFRESH) {
                // Refresh clears the list, tells the adapter, and starts again from page 0.
                messageItems.clear();
                adapter.notifyDataSetChanged();
                currentpage = 0;
                FragmentAnnonceGoneTask fragmentAnnonceGoneTask=new FragmentAnnonceGoneTask(adapter, new FragmentAnnonceGoneTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize=total;
                        adapter.setTotalSize(totalsize);
                    }
                });
                fragmentAnnonceGoneTask.execute(HttpConstans.url_announced, "" + currentpage);
            } else if (messageItems.size() != totalsize) {
                currentpage++;
                FragmentAnnonceGoneTask fragmentAnnonceGoneTask=new FragmentAnnonceGoneTask(adapter, null);
                fragmentAnnonceGoneTask.execute(HttpConstans.url_announced, "" + currentpage);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onRecyclerViewStateChanged(int newState) {
        if (messageItems != null && messageItems.size() > 0) {
            // The next page is loaded only when the scroll has come to rest and the last visible
            // position is the adapter's final item, for example position 19 of 20.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()) {
                loadingRecyclerView(Constants.LISTVIEW_DOWNLOAD);
            }
        } else {
            // An empty list never triggers paging; the user is told to pull to refresh instead.
            Snackbar.make(swipeRefreshLayout, "没有数据得先下拉刷新", Snackbar.LENGTH_SHORT).show();
        }
    }
}
