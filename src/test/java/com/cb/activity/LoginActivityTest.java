/*
 * Tests logging in against the local server. Logging in from the last tab's login dialog caches
 * the name and a non-plain password and shows the ID and balance. Login is refused with toasts
 * when offline, when the name or password is too short, and when the password is wrong.
 * Third-party buttons report an authorisation error until a QQ account is set on the platform;
 * after that, two logins return the same user id.
 */
package com.cb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cb.TestUtil;
import com.cb.fragments.Fragment5;
import com.cb.httputil.ACache;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, and third-party login through the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginFromMeTabShowsIdAndBalance() {
        TestUtil.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 4 is the last tab's fragment, whose views are checked after the result comes back.
        Fragment5 me = (Fragment5) main.getSupportFragmentManager().getFragments().get(4);
        TestUtil.click(main, R.id.content_tab_5);
        // Logged out, this option opens the login dialog instead of the change-password screen.
        me.getView().findViewById(R.id.modify_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.login_btn).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        type(login, "test1", "123456");
        TestUtil.waitFor(login::isFinishing);
        ACache cache = ACache.get(login);
        assertEquals("test1", cache.getAsString("username"));
        // The cached password must not be the plain one that was typed.
        assertNotEquals("123456", cache.getAsString("password"));
        Intent data = shadowOf(login).getResultIntent();
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), data);
        assertEquals("ID:" + cache.getAsString("userid"), text(me.getView().findViewById(R.id.username_tv)));
        // The balance is the money extra from the result with ".00" added.
        assertEquals(data.getStringExtra("money") + ".00", text(me.getView().findViewById(R.id.account_tv)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginChecksToast() {
        TestUtil.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected network info rather than null is used here; the toast comes at once
        // because the check runs before any request.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        type(login, "test1", "123456");
        assertEquals("服务器或网络不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A three-character name is below the minimum of four, and a five-character password is
        // below the 6 to 20 range.
        type(login, "tes", "123456");
        assertEquals("用户名至少4位", ShadowToast.getTextOfLatestToast());
        type(login, "test1", "12345");
        assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
        type(login, "test1", "654321");
        String wrong = login.getString(R.string.Login_failed);
        TestUtil.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login must not leave a token in the cache.
        assertNull(ACache.get(login).getAsString("token"));
    }

    @Test
    public void thirdPartyLogin() {
        TestUtil.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.login_layout_third_login_qq, R.id.login_layout_third_login_weibo, R.id.login_layout_third_login_weixin}) {
            // The toast is reset on each pass so a toast left from the previous button cannot
            // satisfy the check.
            ShadowToast.reset();
            TestUtil.click(login, id);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权操作遇到错误"));
        }
        assertFalse(login.isFinishing());

        // With an account set on the QQ platform, the QQ button logs in without the error.
        ShareSDK.getPlatform(QQ.NAME).setAccount("j17openid", "j17nick", "http://127.0.0.1/j17.png", "j17token");
        String first = otherLogin();
        assertEquals("j17nick", ACache.get(login).getAsString("username"));
        // 再次登录还是同一个账号
        assertEquals(first, otherLogin());
        // Removes the account so later tests start without one.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
    }

    /**
     * Each call builds a fresh login screen, so the two calls are separate logins of the same
     * account.
     */
    private String otherLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestUtil.click(login, R.id.login_layout_third_login_qq);
        TestUtil.waitFor(login::isFinishing);
        assertEquals(Fragment5.RESULT_LOGIN, shadowOf(login).getResultCode());
        return shadowOf(login).getResultIntent().getStringExtra("userid");
    }

    private static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_ed_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_ed_password)).setText(password);
        TestUtil.click(login, R.id.login_btn_login);
    }

    /**
     * Takes an Object so the result of findViewById can be passed without a cast at each call.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
