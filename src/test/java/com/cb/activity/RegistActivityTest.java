/*
 * Drives RegistActivity through type, which fills the name, password and phone fields and clicks
 * confirm. One test reaches it through LoginActivity's register link, registers a new user and
 * then logs that user in. The other checks the local input checks and the failure for a name that
 * is already taken.
 */
package com.cb.activity;

import android.content.Intent;
import android.widget.EditText;

import com.cb.TestUtil;
import com.cb.fragments.Fragment5;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen, then log in with the same name and password. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void registeredUserLogsIn() {
        TestUtil.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestUtil.click(login, R.id.login_layout_regist);
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        // The activity finishes only after a successful registration.
        type(regist, "j18reg", "j18secret", "13800000018");
        TestUtil.waitFor(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new credentials must end with Fragment5.RESULT_LOGIN.
        assertEquals(Fragment5.RESULT_LOGIN, shadowOf(TestUtil.login("j18reg", "j18secret")).getResultCode());
    }

    @Test
    public void registChecksToast() {
        TestUtil.startServer();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, "j18", "j18secret", "");
        // The local checks toast immediately, with no wait: here the name has 3 characters.
        assertEquals("用户名至少为4位", ShadowToast.getTextOfLatestToast());
        type(regist, "j18check", "j18se", "");
        // A 5-character password.
        assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
        type(regist, "j18check", "j18secret", "1380000");
        // A 7-digit phone number.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // test1 already exists, so the server refuses it; the empty phone passes the local checks.
        type(regist, "test1", "j18secret", "");
        TestUtil.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed registration keeps the page open.
        assertFalse(regist.isFinishing());
    }

    private static void type(RegistActivity regist, String name, String password, String phone) {
        ((EditText) regist.findViewById(R.id.regist_ed_username)).setText(name);
        ((EditText) regist.findViewById(R.id.regist_ed_password)).setText(password);
        ((EditText) regist.findViewById(R.id.regist_ed_phone_number)).setText(phone);
        TestUtil.click(regist, R.id.regist_btn_certain);
    }
}
