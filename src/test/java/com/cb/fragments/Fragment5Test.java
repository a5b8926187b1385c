/*
 * Robolectric tests for the me tab, taken here as the fifth fragment of MainActivity, and for
 * UserInfoActivity. Each test starts the server, registers a new user over HTTP and logs in
 * through TestUtil before it builds the activity, so ACache already holds that user's userid. The
 * tests then check what the views show, which clicks start which activity, and what logging out
 * removes from the cache and the screen.
 */
package com.cb.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.TestUtil;
import com.cb.activity.AddressManagementActivity;
import com.cb.activity.ChangePasswordActivity;
import com.cb.activity.MainActivity;
import com.cb.activity.ReceiptAddressActivity;
import com.cb.activity.UserInfoActivity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and UserInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class Fragment5Test {

    @Test
    public void meTabRefreshesBalanceAndLogsOut() throws Exception {
        TestUtil.startServer();
        register("j20me", "j20pass");
        TestUtil.login("j20me", "j20pass");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The value 7.5 differs from the 0.00 that the wait below expects, so a tab that only
        // showed the cached balance would never meet that wait.
        cache.put("money", "7.5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 4 depends on the order in which MainActivity adds its fragments; if the tabs are
        // reordered, this cast fails with a ClassCastException.
        Fragment5 me = (Fragment5) main.getSupportFragmentManager().getFragments().get(4);
        assertEquals("ID:" + cache.getAsString("userid"), text(me, R.id.username_tv));
        // 缓存的余额换成服务器的
        TestUtil.waitFor(() -> "0.00".equals(text(me, R.id.account_tv)));

        // All seven entries must show the same toast text. Resetting ShadowToast before each click
        // stops a toast left by the previous entry from passing the check.
        for (int id : new int[]{R.id.cloud_purchase_records, R.id.recharge_record, R.id.acquired_goods, R.id.the_sun,
                R.id.account_details, R.id.edit_profile, R.id.recharge_tv}) {
            ShadowToast.reset();
            me.getView().findViewById(id).performClick();
            assertEquals("改功能尚未开启，敬请期待！", ShadowToast.getTextOfLatestToast());
        }
        me.getView().findViewById(R.id.receipt_address).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the next click
        // sees only what that click started.
        assertEquals(ReceiptAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        me.getView().findViewById(R.id.modify_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logout_tv opens a dialog, and the checks below follow the click on that dialog's
        // logout_btn.
        me.getView().findViewById(R.id.logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_btn).performClick();
        assertNull(cache.getAsString("token"));
        assertEquals("未登录", text(me, R.id.username_tv));
        assertEquals("", text(me, R.id.account_tv));
        // 退出后要先登录
        me.getView().findViewById(R.id.receipt_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a token, the click must show a LoginDialog. The null below proves this click
        // started nothing, because the two earlier intents were already taken by the asserts
        // above.
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userInfoShowsCachedUserAndLogsOut() throws Exception {
        TestUtil.startServer();
        register("j21info", "j21pass");
        TestUtil.login("j21info", "j21pass");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(cache.getAsString("userid"), ((TextView) info.findViewById(R.id.userinfo_tv_uuid)).getText().toString());
        assertEquals("j21info", ((TextView) info.findViewById(R.id.userinfo_tv_username)).getText().toString());
        ImageView head = (ImageView) info.findViewById(R.id.userinfo_img_head_protrait);
        // The head portrait is set later, not during setup, so the test waits for a drawable.
        TestUtil.waitFor(() -> head.getDrawable() != null);

        TestUtil.click(info, R.id.userinfo_layout_address_administration);
        assertEquals(AddressManagementActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // setAccount gives the QQ platform a signed-in account, and getPlatform returns one shared
        // Platform per name. The null user id checked below therefore means the activity cleared
        // this same account.
        ShareSDK.getPlatform(QQ.NAME).setAccount("j21openid", "j21nick", "", "j21token");
        List<String> got = new ArrayList<String>();
        // If no LOG_OUT broadcast arrives, got.get(0) below throws IndexOutOfBoundsException
        // rather than failing an equality check.
        info.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter(UserInfoActivity.LOG_OUT));
        TestUtil.click(info, R.id.userinfo_layout_log_out);
        assertNull(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId());
        assertNull(cache.getAsString("token"));
        assertEquals(UserInfoActivity.LOG_OUT, got.get(0));
        assertTrue(info.isFinishing());
    }

    /**
     * Registers through the app's registration URL with an empty phone, sending the password as an
     * MD5 of it placed between two fixed strings. The response is closed unread, so a rejected
     * registration is not detected here.
     */
    private static void register(String name, String password) throws Exception {
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", name)
                .addParams("pwd", Encrypt.MD5("bluledio" + password + "yunpai")).addParams("phone", "")
                .build().execute().body().close();
    }

    private static String text(Fragment5 me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }
}
