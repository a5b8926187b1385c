/*
 * Walks from home to the category list, then to one category's goods and a goods detail, building
 * each next activity from the intent the previous one started for result. The fields keep that
 * chain, so forward can hand each finishing activity's result code and data back one step at a
 * time. This checks that the login and buy result codes reach the home screen through every step.
 * The first test also covers refresh and paging of the goods list, and the second checks the floor
 * on the progress bar after one unit of a sale is bought.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cb.TestUtil;
import com.cb.entity.GoodsEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 分类 → 一类的商品（刷新、翻页），结果经列表和分类回到首页。
 */
@RunWith(RobolectricTestRunner.class)
public class ClassificationActivityTest {

    /**
     * Set by openTypeGoods and read by the forward calls; each call to openTypeGoods replaces them
     * with fresh activities.
     */
    private MainActivity main;
    private ClassificationActivity types;
    private GoodsListActivity list;
    /**
     * Kept because receiveResult has to be given the same intent that started the child activity.
     */
    private Intent toTypes, toList;

    @Test
    public void typeGoodsRefreshPagingAndResultsBackToHomeTab() throws Exception {
        TestUtil.startServer();
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", "j8user").addParams("phone", "13800000008")
                .addParams("pwd", Encrypt.MD5("bluledio" + "j8pass" + "yunpai")).build().execute().body().close();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView goods = openTypeGoods();
        // The title comes from the category name carried in the intent.
        assertEquals("电脑办公", ((TextView) list.findViewById(R.id.title_tv)).getText());
        // Each row view carries its entity as its tag, which is how cell reads the data behind a
        // row.
        assertEquals("T02", cell(goods, 0).getProducttype());
        // 下拉刷新清空后重载第0页；滑到底再翻页，这一类的5件已全，不多不重
        list.onRefresh();
        assertEquals(1, goods.getAdapter().getItemCount());
        TestUtil.waitFor(() -> goods.getAdapter().getItemCount() == 6);
        goods.scrollToPosition(5);
        TestUtil.idleFor(100);
        // Calls the scroll callback directly as if scrolling had stopped at the last row, which
        // asks for the next page; the count stays six because this category has only five goods.
        list.onRecyclerViewStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestUtil.idleFor(1000);
        assertEquals(6, goods.getAdapter().getItemCount());
        assertEquals("已经加载完全部内容", ((TextView) goods.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.activity_main_adapter_footview_txt)).getText());

