/*
 * Covers the signed-in user's record screens against the test server, with setup, the won and big
 * sales, and the http, row, texts and title helpers taken from Fragment2Test. Shares are posted
 * over HTTP or through BaskSingleActivity, then looked up in MyBaskSingleActivity and in
 * Fragment3's list. AcquiredGoodsActivity, CloudPurchaseRecordsActivity and
 * MyIndIanaRecordActivity are paged with pull-up and pull-down, and their rows are compared with
 * the server's own data. Rows are matched by text fragments ending in "|".
 */
package com.cb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cb.TestUtil;
import com.cb.entity.IndianaRecordEntity;
import com.cb.fragments.Fragment2Test;
import com.cb.fragments.Fragment3;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cb.fragments.Fragment2Test.http;
import static com.cb.fragments.Fragment2Test.row;
import static com.cb.fragments.Fragment2Test.texts;
import static com.cb.fragments.Fragment2Test.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own shares; won goods and posting a share from there; purchase records and
 * participation records, with the sale test1 won alone and the one it has a share of.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void myBaskSingleShowsOnlyTheUsersShares() throws Exception {
        Fragment2Test.setUp();
        String token = Fragment2Test.loginTest1().getString("token");
        // Posts a share for the won sale directly with test1's token, then registers a second user
        // whose password hash has the same prefix-password-suffix shape.
        http(HttpConstans.url_salesshare_add, token, "name", "test1", "saleid", Fragment2Test.won.getString("id"), "title", "j27 标题", "description", "j27 说明");
        http(HttpConstans.url_regist, null, "name", "j27user", "pwd", Encrypt.MD5("bluledio" + "j27pass" + "yunpai"), "phone", "13900000027");

        TestUtil.login("test1", "123456");
        ListView list = list(Robolectric.buildActivity(MyBaskSingleActivity.class).setup().get(), R.id.list);
        // Waits for a row that holds test1, the share title and the description.
        TestUtil.waitFor(() -> row(list, "test1|", "|j27 标题|", "|j27 说明|") != null);
        //别的用户看不到test1的晒单
        TestUtil.login("j27user", "j27pass");
        ListView other = list(Robolectric.buildActivity(MyBaskSingleActivity.class).setup().get(), R.id.list);
        // There is no row to wait for, so the test idles two seconds to let the list load before
        // asserting that the row is absent.
        TestUtil.idleFor(2000);
        assertNull(row(other, "test1|"));
    }

    @Test
    public void acquiredGoodsShareShowsInBothShareLists() throws Exception {
        Fragment2Test.setUp();
        JSONObject won = Fragment2Test.won;
        // The server's total of won goods, used to size the pages below.
        int total = http(HttpConstans.url_acquired_goods, null, "name", "test1", "page", "0").getIntValue("total");
        TestUtil.login("test1", "123456");
        AcquiredGoodsActivity activity = Robolectric.buildActivity(AcquiredGoodsActivity.class).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        String wonRow = title(won) + "|获得者：test1|幸运云拍码：" + won.getJSONObject("winner").getString("orderid") + "|";
        TestUtil.waitFor(() -> row(list, wonRow) != null);
        // The loading layout is hidden once the first page has arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_is_loading).getVisibility());
        activity.onPullUpToRefresh(ptr);
        // Pull-up adds the next page of 10, so the list holds min(total, 20); a total of 14 gives
        // 14.
        waitForItems(list, Math.min(total, 20));
        activity.onPullDownToRefresh(ptr);
        // Pull-down reloads from the first page, back to min(total, 10); a total of 14 gives 10.
        waitForItems(list, Math.min(total, 10));

        // The share button on the won row opens BaskSingleActivity for that sale.
        row(list, wonRow).findViewById(R.id.sun_to_single_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaskSingleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(won.getString("id"), intent.getStringExtra("saleid"));
        BaskSingleActivity bask = Robolectric.buildActivity(BaskSingleActivity.class, intent).setup().get();
        assertEquals(won.getString("productname"), ((TextView) bask.findViewById(R.id.product_name_tv)).getText().toString());
        //没有标题不能晒单
        TestUtil.click(bask, R.id.submit_tv);
        TestUtil.waitFor(() -> "晒单失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share keeps the page open.
        assertFalse(bask.isFinishing());
        ((EditText) bask.findViewById(R.id.title_et)).setText("j28 标题");
        ((EditText) bask.findViewById(R.id.description_et)).setText("j28 感言");
        TestUtil.click(bask, R.id.submit_tv);
        TestUtil.waitFor(bask::isFinishing);
        assertEquals("晒单成功！", ShadowToast.getTextOfLatestToast());

        // Text fragments the new share's row must contain, in either list.
        String share = "|j28 标题|" + won.getString("productname") + "|j28 感言|";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 shows Fragment3, whose RecyclerView lists all shares.
        TestUtil.click(main, R.id.content_tab_3);
        RecyclerView shares = (RecyclerView) Fragment2Test.fragment(main, Fragment3.class).getView().findViewById(R.id.activity_main_recyclerview);
        // The new share must be the first row of a list that holds more than one item.
        TestUtil.waitFor(() -> shares.getAdapter().getItemCount() > 1 && texts(row(shares, 0)).contains(share));
        ListView mine = list(Robolectric.buildActivity(MyBaskSingleActivity.class).setup().get(), R.id.list);
        TestUtil.waitFor(() -> row(mine, "test1|", share) != null);
    }

    @Test
    public void purchaseRecordsShowProgressOrWinnerAndPage() throws Exception {
        // records() does the setup and reads the count over HTTP before TestUtil.login runs.
        int total = records();
        JSONObject won = Fragment2Test.won, big = big();
        TestUtil.login("test1", "123456");
        CloudPurchaseRecordsActivity activity = Robolectric.buildActivity(CloudPurchaseRecordsActivity.class).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        // The first page holds at most 10 records.
        waitForItems(list, Math.min(total, 10));
        activity.onPullUpToRefresh(ptr);
        waitForItems(list, Math.min(total, 20));
        // The won row shows the winner, the lucky number and the sale's total parts.
        assertTrue(texts(row(list, title(won) + "|")).startsWith(title(won) + "|获得者：test1|幸运云拍码："
                + won.getJSONObject("winner").getString("orderid") + "|云拍：" + won.getString("parts") + "人次|"));
        View row = row(list, title(big) + "|");
        // The row of a sale still open shows the bought count, the total parts and the remainder,
        // in that order.
        assertEquals(title(big) + "|已参与:|" + big.getString("count") + "|总需:|" + big.getString("parts") + "|剩余:|" + big.getString("remainder") + "|", texts(row));
        assertEquals(progress(big), ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
        activity.onPullDownToRefresh(ptr);
        waitForItems(list, Math.min(total, 10));
    }

    @Test
    public void indianaRecordsShowWinnerOrProgress() throws Exception {
        int total = records();
        JSONObject winner = Fragment2Test.won.getJSONObject("winner"), big = big();
        TestUtil.login("test1", "123456");
        MyIndIanaRecordActivity activity = Robolectric.buildActivity(MyIndIanaRecordActivity.class).setup().get();
        ListView list = list(activity, R.id.my_indiana_records_listview);
        // This screen is expected to show all total records without paging.
        waitForItems(list, total);
        assertEquals(View.GONE, activity.findViewById(R.id.my_indiana_records_layout_is_loading).getVisibility());
        // The won sale's row shows the winner's count, lucky number and announce time.
        assertNotNull(row(list, "获得者:|test1|云购:" + winner.getString("count") + "次|幸运号码:|" + winner.getString("orderid") + "|揭晓时间:|" + winner.getString("ordertime") + "|"));
        String name = "第" + big.getString("period") + "期|" + big.getString("productname") + "|";
        View row = row(list, name);
        assertEquals(name + "总需" + big.getString("parts") + "人次|剩余:|" + big.getString("remainder") + "|", texts(row));
        assertEquals(progress(big), ((ProgressBar) row.findViewById(R.id.item_indiana_record_layout_announcing_progress)).getProgress());
        // 有两张图的记录显示第一张
        IndianaRecordEntity.ItemsEntity item = (IndianaRecordEntity.ItemsEntity) list.getItemAtPosition(list.getHeaderViewsCount());
        // Appends a copy of the first image so the item has two. getView is then called directly,
        // and the first image's path must be the one ImageLoader is loading, compared by prefix.
        item.getImages().add(item.getImages().get(0));
        View view = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ImageView image = (ImageView) view.findViewById(R.id.item_indiana_record_img_goods);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).startsWith(item.getImages().get(0).getPath()));

        // 服务器不认token：提示加载失败，不再显示加载中
        ACache.get(activity).put("token", "stale");
        MyIndIanaRecordActivity refused = Robolectric.buildActivity(MyIndIanaRecordActivity.class).setup().get();
        TestUtil.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, refused.findViewById(R.id.my_indiana_records_layout_is_loading).getVisibility());
    }

    /** How many sales test1 has bought into (before the app logs in, since a login renews the token). */
    private static int records() throws Exception {
        Fragment2Test.setUp();
        JSONObject user = Fragment2Test.loginTest1();
        // The count field of the response is the number of sales taken as the total.
        return http(HttpConstans.url_purchase_records, user.getString("token"), "uuid", user.getString("uuid"), "name", "test1").getIntValue("count");
    }

    private static JSONObject big() throws Exception {
        // Reloads the big sale's details so count and remainder are current.
        return http(HttpConstans.url_goods_detail, null, "id", Fragment2Test.big.getString("id"));
    }

    //进度按百分比取整，买过的至少1
    private static int progress(JSONObject sale) {
        // Integer percentage with a floor of 1: count 3 of 400 parts gives 300/400 = 0, raised to
        // 1, while count 50 of 200 gives 25.
        return Math.max(1, sale.getIntValue("count") * 100 / sale.getIntValue("parts"));
    }

    private static ListView list(android.app.Activity activity, int id) {
        // Unwraps the inner ListView that PullToRefreshListView scrolls.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static void waitForItems(ListView list, int count) {
        // Counts only data rows by subtracting header and footer views; a null adapter means
        // nothing has loaded yet.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
    }
}
