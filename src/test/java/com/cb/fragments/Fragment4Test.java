/*
 * Tests the cart tab Fragment4, fed by the cart buttons in the home grid, and settlement. Each
 * test calls start with its own user name, which registers and logs in that user, opens
 * MainActivity through a kept controller and waits for the grid's first cells. addToCart clicks a
 * cell's cart button and returns the goods bound to it, and row reads a cart row's views. The cart
 * fragment is index 3 of the activity's fragments.
 */
package com.cb.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cb.TestUtil;
import com.cb.activity.LoginActivity;
import com.cb.activity.MainActivity;
import com.cb.activity.PayActivity;
import com.cb.entity.GoodsEntity;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 清单tab的行、数量、合计和删除；结算（空清单、未登录、登录后打开支付页）。
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment4Test {

    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Fragment4 cart;

    @Test
    public void rowsCountsTotalAndDelete() throws Exception {
        start("j11user");
        // 首页第一格的购物车按钮点两次，第二格点一次
        GoodsEntity.ItemsEntity a = addToCart(1), b = addToCart(2);
        addToCart(1);
        // The count shows distinct rows, not pieces, so it is "2".
        assertEquals("2", cart.count_tv.getText());
        // For example a with parts 3 and b with parts 5 give "11.00".
        assertEquals(String.format("%.2f", 2.0 * a.getParts() + b.getParts()), cart.money_tv.getText());
        assertEquals(a.getProductname(), row(0, R.id.title_tv).getText());
        assertEquals("2", row(0, R.id.count_tv).getText());
        assertEquals("1", row(1, R.id.count_tv).getText());
        assertEquals(String.format("单价:%.2f元", (double) b.getParts()), row(1, R.id.money_tv).getText());
        // Deletes the first row, a, so only b is left in the count and total.
        cart.listview.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        assertEquals("1", cart.count_tv.getText());
        assertEquals(String.format("%.2f", (double) b.getParts()), cart.money_tv.getText());

        // 重新打开：清单从数据库读出剩下的一行和合计；删光后合计是0.00
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new activity must rebuild the cart from the database, not from the old fragment.
        cart = (Fragment4) main.getSupportFragmentManager().getFragments().get(3);
        TestUtil.idleFor(100);
        assertEquals(1, cart.listview.getChildCount());
        assertEquals(b.getProductname(), row(0, R.id.title_tv).getText());
        assertEquals(String.format("%.2f", (double) b.getParts()), cart.money_tv.getText());
        // 清单的视图重建后，行、行数和合计都不重复
        main.getSupportFragmentManager().beginTransaction().detach(cart).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(cart).commitNow();
        TestUtil.idleFor(100);
        // After the view is rebuilt, the adapter still holds one row.
        assertEquals(1, cart.listview.getAdapter().getCount());
        assertEquals("1", cart.count_tv.getText());
        assertEquals(String.format("%.2f", (double) b.getParts()), cart.money_tv.getText());
        cart.listview.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        assertEquals("0", cart.count_tv.getText());
        assertEquals("0.00", cart.money_tv.getText());
    }

    @Test
    public void settleEmptyLoggedOutThenLoggedInOpensPay() throws Exception {
        start("j12user");
        // Before anything is added, settling only shows the empty-cart toast.
        cart.settlement_btn.performClick();
        assertEquals("您的购物车为空，请先添加你要购买的商品！", ShadowToast.getTextOfLatestToast());
        GoodsEntity.ItemsEntity a = addToCart(1);
        // 在我的tab退出登录后结算：登录框，点登录打开LoginActivity
        TestUtil.click(main, R.id.logout_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_btn).performClick();
        cart.settlement_btn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 登录后结算：订单到了服务器（有效），支付页显示订单号、金额和倒计时
        TestUtil.login("j12user", "j12pass");
        cart.settlement_btn.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can read
        // it next.
        TestUtil.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(main).getNextStartedActivity();
        Bundle data = toPay.getBundleExtra("data");
        // The server must report the order number in the pay intent as valid.
        assertEquals("{\"result\":true}", OkHttpUtils.post().url(HttpConstans.url_order_valid)
                .addParams("orderno", data.getString("orderno")).build().execute().body().string());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        TestUtil.idleFor(100);
        assertEquals(data.getString("orderno"), ((TextView) pay.findViewById(R.id.order_number_tv)).getText());
        assertEquals(String.format("%.2f", (double) a.getParts()), ((TextView) pay.findViewById(R.id.money_tv)).getText());
        TextView time = (TextView) pay.findViewById(R.id.time_tv);
        // timeout is in milliseconds; for example 900000 gives 900, so the first reading must fall
        // between 896 and 900.
        int first = seconds(time), timeout = (int) (data.getLong("timeout") / 1000);
        assertTrue(first <= timeout && first > timeout - 5);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three simulated seconds the countdown must have dropped by at least two.
        assertTrue(seconds(time) <= first - 2);

        // 订单还没回来就离开了：回来时什么也不做
        cart.settlement_btn.performClick();
        // The activity is destroyed before the order reply arrives; after a second nothing may
        // have been started.
        controller.pause().stop().destroy();
        TestUtil.idleFor(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** 注册name（密码把user换成pass）并登录，打开主界面等首页加载 */
    private void start(String name) throws Exception {
        TestUtil.startServer();
        // For example "j12user" gets "j12pass".
        String pwd = name.replace("user", "pass");
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", name).addParams("phone", "13800000011")
                .addParams("pwd", Encrypt.MD5("bluledio" + pwd + "yunpai")).build().execute().body().close();
        TestUtil.login(name, pwd);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        cart = (Fragment4) main.getSupportFragmentManager().getFragments().get(3);
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.activity_main_recyclerview);
        // A holder at position 2 means the header and the first two goods cells are laid out,
        // which addToCart(1) and addToCart(2) need.
        TestUtil.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
    }

    /** 点首页第position格的购物车按钮 */
    private GoodsEntity.ItemsEntity addToCart(int position) {
        // position is an adapter position, with the header at 0.
        View cell = ((RecyclerView) main.findViewById(R.id.activity_main_recyclerview)).findViewHolderForAdapterPosition(position).itemView;
        cell.findViewById(R.id.item_list_of_goods_layout_shopping_car).performClick();
        TestUtil.idleFor(100);
        // The cell's tag is read as the goods item bound to that cell.
        return (GoodsEntity.ItemsEntity) cell.getTag();
    }

    private TextView row(int index, int id) {
        return (TextView) cart.listview.getChildAt(index).findViewById(id);
    }

    private static int seconds(TextView time) {
        // Splits on 分 or 秒; for example "14分59秒" gives 14 and 59, so 899 seconds.
        String[] t = time.getText().toString().split("分|秒");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }
}
