/*
 * Checks a password change against the local server. A user is registered directly and logged in,
 * and the change screen must reject a wrong old password and accept the right one. Afterwards the
 * old password fails on the login screen and the new one is used to log in. A second test checks
 * the toasts raised for empty or mismatching fields, and the type helper fills all three fields
 * and presses save.
 */
package com.cb.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.cb.TestUtil;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** After a change only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void changedPasswordLogsInOldFails() throws Exception {
        TestUtil.startServer();
        register("j19pwd", "j19old1");
        TestUtil.login("j19pwd", "j19old1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The screen shows the name of the logged-in user, so the login must have completed before
        // it is built.
        assertEquals("j19pwd", ((TextView) change.findViewById(R.id.username_tv)).getText().toString());
        // 旧密码不对：不改
        type(change, "j19bad1", "j19new1", "j19new1");
        // Waits half a second for the server's reply to the wrong old password; if the screen is
        // still open, the change was refused.
        TestUtil.idleFor(500);
        assertFalse(change.isFinishing());
        type(change, "j19old1", "j19new1", "j19new1");
        // The screen finishes only after the server accepts the change, and the success toast
        // follows.
        TestUtil.waitFor(change::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());

        // A fresh login screen tries the old password; failure shows as the Login_failed toast
        // while the screen stays open.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.login_ed_username)).setText("j19pwd");
        ((EditText) old.findViewById(R.id.login_ed_password)).setText("j19old1");
        TestUtil.click(old, R.id.login_btn_login);
        String failed = old.getString(R.string.Login_failed);
        TestUtil.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        // The final login uses the new password.
        TestUtil.login("j19pwd", "j19new1");
    }

    @Test
    public void emptyAndMismatchToast() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, "", "j19new1", "j19new1");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(change, "j19old1", "", "j19new1");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(change, "j19old1", "j19new1", "");
        assertEquals("请再输入一次新密码", ShadowToast.getTextOfLatestToast());
        type(change, "j19old1", "j19new1", "j19new2");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    /** 准备用户：直接调服务器的注册接口 */
    private static void register(String name, String password) throws Exception {
        // The phone number is left empty, and the password is hashed after being wrapped between
        // two fixed strings before it is sent.
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", name)
                .addParams("pwd", Encrypt.MD5("bluledio" + password + "yunpai")).addParams("phone", "")
                .build().execute().body().close();
    }

    /**
     * Writes all three fields and then clicks save, so each call makes exactly one save attempt
     * with the given values.
     */
    private static void type(ChangePasswordActivity change, String old, String pwd, String again) {
        ((EditText) change.findViewById(R.id.password_et)).setText(old);
        ((EditText) change.findViewById(R.id.new_password_et)).setText(pwd);
        ((EditText) change.findViewById(R.id.comfrim_password_et)).setText(again);
        TestUtil.click(change, R.id.save_tv);
    }
}