        // 未登录：详情里立即参与 → 登录；登录的结果码经列表和分类转交，回到首页，我的tab显示ID
        goods.scrollToPosition(0);
        TestUtil.idleFor(50);
        Intent toDetail = tapGoods(goods);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
        TestUtil.click(detail, R.id.immediately_join_btn);
        // The login dialog's button starts LoginActivity for result; TestUtil.login returns a
        // finished login activity whose result is passed into the detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_btn).performClick();
        forward(TestUtil.login("j8user", "j8pass"), detail, shadowOf(detail).getNextStartedActivityForResult().intent);
        forward(detail, list, toDetail);
        // The goods list must turn the detail's login result into its own RESULT_LOGIN before
        // passing it up.
        assertEquals(GoodsListActivity.RESULT_LOGIN, shadowOf(list).getResultCode());
        forward(list, types, toList);
        forward(types, main, toTypes);
        // Fragment index 4 is the last tab, which shows the user ID once login has reached the
        // home screen.
        assertEquals("ID:" + ACache.get(main).getAsString("userid"), ((TextView) main.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.username_tv)).getText());

        // 已登录：立即参与；购买的结果码经列表和分类转交，回到首页：加入清单，切到清单tab
        toDetail = tapGoods(openTypeGoods());
        detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
        TestUtil.click(detail, R.id.immediately_join_btn);
        forward(detail, list, toDetail);
        assertEquals(GoodsListActivity.RESULT_BUY, shadowOf(list).getResultCode());
        forward(list, types, toList);
        forward(types, main, toTypes);
        // Pager item 3 is the cart tab; the buy result switches to it and adds the goods.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.content_pager)).getCurrentItem());
        assertEquals("添加购物车成功！", ShadowToast.getTextOfLatestToast());
        ListView cart = (ListView) main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.listview);
        assertEquals(1, cart.getAdapter().getCount());
    }

    @Test
    public void progressOfAStartedSaleIsAtLeastOne() throws Exception {
        TestUtil.startServer();
        TestUtil.login("test1", "123456");
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("typeid", "T02").putExtra("typename", "电脑办公");
        list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        RecyclerView goods = (RecyclerView) list.findViewById(R.id.activity_main_recyclerview);
        // Waits for the five goods plus the footer and for more than one row to be laid out, so
        // the first row's tag can be read.
        TestUtil.waitFor(() -> goods.getAdapter().getItemCount() == 6 && goods.getChildCount() > 1);
        // test1在服务器上买第一件“笔记本电脑”（200份）的一份：1/200不到百分之一，刷新后进度仍是1
        assertEquals("笔记本电脑", cell(goods, 0).getProductname());
        ACache cache = ACache.get(list);
        OkHttpUtils.post().url(HttpConstans.url_buy).addHeader("token", cache.getAsString("token")).addParams("name", "test1")
                .addParams("uuid", cache.getAsString("uuid")).addParams("saleid", "" + cell(goods, 0).getId()).build().execute().body().close();
        list.onRefresh();
        TestUtil.waitFor(() -> goods.getAdapter().getItemCount() == 6 && goods.findViewHolderForAdapterPosition(0) != null);
        View view = goods.findViewHolderForAdapterPosition(0).itemView;
        int count = cell(goods, 0).getCount();
        // Progress is count*100/200 = count/2 in integer division, floored at 1; for example one
        // unit bought gives 1/2 = 0, which is shown as 1.
        assertEquals(Math.max(1, count / 2), ((ProgressBar) view.findViewById(R.id.item_list_of_goods_progress)).getProgress());
        // The remainder shown is 200 minus the units bought.
        assertEquals("" + (200 - count), ((TextView) view.findViewById(R.id.item_list_of_goods_tv_remainder)).getText());
    }

    /** 首页点“分类”，再点第二类，等它的商品加载完 */
    private RecyclerView openTypeGoods() {
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.activity_main_recyclerview);
        // The home grid has to have loaded before the category button is used.
        TestUtil.waitFor(() -> grid.getChildCount() > 1);
        TestUtil.click(main, R.id.classification_tv);
        toTypes = shadowOf(main).getNextStartedActivityForResult().intent;
        types = Robolectric.buildActivity(ClassificationActivity.class, toTypes).setup().get();
        final ListView typeList = (ListView) types.findViewById(R.id.product_type_list);
        // Five category rows must be laid out; the second, at index 1, is the one opened.
        TestUtil.waitFor(() -> typeList.getChildCount() == 5);
        assertEquals("电脑办公", ((TextView) typeList.getChildAt(1).findViewById(R.id.type_name_tv)).getText());
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        toList = shadowOf(types).getNextStartedActivityForResult().intent;
        list = Robolectric.buildActivity(GoodsListActivity.class, toList).setup().get();
        final RecyclerView goods = (RecyclerView) list.findViewById(R.id.activity_main_recyclerview);
        TestUtil.waitFor(() -> goods.getAdapter().getItemCount() == 6 && goods.getChildCount() > 1);
        return goods;
    }

    private static GoodsEntity.ItemsEntity cell(RecyclerView goods, int position) {
        return (GoodsEntity.ItemsEntity) goods.findViewHolderForAdapterPosition(position).itemView.getTag();
    }

    private Intent tapGoods(RecyclerView goods) {
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** 把from结束时的结果交给用request打开它的to */
    static void forward(Activity from, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
