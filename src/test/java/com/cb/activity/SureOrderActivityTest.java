/*
 * Tests SureOrderActivity with sale ids and GoodsDetailEntity objects that add collects into two
 * parallel lists. start passes both lists in the intent with the share total, then waits until the
 * balance label shows the expected value. post sends form requests, with the cached token once the
 * app has logged in, so tests can read balances, sales and orders directly from the server before
 * and after paying. The three tests cover a successful balance payment, a user with no balance,
 * and a retry after one sale in the order cannot be bought.
 */
package com.cb.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cb.TestUtil;
import com.cb.entity.GoodsDetailEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SureOrderActivity: the goods and the balance; balance payment buys one share per sale id.
 */
@RunWith(RobolectricTestRunner.class)
public class SureOrderActivityTest {

    /**
     * ids and goods stay index-aligned because add appends to both.
     */
    private final ArrayList<Integer> ids = new ArrayList<Integer>();
    private final ArrayList<GoodsDetailEntity> goods = new ArrayList<GoodsDetailEntity>();

    @Test
    public void balancePaymentBuysOneSharePerSaleAndToastsTheLuckyNumbers() throws Exception {
        TestUtil.startServer();
        TestUtil.login("test1", "123456");
        // Balance before paying, compared after the purchase.
        int before = balance();
        // 剩得最少（最便宜）且买一份卖不完的两期
        JSONArray sales = JSON.parseObject(post(HttpConstans.url_goods, "page", "0", "sort", "min")).getJSONArray("items");
        // Keeps the first two sales whose remainder is at least 2, so one share leaves each sale
        // open; page 0 must contain two such sales.
        for (int i = 0; ids.size() < 2; i++) {
            if (sales.getJSONObject(i).getIntValue("remainder") >= 2) add(sales.getJSONObject(i));
        }
        // One share for each of the two sales.
        final SureOrderActivity activity = start(2, before + "");
        assertTrue(activity.findViewById(R.id.sure_order_layout_balance).isEnabled());
        // Two shares are shown as 2.00.
        assertEquals("2.00", text(activity, R.id.sure_order_tv_money));
        assertEquals("2", text(activity, R.id.sure_order_tv_count));
        ListView list = (ListView) activity.findViewById(R.id.sure_order_listview);
        assertEquals(2, list.getChildCount());
        assertEquals(goods.get(1).getProductname(), ((TextView) list.getChildAt(1).findViewById(R.id.item_sure_order_tv_name)).getText().toString());

        TestUtil.click(activity, R.id.sure_order_btn_settlement);
        TestUtil.waitFor(() -> activity.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("购买成功\n幸运号码:\n"));
        for (int id : ids) {
            JSONArray orders = JSON.parseObject(post(HttpConstans.url_goods_detail, "id", "" + id, "name", "test1")).getJSONArray("orders");
            // For each sale, its newest order, the last one in orders, must appear in the toast on
            // a line of its own.
            assertTrue(toast.contains("\n" + orders.getJSONObject(orders.size() - 1).getString("ordernum") + "\n"));
        }
        // Each share costs 1 of balance, so two shares leave before - 2.
        assertEquals(before - 2, balance());
        // The first broadcast sent must be the one that clears the shopping cart.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(SureOrderActivity.CLEAN_SHOPPING_CAR, broadcast.getAction());
    }

