/*
 * Launches the main activity and checks that the pager starts on the home item and that the
 * fragment manager holds Fragment1 to Fragment5 in order. All five tab views must be visible, and
 * clicking tabs switches the pager. The test then waits for the home grid to load and draws the
 * whole window into a PNG. The native graphics mode makes that drawing produce real pixels.
 */
package com.cb.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cb.TestUtil;
import com.cb.fragments.Fragment1;
import com.cb.fragments.Fragment2;
import com.cb.fragments.Fragment3;
import com.cb.fragments.Fragment4;
import com.cb.fragments.Fragment5;
import com.cb.view.ChangeColorView;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher shows five tabs with home selected; also writes the first screen's screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void launchShowsFiveTabsWithHomeSelected() throws Exception {
        TestUtil.startServer();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.content_pager);
        assertEquals(0, pager.getCurrentItem());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof Fragment1);
        assertTrue(fragments.get(1) instanceof Fragment2);
        assertTrue(fragments.get(2) instanceof Fragment3);
        assertTrue(fragments.get(3) instanceof Fragment4);
        assertTrue(fragments.get(4) instanceof Fragment5);
        for (int id : new int[]{R.id.content_tab_1, R.id.content_tab_2, R.id.content_tab_3, R.id.content_tab_4, R.id.content_tab_5}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // 点击清单tab直接切换
        TestUtil.click(activity, R.id.content_tab_4);
        // Pager item 3 belongs to the fourth tab, so the tab index and pager index differ by one.
        assertEquals(3, pager.getCurrentItem());
        TestUtil.click(activity, R.id.content_tab_1);
        assertEquals(0, pager.getCurrentItem());

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.activity_main_recyclerview);
        // Does the same as the lambda conditions in the other tests: it waits until the home grid
        // has more than two items.
        TestUtil.waitFor(new TestUtil.Condition() {
            public boolean met() {
                return grid.getAdapter().getItemCount() > 2;
            }
        });
        // Extra idle time lets layout and images settle before the window is drawn.
        TestUtil.idleFor(500);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist or the stream
        // cannot be opened.
        FileOutputStream out = new FileOutputStream("target/screenshot-main.png");
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
