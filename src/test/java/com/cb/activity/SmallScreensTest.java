/*
 * Checks that SupportBuyActivity lists the goods type names returned by the server in order, that
 * ListOfGoodsAdapter clears a reused cell's image when the new item has none, and that
 * SearchActivity inflates its content view.
 */
package com.cb.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cb.TestUtil;
import com.cb.adapter.ListOfGoodsAdapter;
import com.cb.entity.GoodsEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 求购：列出服务器的商品类型名，商品格子的图跟着商品；搜索界面能打开。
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
            // Every name is followed by a space, including the last, as the expected string shows.
            names += list.getAdapter().getItem(i) + " ";
        }
        assertEquals("手机数码 电脑办公 家用电器 食品饮料 美妆个护 ", names);

        // 商品格子换成没有图的商品时，清掉前一件的图
        List<GoodsEntity.ItemsEntity> goods = JSON.parseArray("[{\"images\":[{\"path\":\"" + HttpConstans.base + "images/red.png\"}]},{}]", GoodsEntity.ItemsEntity.class);
        ListOfGoodsAdapter adapter = new ListOfGoodsAdapter(a, goods);
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        View cell = adapter.getView(0, null, grid);
        ImageView image = (ImageView) cell.findViewById(R.id.item_list_of_goods_img);
        TestUtil.waitFor(() -> image.getDrawable() != null);
        // Reuses the cell that showed item 0 for item 1, then idles so that any pending image work
        // settles before the check.
        adapter.getView(1, cell, grid);
        TestUtil.idleFor(300);
        assertNull(image.getDrawable());
    }

    @Test
    public void searchOpens() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The activity's content frame must hold exactly one inflated root view.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
