/*
 * Tests RechargeActivity with test1 logged in. start fetches the same amount list the activity
 * shows into moneys, then waits until the grid has one cell per amount plus a trailing input cell.
 * pay clicks submit, waits for the PaymentActivity intent, builds that activity and returns its
 * result to the recharge page. The tests cover a chosen amount and channel, the rules of the
 * free-amount input, and a reused grid cell showing its own amount and bonus.
 */
package com.cb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cb.TestUtil;
import com.cb.httputil.HttpConstans;
import com.cb.view.MessageDialog;
import com.cb.yunpai.R;
import com.pingplusplus.android.PaymentActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RechargeActivity: the server's amounts and a free amount; a channel makes a charge and opens the Ping++ stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Amount items as the server returns them. Index i matches grid cell i, and index
     * moneys.size() is the input cell.
     */
    private JSONArray moneys;
    private GridView grid;

    @Test
    public void chosenAmountIsChargedThroughTheChosenChannel() throws Exception {
        RechargeActivity activity = start();
        JSONObject second = moneys.getJSONObject(1);
        assertEquals(second.getString("money"), ((TextView) grid.getChildAt(1).findViewById(R.id.money_tv)).getText().toString());
        // Clicking the cell's container selects the second amount.
        grid.getChildAt(1).findViewById(R.id.temple_money_rl).performClick();
        ((RadioButton) activity.findViewById(R.id.alipay_rb)).setChecked(true);
        JSONObject charge = JSON.parseObject(pay(activity).getStringExtra(PaymentActivity.EXTRA_CHARGE));
        assertEquals("alipay", charge.getString("channel"));
        // The charge is in hundredths, so an amount of 50 must give 5000.
        assertEquals(second.getIntValue("money") * 100, charge.getIntValue("amount"));
        assertEquals("test1账户充值", charge.getString("body"));
        // 未付款：进度框已关，不再弹框
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MessageDialog && !progress.isShowing());

        // 付款成功时弹出消息框
        PaymentActivity.setPaid(true);
        try {
            pay(activity);
        } finally {
            PaymentActivity.setPaid(false);
        }
        Dialog done = ShadowDialog.getLatestDialog();
        // done != progress proves a new dialog was shown rather than the progress dialog being
        // reopened.
        assertTrue(done instanceof MessageDialog && done.isShowing() && done != progress);
    }

    @Test
    public void freeAmountIsCappedLeadingZeroClearedAndNoAmountToasts() throws Exception {
        RechargeActivity activity = start();
        // Nothing is selected or typed yet, so submitting only toasts and starts no payment page.
        TestUtil.click(activity, R.id.submit_tv);
        assertEquals("请选择或者输入您要充值的金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The input cell is the one after the last amount.
        EditText input = (EditText) grid.getChildAt(moneys.size()).findViewById(R.id.input_et);
        input.setText("0");
        // An input of 0 is cleared.
        assertEquals("", input.getText().toString());
        input.setText("1500");
        // An input above 1000 is cut back to 1000.
        assertEquals("1000", input.getText().toString());
        JSONObject charge = JSON.parseObject(pay(activity).getStringExtra(PaymentActivity.EXTRA_CHARGE));
        // No radio button is touched in this test, so wx is the channel charged by default.
        assertEquals("wx", charge.getString("channel"));
        // 1000 times 100 gives 100000.
        assertEquals(100000, charge.getIntValue("amount"));
    }

    @Test
    public void aRecycledCellShowsItsOwnAmountAndBonus() throws Exception {
        start();
        Adapter adapter = grid.getAdapter();
        int zero = 0, bonus = 0;
        while (moneys.getJSONObject(zero).getIntValue("handsel") != 0) zero++;
        while (moneys.getJSONObject(bonus).getIntValue("handsel") == 0) bonus++;
        // 没有赠送的格子和输入格子的视图，拿去显示有赠送的金额
        for (View old : new View[]{adapter.getView(zero, null, grid), adapter.getView(moneys.size(), null, grid)}) {
            // Passing old as convertView makes the adapter reuse a cell built for a different kind
            // of item, so every field must be set again for this item.
            View cell = adapter.getView(bonus, old, grid);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.money_tv).getVisibility());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.handsel_tv).getVisibility());
            assertEquals("送" + moneys.getJSONObject(bonus).getString("handsel") + "元", ((TextView) cell.findViewById(R.id.handsel_tv)).getText().toString());
            assertTrue(cell.findViewById(R.id.input_et).getVisibility() != View.VISIBLE);
        }
    }

    private RechargeActivity start() throws Exception {
        TestUtil.startServer();
        TestUtil.login("test1", "123456");
        Request request = new Request.Builder().url(HttpConstans.url_temple_money).build();
        moneys = JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("items");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridview);
        // Waits for one child per amount plus the input cell.
        TestUtil.waitFor(() -> grid.getChildCount() == moneys.size() + 1);
        return activity;
    }

    //立即充值，把Ping++页的回答交回充值页
    private static Intent pay(RechargeActivity activity) {
        TestUtil.click(activity, R.id.submit_tv);
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Replays PaymentActivity's result into the recharge page, as the system would on return.
        shadowOf(activity).receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        return intent;
    }
}
