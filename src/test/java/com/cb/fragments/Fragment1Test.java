/*
 * Drives the home tab of MainActivity against the test server and checks what the grid shows
 * against pages fetched straight from that server. Each test calls start first, which launches the
 * server, builds the activity and keeps the first fragment and the grid. The adapter holds one
 * header at position 0 and a footer at the end, so n goods give n + 2 items. cell scrolls a
 * position into view and idles the main looper before reading it. goods fetches the same page with
 * OkHttp and parses it with fastjson into GoodsEntity, the type the screen is compared by.
 */
package com.cb.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cb.TestUtil;
import com.cb.activity.ClassificationActivity;
import com.cb.activity.GoodsListActivity;
import com.cb.activity.LoginActivity;
import com.cb.activity.MainActivity;
import com.cb.db.ShoppingCar;
import com.cb.entity.GoodsEntity;
import com.cb.httputil.HttpConstans;
import com.cb.view.CenterView;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页：通过MainActivity的首页tab操作，对照服务器的答案
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment1Test {

    /**
     * Set by start; each test must call start before using these fields.
     */
    private MainActivity activity;
    private Fragment1 fragment;
    private RecyclerView grid;

    private void start() {
        TestUtil.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (Fragment1) activity.getSupportFragmentManager().getFragments().get(0);
        grid = (RecyclerView) activity.findViewById(R.id.activity_main_recyclerview);
    }

    /**
     * Read fresh on each call because a sort choice replaces the adapter, so a cached reference
     * would go stale.
     */
    private LYJRecyclerViewAdapter adapter() {
        return (LYJRecyclerViewAdapter) grid.getAdapter();
    }

    //等到列表有n个商品（加上头部和尾部）
    private void waitItems(final int n) {
        TestUtil.waitFor(new TestUtil.Condition() {
            public boolean met() {
                // The null check comes first because the grid has no adapter until the first page
                // arrives; n + 2 counts the header and the footer.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == n + 2;
            }
        });
        // waitFor only sees the item count, so the looper is idled afterwards to let the grid lay
        // out and bind the new rows.
        layout();
    }

    private void layout() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View cell(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // position is scrolled to and the looper idled first.
        grid.scrollToPosition(position);
        layout();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    //服务器按某种排序给的第page页
    private static GoodsEntity goods(int page, String sort) throws Exception {
        // Blocks the test thread; for example page 0 with sort ordernum asks for
        // "?page=0&sort=ordernum".
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpConstans.url_goods + "?page=" + page + "&sort=" + sort).build()).execute().body().string();
        return JSON.parseObject(json, GoodsEntity.class);
    }

    //滚到底，一页一页加载到total个
    private void loadAll(int total) {
        // Each pass scrolls to the footer, the last item, to make the grid ask for the next page,
        // then waits until the count grows. With pages of ten and a total of 25, the count goes
        // 12, 22, 27 and the loop stops.
        while (adapter().getItemCount() < total + 2) {
            // Captured as final so the anonymous Condition can compare against it.
            final int before = adapter().getItemCount();
            grid.smoothScrollToPosition(before - 1);
            TestUtil.waitFor(new TestUtil.Condition() {
                public boolean met() {
                    return adapter().getItemCount() > before;
                }
            });
            layout();
        }
    }

    @Test
    public void gridShowsFirstPageAndFooterFollowsTotal() throws Exception {
        start();
        waitItems(10);
        GoodsEntity page0 = goods(0, "ordernum");
        for (int i = 0; i < 10; i++) {
            GoodsEntity.ItemsEntity item = page0.getItems().get(i);
            // Position i + 1 because position 0 is the header.
            View cell = cell(i + 1);
            assertEquals(item.getProductname(), text(cell, R.id.item_list_of_goods_tv_productname));
            // Parts are shown as a whole price; for example parts 5 gives "价格:5.00元".
            assertEquals("价格:" + item.getParts() + ".00元", text(cell, R.id.privice_tv));
            assertEquals("" + item.getRemainder(), text(cell, R.id.item_list_of_goods_tv_remainder));
        }
        // Position 11 is the footer after ten goods, and it still shows the loading text because
        // more pages remain.
        assertEquals("正在加载中........", text(cell(11), R.id.activity_main_adapter_footview_txt));
    }

    @Test
    public void refreshAndPagingToTheEnd() throws Exception {
        start();
        waitItems(10);
        int total = goods(0, "ordernum").getTotal();
        loadAll(total);
        // With every item loaded, the footer sits at total + 1 and reports that everything is
        // loaded.
        assertEquals("已经加载完全部内容", text(cell(total + 1), R.id.activity_main_adapter_footview_txt));

        // Called directly, as a pull to refresh would.
        fragment.onRefresh();
        // 刷新清空了列表：新的一页到来前往回滚也不出错
        grid.scrollBy(0, -2000);
        waitItems(10);
        assertEquals(goods(0, "ordernum").getItems().get(0).getProductname(), text(cell(1), R.id.item_list_of_goods_tv_productname));
        assertEquals("正在加载中........", text(cell(11), R.id.activity_main_adapter_footview_txt));
    }

    @Test
    public void eachSortChoiceReloadsInItsOrder() throws Exception {
        start();
        waitItems(10);
        // Each choice is the 1-based child of the header's CenterView, paired by index with the
        // sort the server is asked for. The last choice, 1, goes back to ordernum.
        int[] choices = {2, 3, 4, 1};
        String[] sorts = {"createat", "general", "min", "ordernum"};
        for (int c = 0; c < 4; c++) {
            // The old adapter is kept so the wait needs a new adapter instance; a count of 12
            // alone would already hold for the old list.
            final LYJRecyclerViewAdapter old = adapter();
            CenterView centerView = (CenterView) cell(0).findViewById(R.id.centerview);
            centerView.getChildAt(choices[c] - 1).performClick();
            TestUtil.waitFor(new TestUtil.Condition() {
                public boolean met() {
                    return adapter() != old && adapter().getItemCount() == 12;
                }
            });
            layout();
            List<GoodsEntity.ItemsEntity> expected = goods(0, sorts[c]).getItems();
            for (int i = 0; i < 10; i++) {
                // The sort name is the failure message. The entity list is indexed like adapter
                // positions, so get(i + 1) skips the header slot.
                assertEquals(sorts[c], expected.get(i).getId(), adapter().getItemsEntity().get(i + 1).getId());
            }
            // 重建的头部仍标出选中的一项
            centerView = (CenterView) cell(0).findViewById(R.id.centerview);
            assertEquals(Color.parseColor("#db3752"), ((TextView) centerView.getChildAt(choices[c] - 1)).getCurrentTextColor());
        }
    }

    @Test
    public void headerShortcuts() {
        start();
        waitItems(10);
        View header = cell(0);
        header.findViewById(R.id.classification_tv).performClick();
        // The classification shortcut opens ClassificationActivity instead of showing a toast.
        assertEquals(ClassificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (int id : new int[]{R.id.buy_tv, R.id.newmanpack_tv, R.id.addman_tv}) {
            // The count is read before each click so every button must add exactly one toast.
            int shown = ShadowToast.shownToastCount();
            header.findViewById(id).performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("活动未开启，敬请期待！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cartButtonLoggedOutAndLoggedIn() {
        start();
        waitItems(10);
        // 未登录：弹出登录框，点登录打开LoginActivity
        cell(1).findViewById(R.id.item_list_of_goods_layout_shopping_car).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_btn).performClick();
        // Pressing login both closes the dialog and starts LoginActivity.
        assertTrue(!dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestUtil.login("test1", "123456");
        GoodsEntity.ItemsEntity item = adapter().getItemsEntity().get(1);
        cell(1).findViewById(R.id.item_list_of_goods_layout_shopping_car).performClick();
        assertEquals("添加购物车成功！", ShadowToast.getTextOfLatestToast());
        // A second click on the same goods raises the count of its cart row to 2 rather than
        // adding another row.
        cell(1).findViewById(R.id.item_list_of_goods_layout_shopping_car).performClick();
        ShoppingCar row = adapter().getShoppingCarDao().loadByRowId(item.getId());
        assertEquals(2, row.getCount());
        // 清单tab显示这一行，件数和合计跟着变
        Fragment4 fragment4 = (Fragment4) activity.getSupportFragmentManager().getFragments().get(3);
        assertEquals(item.getProductname(), ((ShoppingCar) fragment4.listview.getAdapter().getItem(0)).getTitle());
        assertEquals("1", fragment4.count_tv.getText().toString());
        assertEquals(2 * item.getParts() + ".00", fragment4.money_tv.getText().toString());
    }

    @Test
    public void noNetworkShowsTheSnackbar() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // The offline state is set before start so the activity's very first load already finds no
        // network.
        shadowOf(manager).setActiveNetworkInfo(offline);
        start();
        // 其他tab的列表也各弹一条，首页下拉刷新再弹自己的
        fragment.onRefresh();
        // Idles long enough for the snackbars to be posted and shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shows(activity.getWindow().getDecorView(), "没有网络！"));
        // The adapter is still null, so nothing was loaded while offline.
        assertNull(grid.getAdapter());
        // 网络恢复后下拉刷新就加载
        shadowOf(manager).setActiveNetworkInfo(online);
        fragment.onRefresh();
        // The same refresh succeeds once the network is back, and the first page arrives.
        waitItems(10);

        // 分类的商品列表也一样
        shadowOf(manager).setActiveNetworkInfo(offline);
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("typeid", "T02").putExtra("typename", "电脑办公")).setup().get();
        RecyclerView goods = (RecyclerView) list.findViewById(R.id.activity_main_recyclerview);
        // The category list also stays empty while offline, then loads after a refresh once the
        // network is back.
        assertNull(goods.getAdapter());
        shadowOf(manager).setActiveNetworkInfo(online);
        list.onRefresh();
        TestUtil.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 6);
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. A match counts only if isShown
     * is true, meaning it and its ancestors are visible. A hidden match returns false, and its
     * parent keeps searching the later children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
