/*
 * Drives PayActivity under Robolectric against the server started by TestUtil. An order is first
 * placed over plain HTTP, and start packs its paycount, orderno and timeout into the activity's
 * start intent. The first test checks the shown amount and order number, and that the countdown
 * ticks as the main looper is advanced. It then selects each payment radio button in turn,
 * inspects the charge handed to PaymentActivity, and replays that activity's result so PayActivity
 * shows its dialog. The second test uses an order number the server never issued and lets the
 * countdown run out.
 */
package com.cb.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cb.TestUtil;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.pingplusplus.android.PaymentActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PayActivity with the server's order; each channel checks the order, gets a charge and the Ping++ stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void eachChannelChargesTheOrderAndShowsTheAnswer() throws Exception {
        TestUtil.startServer();
        // Takes the id of the first sale on page 0 of the goods list. The order below buys one
        // share of it, which is why the screen must show 1.00 and every charge must carry amount
        // 100.
        String sale = JSON.parseObject(post(HttpConstans.url_goods, "page", "0")).getJSONArray("items").getJSONObject(0).getString("id");
        // 和清单结算一样向服务器下单
        JSONObject order = JSON.parseObject(post(HttpConstans.url_pay, "data", "{\"name\":\"test1\",\"items\":[{\"count\":1,\"saleid\":" + sale + "}]}"));
        // The timeout is in milliseconds, as the divisions by 1000 below show.
        long timeout = order.getLongValue("timeout");
        PayActivity activity = start(order.getString("paycount"), order.getString("orderno"), timeout);
        assertEquals("1.00", text(activity, R.id.money_tv));
        assertEquals(order.getString("orderno"), text(activity, R.id.order_number_tv));
        int left = seconds(text(activity, R.id.time_tv));
        // A second may already have passed between setup and this read, so either timeout/1000 or
        // one less is accepted; a timeout of 600000 allows 600 or 599.
        assertTrue(left <= timeout / 1000 && left >= timeout / 1000 - 1);
        // Advancing the paused main looper by exactly one second must produce exactly one
        // countdown tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left - 1, seconds(text(activity, R.id.time_tv)));

        // buttons and channels are parallel arrays: checking buttons[i] must yield a charge whose
        // channel is channels[i].
        int[] buttons = {R.id.wechat_rb, R.id.alipay_rb, R.id.yinlian_rb};
        String[] channels = {"wx", "alipay", "upacp"};
        final ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) activity.findViewById(buttons[i])).setChecked(true);
            TestUtil.click(activity, R.id.submit_tv);
            // The charge comes back from the server asynchronously, so the test waits with peek,
            // which does not consume the intent. The get below then removes it, so the next pass
            // sees only its own start.
            TestUtil.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            Intent intent = shadow.getNextStartedActivityForResult().intent;
            assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
            JSONObject charge = JSON.parseObject(intent.getStringExtra(PaymentActivity.EXTRA_CHARGE));
            assertEquals(channels[i], charge.getString("channel"));
            assertEquals(100, charge.getIntValue("amount"));
            assertEquals(order.getString("orderno"), charge.getString("order_no"));
            // Builds PaymentActivity from the very intent PayActivity started, so its result code
            // and result intent can be replayed into PayActivity through receiveResult.
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
            shadow.receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Every channel must end in the same dialog text, because the PaymentActivity answer
            // here does not depend on the channel.
            assertEquals("fail\n本机没有支付客户端\n未付款", shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }

        // 连点两下确认支付：只查一次订单，只有一个支付页
        activity.findViewById(R.id.submit_tv).performClick();
        // Both clicks are issued back to back with performClick, before any server response has
        // been handled.
        activity.findViewById(R.id.submit_tv).performClick();
        TestUtil.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        // Consumes the one expected payment intent.
        shadow.getNextStartedActivityForResult();
        TestUtil.idleFor(500);
        // After another 500 ms of idling, no second payment intent may have been queued.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void unknownOrderToastsAndTheEndOfTheCountdownStopsPaying() throws Exception {
        TestUtil.startServer();
        // The order number is not one the server issued. The 5000 ms timeout gives a 5-second
        // countdown, which the 6-second idle below outlasts.
        PayActivity activity = start("3", "20000101000000", 5000);
        TestUtil.click(activity, R.id.submit_tv);
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单已经过期了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // 倒计时结束：时间隐藏，确认支付不再有反应
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.findViewById(R.id.time_tv).getVisibility());
        // Resets the toast record so the zero count below covers only the click made after the
        // countdown ended.
        ShadowToast.reset();
        TestUtil.click(activity, R.id.submit_tv);
        TestUtil.idleFor(500);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Puts the values in a Bundle under the key "data" inside the intent. setup runs the create,
     * start and resume steps, and idling the main looper then runs work posted during them before
     * callers read the views.
     */
    private PayActivity start(String paycount, String orderno, long timeout) {
        Bundle data = new Bundle();
        data.putString("paycount", paycount);
        data.putString("orderno", orderno);
        data.putLong("timeout", timeout);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("data", data);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String text(PayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Splits a minutes-and-seconds label on the two unit characters: "9分58秒" gives "9" and "58",
     * so 9*60+58 = 598.
     */
    private static int seconds(String time) {
        String[] parts = time.split("分|秒");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * Blocking OkHttp form POST with one key/value pair that returns the raw body; it is made from
     * the test itself, not through the app.
     */
    private static String post(String url, String key, String value) throws Exception {
        Request request = new Request.Builder().url(url).post(new FormEncodingBuilder().add(key, value).build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
