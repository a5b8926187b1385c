/*
 * Robolectric tests for BannerView, first built by hand from three image URLs and then as the
 * banner in MainActivity's header. The helpers reach into the view tree by position: the banner's
 * first child holds the ViewFlipper at index 0 and, at index 1, a container whose first child
 * holds one dot per image. A change to that layout therefore breaks every check. A tap or swipe is
 * faked with one down and one up event, and each test turns auto-play off.
 */
package com.cb.view.bannerview;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.cb.TestUtil;
import com.cb.activity.MainActivity;
import com.cb.activity.TopNavActivity;
import com.cb.entity.NavBarEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * BannerView的图片、圆点、自动播放、点击回调；首页头部的轮播图点开TopNavActivity
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private static ViewFlipper flipper(BannerView banner) {
        return (ViewFlipper) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    private static ViewGroup dots(BannerView banner) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(1)).getChildAt(0);
    }

    //当前的圆点不可用，其余可用
    private static void assertDot(BannerView banner, int index) {
        // The dot of the shown image is the disabled one and every other dot is enabled; for index
        // 2 of three dots, the expected states are enabled, enabled, disabled.
        assertEquals(index, flipper(banner).getDisplayedChild());
        for (int i = 0; i < dots(banner).getChildCount(); i++) {
            assertEquals(i != index, dots(banner).getChildAt(i).isEnabled());
        }
    }

    //手指在x1按下、x2抬起
    private static void touch(View view, float x1, float x2) {
        // Both events share y = 50 and downTime 0, with the up 10 ms after the down, so the two
        // points differ only in x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, 50, 0));
    }

    @Test
    public void itemsDotsAutoPlayAndTap() {
        TestUtil.startServer();
        final BannerView banner = new BannerView(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 3; i++) {
            banner.addBannerItemView(HttpConstans.base + "images/banner" + i + ".png");
        }
        assertEquals(3, flipper(banner).getChildCount());
        assertEquals(3, dots(banner).getChildCount());
        // Puts the first image on show, so auto-play below starts counting from index 0.
        banner.setBannerDefaultView(0);
        assertDot(banner, 0);

        // 自动播放：每次换下一张，圆点跟着
        banner.setAutoPlayBanner(true, 0);
        // The wait ends when the third and last image is shown, after two advances from index 0.
        TestUtil.waitFor(new TestUtil.Condition() {
            public boolean met() {
                return flipper(banner).getDisplayedChild() == 2;
            }
        });
        // 再次启动先停掉前一个计时器，所以停下后不再换
        banner.setAutoPlayBanner(true, 60000);
        banner.setAutoPlayBanner(false, 0);
        // During 2.5 s of idling, neither timer changes the image, so the shown index stays 2 and
        // its dot stays disabled.
        TestUtil.idleFor(2500);
        assertDot(banner, 2);

        // A one-element array lets the anonymous listener write the index; -1 means no tap was
        // reported.
        final int[] tapped = {-1};
        banner.setBannerItemClickListener(new BannerItemClickListener() {
            @Override
            public void onBannerItemClickListener(int index) {
                tapped[0] = index;
            }
        });
        // 左滑下一张（回到第一张），右滑上一张，都不算点击
        touch(banner, 200, 100);
        // A left swipe from the last image wraps to index 0, and a right swipe from 0 goes back to
        // 2, the last.
        assertDot(banner, 0);
        touch(banner, 100, 200);
        assertDot(banner, 2);
        assertEquals(-1, tapped[0]);
        // 移动不超过10像素算点击，报告当前一张
        touch(banner, 100, 110);
        assertEquals(2, tapped[0]);
        banner.setAutoPlayBanner(false, 0);
    }

    @Test
    public void homeBannerOpensTopNav() throws Exception {
        TestUtil.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The nav list is fetched separately with a plain OkHttpClient, so the test knows the
        // expected item count, titles and detail paths without reading them from the activity.
        final NavBarEntity nav = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder()
                .url(HttpConstans.url_top_nav).build()).execute().body().string(), NavBarEntity.class);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.activity_main_recyclerview);
        TestUtil.waitFor(new TestUtil.Condition() {
            public boolean met() {
                return grid.getAdapter().getItemCount() > 2;
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        final BannerView banner = (BannerView) activity.findViewById(R.id.navView);
        TestUtil.waitFor(new TestUtil.Condition() {
            public boolean met() {
                // The banner is full once it has one image per nav item; the dots are then checked
                // against the same count.
                return flipper(banner).getChildCount() == nav.getItems().size();
            }
        });
        assertEquals(nav.getItems().size(), dots(banner).getChildCount());

        // Auto-play may have moved the banner, so the index is read just before the tap and used
        // to pick the expected nav item.
        int index = flipper(banner).getDisplayedChild();
        // A down and an up at the same x is a tap with no movement.
        touch(banner, 100, 100);
        NavBarEntity.ItemsEntity item = nav.getItems().get(index);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopNavActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(item.getTitle(), intent.getStringExtra("title"));
        assertEquals(item.getDetailpath(), intent.getStringExtra("detailpath"));
        // No second intent is queued, so the tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        banner.setAutoPlayBanner(false, 0);

        // TopNavActivity显示标题和详情图
        final TopNavActivity top = Robolectric.buildActivity(TopNavActivity.class, intent).setup().get();
        assertEquals(item.getTitle(), ((TextView) top.findViewById(R.id.title_tv)).getText().toString());
        TestUtil.waitFor(new TestUtil.Condition() {
            public boolean met() {
                return ((ImageView) top.findViewById(R.id.topnav_iv)).getDrawable() != null;
            }
        });
    }
}
