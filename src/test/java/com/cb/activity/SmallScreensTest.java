package com.cb.activity;

import android.view.ViewGroup;
import android.widget.ListView;

import com.cb.TestUtil;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * J31 求购：列出服务器的商品类型名；J32 搜索界面能打开。
 */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void supportBuyListsTypeNames() {
        TestUtil.startServer();
        SupportBuyActivity a = Robolectric.buildActivity(SupportBuyActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listview);
        TestUtil.waitFor(() -> list.getCount() > 0);
        String names = "";
        for (int i = 0; i < list.getCount(); i++) {
            names += list.getAdapter().getItem(i) + " ";
        }
        assertEquals("手机数码 电脑办公 家用电器 食品饮料 美妆个护 ", names);
    }

    @Test
    public void searchOpens() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
