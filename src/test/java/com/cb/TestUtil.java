/*
 * Gives Robolectric tests a shared stub server, plus loops that run the main looper while answers
 * arrive from other threads. startServer sets system properties once per JVM and then starts
 * ShopServer. The address it picks reaches the app through HttpConstans, which reads yunpai.server
 * when it loads, so tests call startServer before using it. waitFor and idleFor idle the main
 * looper again and again, with 20 ms sleeps in between, so queued callbacks run; login and click
 * are built on them.
 */
package com.cb;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cb.activity.LoginActivity;
import com.cb.yunpai.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stub server, waiting for answers on the main looper, logging in through LoginActivity.
 */
public class TestUtil {

    public interface Condition {
        boolean met();
    }

    public static void startServer() {
        // 不同沙箱的类加载器各有一份ShopServer，用系统属性记住已经启动
        if (System.getProperty("yunpai.started") != null) return;
        System.setProperty("yunpai.started", "true");
        System.setProperty("yunpai.lotteryDelay", "1500");
        // 每个测试JVM用自己的空闲端口，几个构建同时跑也不冲突
        if (System.getProperty("yunpai.server") == null) {
            // Port 0 makes the OS pick a free port; try-with-resources closes the socket at once,
            // so ShopServer can bind the port.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty("yunpai.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        ShopServer.start();
    }

    /** Idles the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.met()) return;
            // Fails the test with "timed out" after 15 seconds. The condition is checked after
            // each idle, so a condition that already holds returns after a single idle.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unlike waitFor, this runs for the whole time with no early exit and never fails.
     */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types the name and password into LoginActivity, taps 登录 and waits for it to finish. */
    public static LoginActivity login(String name, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_ed_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_ed_password)).setText(password);
        // Login is asynchronous and success is judged by the activity finishing, so a rejected
        // login makes waitFor time out.
        activity.findViewById(R.id.login_btn_login).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        });
        return activity;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs the tasks the click posted, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
