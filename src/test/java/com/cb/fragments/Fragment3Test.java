/*
 * Checks the shares tab. Using the sale setUp won, test1 posts 12 shares so the list runs past one
 * page. The test then opens the tab and checks the first row, its photo grid, the paging and a
 * refresh against the server. Rows are read through Fragment2Test's row and texts helpers.
 */
package com.cb.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.cb.TestUtil;
import com.cb.activity.MainActivity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cb.fragments.Fragment2Test.http;
import static com.cb.fragments.Fragment2Test.row;
import static com.cb.fragments.Fragment2Test.texts;
import static org.junit.Assert.assertEquals;

/**
 * Everyone's shares, newest first, with the won goods' photos; scrolling to the end loads the
 * next page, pull to refresh starts again from page 0.
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment3Test {

    @Test
    public void sharesPageAndRefresh() throws Exception {
        Fragment2Test.setUp();
        JSONObject won = Fragment2Test.won;
        String token = Fragment2Test.loginTest1().getString("token");
        //多于一页的晒单
        for (int i = 0; i < 12; i++) {
            // Titles run from "j26 0" to "j26 11", so the newest, "j26 11", should head the list.
            http(HttpConstans.url_salesshare_add, token, "name", "test1", "saleid", won.getString("id"), "title", "j26 " + i, "description", "第" + i + "条");
        }
        int total = http(HttpConstans.url_salesshare_list, null, "page", "0").getIntValue("total");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.click(activity, R.id.content_tab_3);
        Fragment3 fragment = (Fragment3) Fragment2Test.fragment(activity, Fragment3.class);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.activity_main_recyclerview);
        // Eleven items are a first page of ten shares plus the footer.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // replaceFirst turns the first segment made only of digits, dashes, colons and spaces, the
        // posting time, into a plain separator, so the comparison does not depend on when the
        // share was posted.
        assertEquals("test1|j26 11|" + won.getString("productname") + "|第11条|", texts(row(list, 0)).replaceFirst("\\|[-0-9: ]+\\|", "|"));
        GridView photos = (GridView) row(list, 0).findViewById(R.id.gridview);
        assertEquals(1, photos.getAdapter().getCount());
        // The one photo is the path of the won goods' first image.
        assertEquals(won.getJSONArray("images").getJSONObject(0).getString("path"), photos.getAdapter().getItem(0));
        assertEquals("正在加载中........|", texts(row(list, 10)));

        TestUtil.waitFor(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            // Scrolling to the footer loads the second page. For example a total of 13 ends at 14
            // items with the all-loaded footer, and a total of 30 ends at 21 with the footer still
            // loading.
            return list.getAdapter().getItemCount() == Math.min(total, 20) + 1;
        });
        assertEquals(total <= 20 ? "已经加载完全部内容|" : "正在加载中........|", texts(row(list, Math.min(total, 20))));

        //回到顶部下拉刷新，新晒的在最前，又只有第一页
        list.scrollToPosition(0);
        TestUtil.idleFor(500);
        http(HttpConstans.url_salesshare_add, token, "name", "test1", "saleid", won.getString("id"), "title", "j26 new", "description", "新的");
        fragment.onRefresh();
        // A refresh goes back to a single first page of ten plus the footer, with the newest share
        // first.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 11 && texts(row(list, 0)).contains("|j26 new|"));
    }
}
