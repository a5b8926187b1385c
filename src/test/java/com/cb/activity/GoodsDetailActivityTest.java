/*
 * Opens goods details from the home grid under Robolectric. Logged out, the detail shows the
 * sale's name, price, counts and start time with no lucky numbers; after a direct purchase and
 * login, the purchase's order number is the last row. The second test follows the detail's
 * buttons: the login dialog, a cancelled and then a successful login, passing results back to the
 * home screen, adding to the cart and reopening the detail. openHome, cell and tap share the main
 * and grid fields, so openHome must run first.
 */
package com.cb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cb.TestUtil;
import com.cb.entity.BuyEntity;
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

import java.util.List;

import static com.cb.activity.ClassificationActivityTest.forward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 一期商品的详情，未登录和登录（列出自己的幸运号码）；详情的按钮。
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    private MainActivity main;
    private RecyclerView grid;

    @Test
    public void detailLoggedOutThenLoggedInListsOwnLuckyNumber() throws Exception {
        TestUtil.startServer();
        openHome();
        // 首页上剩余份数最多的一格（只买它一份，不会买完）
        int position = 1;
        for (int i = 2; grid.findViewHolderForAdapterPosition(i) != null && cell(i) != null; i++) {
            if (cell(i).getRemainder() > cell(position).getRemainder()) position = i;
        }
        GoodsEntity.ItemsEntity cell = cell(position);
        Intent toDetail = tap(position);
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.title_tv);
        // Waits for both the title and the goods image, since they arrive separately.
        TestUtil.waitFor(() -> title.length() > 0 && ((ImageView) detail.findViewById(R.id.goods_iv)).getDrawable() != null);
        assertEquals(cell.getProductname(), title.getText());
        assertEquals("价格:" + cell.getParts() + "元", ((TextView) detail.findViewById(R.id.value_tv)).getText());
        // The participated and remaining counts are expected to add up to 1000 for this sale.
        assertEquals(1000, Integer.parseInt(((TextView) detail.findViewById(R.id.involved_in_tv)).getText().toString())
                + Integer.parseInt(((TextView) detail.findViewById(R.id.remaining_tv)).getText().toString()));
        // The start time's space between date and time is shown as a line break under the label.
        assertEquals("元拍开始时间\n" + cell.getStarttime().replace(' ', '\n'), ((TextView) detail.findViewById(R.id.start_time_tv)).getText());
        // Logged out, the lucky-number list is empty.
        assertEquals(0, ((ListView) detail.findViewById(R.id.listview)).getCount());

        // test1在服务器上买这一期的一份，登录后再打开详情：列出自己的幸运号码
        TestUtil.login("test1", "123456");
        ACache cache = ACache.get(main);
        // Buys one unit through the server with the stored token and parses the reply, so the
        // order number is known.
        BuyEntity buy = JSON.parseObject(OkHttpUtils.post().url(HttpConstans.url_buy).addHeader("token", cache.getAsString("token"))
                .addParams("name", "test1").addParams("uuid", cache.getAsString("uuid")).addParams("saleid", toDetail.getStringExtra("id"))
                .build().execute().body().string(), BuyEntity.class);
        assertTrue(buy.isResult());
        // A new detail built from the same intent loads while logged in, so it now lists the
        // user's numbers.
        final ListView numbers = (ListView) Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get().findViewById(R.id.listview);
        TestUtil.waitFor(() -> numbers.getCount() > 0);
        // 号码按买的先后排列，刚买的在最后一行
        assertEquals("" + buy.getOrdernum(), ((TextView) numbers.getAdapter().getView(numbers.getCount() - 1, null, numbers)
                .findViewById(R.id.item_goods_detail_record_tv_luckey_number)).getText());
    }

    @Test
    public void buttonsLoginBackToTabsThenCartAndReopen() throws Exception {
        TestUtil.startServer();
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", "j10user").addParams("phone", "13800000010")
                .addParams("pwd", Encrypt.MD5("bluledio" + "j10pass" + "yunpai")).build().execute().body().close();
        openHome();
        Intent toDetail = tap(1);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
        // This sale has no detail image, so the tap only shows a toast.
        TestUtil.click(detail, R.id.detail_rl);
        assertEquals("该商品没有详情图！", ShadowToast.getTextOfLatestToast());
        // 未登录：登录框 → LoginActivity；按返回取消时详情不动，登录成功则带RESULT_LOGIN回到首页，我的tab显示ID和余额
        TestUtil.click(detail, R.id.join_list_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_btn).performClick();
        Intent toLogin = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // A cancelled login result leaves the detail open and unchanged.
        shadowOf(detail).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertFalse(detail.isFinishing());
        // A successful login result closes the dialog and sets RESULT_LOGIN on the detail, ready
        // to be passed to the home screen.
        forward(TestUtil.login("j10user", "j10pass"), detail, toLogin);
        assertFalse(dialog.isShowing());
        assertEquals(GoodsDetailActivity.RESULT_LOGIN, shadowOf(detail).getResultCode());
        forward(detail, main, toDetail);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals("ID:" + ACache.get(main).getAsString("userid"), ((TextView) tabs.get(4).getView().findViewById(R.id.username_tv)).getText());
        // A newly registered user's balance is shown as 0.00.
        assertEquals("0.00", ((TextView) tabs.get(4).getView().findViewById(R.id.account_tv)).getText());

        // 已登录：加入清单 → 清单一行，详情重新打开；再立即参与 → 同一行数量2，切到清单tab
        toDetail = tap(1);
        detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
        // When logged in, adding to the list returns a result; the home screen adds the goods to
        // the cart and starts the same detail again, which the id check confirms.
        TestUtil.click(detail, R.id.join_list_btn);
        forward(detail, main, toDetail);
        assertEquals("添加购物车成功！", ShadowToast.getTextOfLatestToast());
        Intent reopened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(toDetail.getStringExtra("id"), reopened.getStringExtra("id"));
        detail = Robolectric.buildActivity(GoodsDetailActivity.class, reopened).setup().get();
        TestUtil.click(detail, R.id.immediately_join_btn);
        forward(detail, main, reopened);
        // Gives the home screen time to switch tabs and rebuild the cart list before the checks.
        TestUtil.idleFor(100);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.content_pager)).getCurrentItem());
        ListView cart = (ListView) tabs.get(3).getView().findViewById(R.id.listview);
        // Buying the same goods again raises the existing row's count to 2 instead of adding a
        // second row.
        assertEquals(1, cart.getChildCount());
        assertEquals(toDetail.getStringExtra("title"), ((TextView) cart.getChildAt(0).findViewById(R.id.title_tv)).getText());
        assertEquals("2", ((TextView) cart.getChildAt(0).findViewById(R.id.count_tv)).getText());
    }

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (RecyclerView) main.findViewById(R.id.activity_main_recyclerview);
        // More than two items and a laid-out row at position 1 are needed by the tests that read
        // and tap that row.
        TestUtil.waitFor(() -> grid.getAdapter().getItemCount() > 2 && grid.findViewHolderForAdapterPosition(1) != null);
    }

    private GoodsEntity.ItemsEntity cell(int position) {
        return (GoodsEntity.ItemsEntity) grid.findViewHolderForAdapterPosition(position).itemView.getTag();
    }

    /** 点首页第position格，返回打开详情的intent */
    private Intent tap(int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }
}
