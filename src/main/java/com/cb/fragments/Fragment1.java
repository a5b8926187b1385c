/*
 * Shows a two-column grid of goods loaded page by page, and lets the user open items, change the
 * sort and add items to the cart. loadingRecyclerView starts every load: first load,
 * pull-to-refresh and scroll-to-end paging. Each load hands the adapter, built over messageItems,
 * to a Fragment1GoodsListTask, whose callbacks write the total into totalsize and the page into
 * currentpage. Item clicks open the detail screen, and its result updates the cart database and
 * tells sibling fragments, which are reached by fixed indexes in the fragment manager's list.
 */
package com.cb.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cb.Task.Fragment1GoodsListTask;
import com.cb.activity.ClassificationActivity;
import com.cb.activity.GoodsDetailActivity;
import com.cb.db.ShoppingCar;
import com.cb.entity.GoodsEntity;
import com.cb.httputil.HttpConstans;
import com.cb.view.ChangeColorView;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The overriding methods other than the lifecycle ones implement LYJItemClickListener, which is
 * registered on the adapter through setOnItemClickListener after each load request.
 */
public class Fragment1 extends BaseFragment implements LYJRecyclerViewAdapter.LYJItemClickListener {
    protected LinearLayout linearLayout;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each INIT or REFRESH load appends an empty placeholder entry, and REFRESH clears the list
     * first. When the list starts empty, that entry sits at index 0, where SpaceItemDecoration
     * leaves out side spacing.
     */
    private List<GoodsEntity.ItemsEntity> messageItems = new ArrayList<>();
    private LYJRecyclerViewAdapter adapter;
    /**
     * Server total plus one for the placeholder, set by the Totallist callback; it stays 0 until
     * the first callback arrives.
     */
    private int totalsize = 0;
    protected int lastVisibleItem = 0;
    /**
     * Kept as a field so RESULT_SHOPPING can relaunch the same detail screen. onClick uses its own
     * local intent, which leaves this one untouched.
     */
    private Intent intent;//跳往详细界面的intent
    private LoginDialog loginDialog;
    /**
     * Zero-based page sent to the server. It is bumped before a paging request and then
     * overwritten with page - 1 by the task's Curentpage callback.
     */
    private int currentpage = 0;
    /**
     * Sort key sent with every request. onCenterViewClick switches it among ordernum, createat,
     * general and min.
     */
    private String sort = "ordernum";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_main_recyclerview);
        linearLayout = (LinearLayout) view.findViewById(R.id.activity_main_linearlayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loginDialog = new LoginDialog(getActivity(), R.style.login_dialog);
        loginDialog.setContentID(R.layout.dialog_login);

        swipeRefreshLayout.setColorSchemeColors(Color.RED);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Moves the refresh spinner's end position 24 dp down, converted to pixels for the screen;
        // at density 3.0 that is 72 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // GridLayoutManager extends LinearLayoutManager, so findLastVisibleItemPosition on
        // mLayoutManager still works with two columns per row.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));

        // The first load uses INIT with the default ordernum sort. With no network it only shows a
        // Snackbar, and the list stays empty.
        loadingRecyclerView(Constants.LISTVIEW_INIT, sort);//加载RecyclerView

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll event so onRecyclerViewStateChanged can test, once
                // scrolling stops, whether the end was reached.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onRecyclerViewStateChanged(newState);
            }
        });
    }

    /**
     * INIT, or a missing adapter, builds a new adapter over messageItems; REFRESH clears the list
     * and reloads page 0; any other value requests the next page unless all items are already in.
     * Each path starts one Fragment1GoodsListTask with the url, the page as a string, and sort.
     */
    public void loadingRecyclerView(final int recyclerViewState, String sort) {
        swipeRefreshLayout.setRefreshing(true);
        //判断网络是否可用
        if (!LYJNetwork.isNetworkAvailable(getActivity())) {
            Snackbar.make(swipeRefreshLayout, "没有网络！", Snackbar.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // adapter == null also routes here, so a REFRESH or paging request before any adapter
            // exists behaves like INIT. A new adapter is built on every pass and is given
            // messageItems itself.
            if (recyclerViewState == Constants.LISTVIEW_INIT || adapter == null) {
                // The placeholder entry takes one slot of the list, which is why totalsize adds 1.
                messageItems.add(new GoodsEntity.ItemsEntity());
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Half the screen width in pixels goes to the adapter, matching two grid columns;
                // for example, 1080 px gives 540.
                int width = dm.widthPixels;
                adapter = new LYJRecyclerViewAdapter(getActivity(), loginDialog, messageItems, width / 2);
                recyclerView.setAdapter(adapter);


                Fragment1GoodsListTask fragment1GoodsListTask = new Fragment1GoodsListTask(getActivity(), adapter, new Fragment1GoodsListTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        // Example: a server total of 20 gives totalsize 21, counting the
                        // placeholder entry.
                        totalsize = total + 1;
                        adapter.setTotalSize(totalsize);
                    }
                }, new Fragment1GoodsListTask.Curentpage() {
                    @Override
                    public void getPage(int page) {
                        // Storing page - 1 makes the next paging request, which adds one first,
                        // ask for page itself. For example, a reported page 2 leaves currentpage
                        // at 1, and the next load sends 2.
                        currentpage = page - 1;
                    }
                });
                fragment1GoodsListTask.execute(HttpConstans.url_goods, "" + currentpage, sort);
                adapter.setOnItemClickListener(this);

            } else if (recyclerViewState == Constants.LISTVIEW_REFRESH) {
                // Clearing, re-adding the placeholder and notifying before the request empties the
                // grid at once and puts the placeholder back in slot 0.
                messageItems.clear();
                messageItems.add(new GoodsEntity.ItemsEntity());
                adapter.notifyDataSetChanged();
                currentpage=0;


                Fragment1GoodsListTask fragment1GoodsListTask = new Fragment1GoodsListTask(getActivity(), adapter, new Fragment1GoodsListTask.Totallist() {
                    @Override
                    public void totallist(int total) {
                        totalsize = total + 1;
                        adapter.setTotalSize(totalsize);
                    }
                }, new Fragment1GoodsListTask.Curentpage() {
                    @Override
                    public void getPage(int page) {
                        currentpage = page - 1;
                    }
                });
                fragment1GoodsListTask.execute(HttpConstans.url_goods, "" + currentpage, sort);
                adapter.setOnItemClickListener(this);


            } else {
                // Skips paging once the list holds totalsize entries; for example, with totalsize
                // 21, the placeholder plus 20 goods stops further requests. While totalsize is
                // still 0, this check does not block a request.
                if (messageItems.size() != totalsize) {
                    currentpage = currentpage + 1;
                    // Passes no Totallist callback, so totalsize keeps the value from the last
                    // INIT or REFRESH.
                    Fragment1GoodsListTask fragment1GoodsListTask = new Fragment1GoodsListTask(getActivity(), adapter, null, new Fragment1GoodsListTask.Curentpage() {
                        @Override
                        public void getPage(int page) {
                            currentpage = page - 1;
                        }
                    });
                    fragment1GoodsListTask.execute(HttpConstans.url_goods, "" + currentpage, sort);
                    adapter.setOnItemClickListener(this);


                }
            }
            // Turns the spinner off right after the request is started, in every network-available
            // branch, including when paging is skipped.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * SwipeRefreshLayout接口方法
     */
    @Override
    public void onRecyclerViewRefresh() {
        loadingRecyclerView(Constants.LISTVIEW_REFRESH, sort);
    }

    /**
     * RecyclerView滚动刷新加载
     */
    public void onRecyclerViewStateChanged(int newState) {
        if (messageItems != null && messageItems.size() > 0) {
            // Loads the next page only when scrolling has stopped and the last visible position is
            // the adapter's final item; for example, with getItemCount() 21 the trigger is
            // lastVisibleItem 20.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()) {
                loadingRecyclerView(Constants.LISTVIEW_DOWNLOAD, sort);
            }
        } else {
            // An empty list, as after a first load without network, shows a hint to pull down
            // instead of paging.
            Snackbar.make(swipeRefreshLayout, "没有数据得先下拉刷新", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, GoodsEntity.ItemsEntity entity) {
        intent = new Intent(getActivity(), GoodsDetailActivity.class);
        // All extras are strings, including the int id and parts; onActivityResult later parses id
        // back with Long.parseLong.
        intent.putExtra("id", "" + entity.getId());
        // Only the first image's path is passed, and only when the list exists and is non-empty,
        // so the url extra may be absent.
        if (entity.getImages() != null && entity.getImages().size() > 0) {
            intent.putExtra("url", entity.getImages().get(0).getPath());
        }
        intent.putExtra("title", entity.getProductname());
        intent.putExtra("unit", "" + entity.getParts());

        // Request code 1000 is reused by the RESULT_SHOPPING branch to reopen the detail screen.
        startActivityForResult(intent, 1000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches below are chosen by resultCode alone. requestCode is not checked, so a
        // result carrying one of these codes from the 1002 launch takes the same path.
        super.onActivityResult(requestCode, resultCode, data);
        // These result codes are set by the detail screen; RESULT_BUY and RESULT_SHOPPING both add
        // to the cart.
        if (resultCode == GoodsDetailActivity.RESULT_LOGIN) {
            if (data != null) {
                // Fragment5 must be at index 4 of getFragments(); any other order or count throws
                // ClassCastException or IndexOutOfBoundsException.
                Fragment5 fragment5 = (Fragment5) getFragmentManager().getFragments().get(4);
                fragment5.showCachedLogin();
            }


        } else if (resultCode == GoodsDetailActivity.RESULT_BUY) {
            // data must be non-null here and must carry a numeric id, or the lines below throw.
            String id = data.getStringExtra("id");
            String url = data.getStringExtra("url");
            String title = data.getStringExtra("title");
            String unit = data.getStringExtra("unit");
            ShoppingCar shoppingCar;
            if (url != null) {
                // A new cart row starts with count 1; url is null when the item had no image.
                shoppingCar = new ShoppingCar(Long.parseLong(id), url, title, 1, unit);
            } else {
                shoppingCar = new ShoppingCar(Long.parseLong(id), null, title, 1, unit);

            }
            // Looks up an existing row by the parsed id. If one is found, its count grows by one
            // instead of a second row being added; for example, count 2 becomes 3.
            ShoppingCar car = adapter.getShoppingCarDao().loadByRowId(shoppingCar.getId());
            if (car == null) {
                adapter.getShoppingCarDao().insert(shoppingCar);
                // true tells Fragment4 to add a row; false, in the other branch, tells it to
                // update an existing one.
                onClickShoppingCar(shoppingCar, true);

                Toast.makeText(getActivity(), "添加购物车成功！", Toast.LENGTH_SHORT).show();
            } else {
                car.setCount(car.getCount() + 1);
                adapter.getShoppingCarDao().update(car);
                onClickShoppingCar(car, false);
                Toast.makeText(getActivity(), "添加购物车成功！", Toast.LENGTH_SHORT).show();

            }
            ((ViewPager) getActivity().findViewById(R.id.content_pager)).setCurrentItem(3, false);
            ((ChangeColorView) getActivity().findViewById(R.id.content_tab_4)).setIconAlpha(1.0f);
            ((ChangeColorView) getActivity().findViewById(R.id.content_tab_1)).setIconAlpha(0.0f);
            // Before this, the pager jumps to page 3 without animation and the tab icons swap so
            // that tab 4 shows as selected; then showCachedLogin is called on Fragment5 at index
            // 4.
            Fragment5 fragment5 = (Fragment5) getFragmentManager().getFragments().get(4);
            fragment5.showCachedLogin();
        } else if (resultCode == GoodsDetailActivity.RESULT_SHOPPING) {
            // Same cart update as RESULT_BUY, but the pager stays on this page.
            String id = data.getStringExtra("id");
            String url = data.getStringExtra("url");
            String title = data.getStringExtra("title");
            String unit = data.getStringExtra("unit");
            ShoppingCar shoppingCar;
            if (url != null) {
                shoppingCar = new ShoppingCar(Long.parseLong(id), url, title, 1, unit);
            } else {
                shoppingCar = new ShoppingCar(Long.parseLong(id), null, title, 1, unit);

            }
            ShoppingCar car = adapter.getShoppingCarDao().loadByRowId(shoppingCar.getId());
            if (car == null) {
                adapter.getShoppingCarDao().insert(shoppingCar);
                onClickShoppingCar(shoppingCar, true);

                Toast.makeText(getActivity(), "添加购物车成功！", Toast.LENGTH_SHORT).show();
            } else {
                car.setCount(car.getCount() + 1);
                adapter.getShoppingCarDao().update(car);
                onClickShoppingCar(car, false);
                Toast.makeText(getActivity(), "添加购物车成功！", Toast.LENGTH_SHORT).show();

            }

            Fragment5 fragment5 = (Fragment5) getFragmentManager().getFragments().get(4);
            fragment5.showCachedLogin();
            // Reopens the detail screen with the intent saved by the last onItemClick, so the user
            // returns to the same item.
            startActivityForResult(intent, 1000);

        }
    }

    @Override
    public void onCenterViewClick(int i) {
        // Values 1 to 4 pick the sort key. Each one clears the list and resets the page before an
        // INIT load builds a new adapter; any other value does nothing.
        switch (i) {
            case 1:
                sort = "ordernum";
                messageItems.clear();
                currentpage=0;
                loadingRecyclerView(Constants.LISTVIEW_INIT, sort);
                break;
            case 2:
                sort = "createat";
                messageItems.clear();
                currentpage=0;
                loadingRecyclerView(Constants.LISTVIEW_INIT, sort);
                break;
            case 3:
                sort = "general";
                messageItems.clear();
                currentpage=0;
                loadingRecyclerView(Constants.LISTVIEW_INIT, sort);
                break;
            case 4:
                sort = "min";
                messageItems.clear();
                currentpage=0;
                loadingRecyclerView(Constants.LISTVIEW_INIT, sort);
                break;
        }
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.classification_tv:
                Intent intent = new Intent(getActivity(), ClassificationActivity.class);
                // This local intent shadows the field, so the detail intent kept for
                // RESULT_SHOPPING is not replaced.
                startActivityForResult(intent, 1002);
                break;
            case R.id.buy_tv:
                Toast.makeText(getActivity(), "活动未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.newmanpack_tv:
                Toast.makeText(getActivity(), "活动未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.addman_tv:
                Toast.makeText(getActivity(), "活动未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClickShoppingCar(ShoppingCar shoppingCar, boolean insert) {
        // Fragment4 must be at index 3 of getFragments() for this cast to succeed.
        Fragment4 fragment4 = (Fragment4) getFragmentManager().getFragments().get(3);
        if (insert) {
            fragment4.addShoppingCar(shoppingCar);
        } else {
            fragment4.updateShoppingCar(shoppingCar);
        }
    }

    @Override
    public void onlogin() {
        // Login is handed to Fragment5, which must be at index 4.
        Fragment5 fragment5 = (Fragment5) getFragmentManager().getFragments().get(4);
        fragment5.login();
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the enclosing Fragment1.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Position 0, the placeholder slot, gets no side spacing. Every other cell gets space
            // on its left, right and bottom, so with 5, neighbouring cells end up 10 px apart
            // horizontally.
            if (parent.getChildAdapterPosition(view) == 0) {

                outRect.left = 0;
                outRect.right = 0;
            } else {
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;

            }
        }
    }
}