    @Test
    public void zeroBalanceDisablesTheRowAndFailsTheBuyWhileTheOtherChannelsToast() throws Exception {
        TestUtil.startServer();
        // A newly registered user, whose balance label must then read 0.
        post(HttpConstans.url_regist, "name", "j15user", "pwd", Encrypt.MD5("bluledio" + "123456" + "yunpai"), "phone", "13800000015");
        TestUtil.login("j15user", "123456");
        JSONObject sale = JSON.parseObject(post(HttpConstans.url_goods, "page", "0")).getJSONArray("items").getJSONObject(0);
        add(sale);
        SureOrderActivity activity = start(1, "0");
        // With a balance of 0, the balance row is disabled.
        assertFalse(activity.findViewById(R.id.sure_order_layout_balance).isEnabled());

        // 余额不够：买不成，提示失败，进度框关掉，页面不关
        TestUtil.click(activity, R.id.sure_order_btn_settlement);
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败,请重新购买", ShadowToast.getTextOfLatestToast());
        // The progress popup must be closed after the failure.
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(activity.isFinishing());
        // The sale's count is unchanged, so nothing was bought.
        assertEquals(sale.getIntValue("count"), JSON.parseObject(post(HttpConstans.url_goods_detail, "id", "" + ids.get(0))).getIntValue("count"));

        TestUtil.click(activity, R.id.sure_order_radio_alipay);
        TestUtil.click(activity, R.id.sure_order_btn_settlement);
        // The other channels only toast and never call the server.
        assertEquals("尚未开通支付宝支付,请用余额支付", ShadowToast.getTextOfLatestToast());
        TestUtil.click(activity, R.id.sure_order_radio_wechat);
        TestUtil.click(activity, R.id.sure_order_btn_settlement);
        assertEquals("尚未开通微信支付,请用余额支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRetryAfterAFailedSaleBuysOnlyWhatIsLeft() throws Exception {
        TestUtil.startServer();
        TestUtil.login("test1", "123456");
        // 剩得较多的一期，买两份也卖不完
        JSONObject sale = JSON.parseObject(post(HttpConstans.url_goods, "page", "0", "sort", "min")).getJSONArray("items").getJSONObject(9);
        add(sale);
        // 第二份是没有的一期，每次都买不成
        add((JSONObject) sale.clone());
        // Only ids[1] changes: goods[1] still describes the real sale, so two rows are shown while
        // the second purchase targets id 99999.
        ids.set(1, 99999);
        // The balance is read after login, so the label check in start waits for the live value.
        SureOrderActivity activity = start(2, balance() + "");
        TestUtil.click(activity, R.id.sure_order_btn_settlement);
        TestUtil.waitFor(() -> "支付失败,请重新购买".equals(ShadowToast.getTextOfLatestToast()));
        TestUtil.idleFor(500);
        TestUtil.click(activity, R.id.sure_order_btn_settlement);
        TestUtil.idleFor(1000);
        assertFalse(activity.isFinishing());
        // The first attempt already bought one share of the real sale, and the retry must not buy
        // it again, so the count rises by exactly one and the page stays open.
        assertEquals(sale.getIntValue("count") + 1, JSON.parseObject(post(HttpConstans.url_goods_detail, "id", "" + ids.get(0))).getIntValue("count"));
    }

    private void add(JSONObject sale) {
        ids.add(sale.getInteger("id"));
        goods.add(JSON.parseObject(sale.toJSONString(), GoodsDetailEntity.class));
    }

    private SureOrderActivity start(int total, final String balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putIntegerArrayListExtra("sail_ids", ids).putExtra("goods_detail_entitys", goods).putExtra("total", total);
        final SureOrderActivity activity = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
        // Waits until the balance request has been answered and shown.
        TestUtil.waitFor(() -> text(activity, R.id.sure_order_tv_balance).equals(balance));
        return activity;
    }

    private static String text(SureOrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int balance() throws Exception {
        // The uuid is only in the cache after TestUtil.login.
        String uuid = ACache.get(RuntimeEnvironment.getApplication()).getAsString("uuid");
        return JSON.parseObject(post(HttpConstans.url_obtain_balance, "uuid", uuid)).getIntValue("money");
    }

    //登录后带上token
    private static String post(String url, String... kv) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // kv holds key/value pairs; an odd length throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String token = ACache.get(RuntimeEnvironment.getApplication()).getAsString("token");
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        // Without a cached token, as for a registration before any login, the request is sent with
        // no token header.
        return new OkHttpClient().newCall((token == null ? request : request.header("token", token)).build()).execute().body().string();
    }
}
