/*
 * Tests the announced tab, which holds FragmentAnnonce (announcing) and FragmentAnnoncedGone
 * (announced) as child fragments and swaps them by hiding one and showing the other. setUp builds
 * server data once per JVM and keeps it in the static won and big, which Fragment3Test reuses
 * along with the public helpers. http posts a form and parses the JSON reply; texts flattens a
 * view's visible texts with '|' so rows can be compared as strings; row binds a row through the
 * list's own adapter, whatever is on screen.
 */
package com.cb.fragments;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cb.TestUtil;
import com.cb.activity.MainActivity;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 即将揭晓 and 已揭晓 switch in place; a sold-out sale is announcing, after the draw and a
 * refresh it heads 已揭晓 with its winner. Also holds the setup shared by Fragment3Test and RecordsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment2Test {

    //每个JVM只买一次：test1独自买下并已开奖的一期，和只买了一份的最大的一期
    public static JSONObject won, big;

    /**
     * A sale test1 buys out is drawn after a delay. While it waits it shows under announcing; once
     * drawn and after a refresh, it heads the announced list with test1 as winner.
     */
    @Test
    public void announcingAndAnnouncedSwitchInPlace() throws Exception {
        // setUp runs before the activity opens, so the won sale is already drawn and listed as
        // announced.
        setUp();
        Robolectric.buildActivity(MainActivity.class).setup();
        //界面打开要几秒，这一期的开奖延迟加长，好在即将揭晓里看到它
        System.setProperty("yunpai.lotteryDelay", "10000");
        JSONObject sale = buyOut(loginTest1());
        System.setProperty("yunpai.lotteryDelay", "1500");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.click(activity, R.id.content_tab_2);
        // The trailing "|" makes the title a whole text segment, so the row must read for example
        // "(第3期)name|揭晓时间：…".
        String title = title(sale) + "|";
        ListView announcing = (ListView) fragment(activity, FragmentAnnonce.class).getView().findViewById(R.id.listview);
        TestUtil.waitFor(() -> row(announcing, title + "揭晓时间：") != null);
        BaseFragment gone = (BaseFragment) fragment(activity, FragmentAnnoncedGone.class);
        // The announced page starts hidden; only announcing is shown.
        assertTrue(gone.isHidden());

        TestUtil.click(activity, R.id.announced_gone_ll);
        assertFalse(gone.isHidden());
        assertTrue(fragment(activity, FragmentAnnonce.class).isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.announced_v).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.announced_gone_v).getVisibility());
        assertEquals(Color.parseColor("#db3752"), ((TextView) activity.findViewById(R.id.announced_gone_tv)).getCurrentTextColor());
        RecyclerView list = (RecyclerView) gone.getView().findViewById(R.id.activity_main_recyclerview);
        // The row must start with the title, the winner and the winning order id, each a separate
        // text segment.
        String wonRow = title(won) + "|获得者：test1|幸运云拍码：" + won.getJSONObject("winner").getString("orderid") + "|";
        TestUtil.waitFor(() -> {
            // The last position is the footer, so only goods rows are searched.
            for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) if (texts(row(list, i)).startsWith(wonRow)) return true;
            return false;
        });

        //开奖后下拉刷新，新开奖的排在最前；滚到底加载完全部
        drawn(sale.getString("id"));
        // Idling and then checking that no update is pending means the pending update asserted
        // after onRefresh comes from the refresh itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(list.hasPendingAdapterUpdates());
        gone.onRefresh();
        // 清空列表时告诉了列表
        assertTrue(list.hasPendingAdapterUpdates());
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() > 1 && texts(row(list, 0)).startsWith(title + "获得者：test1|"));
        // Asks the server for the same list the fragment shows; the full list holds total rows
        // plus the footer.
        int total = http(HttpConstans.url_announced, null, "type", "lottery", "page", "0").getIntValue("total");
        TestUtil.waitFor(() -> {
            // Each poll scrolls to the footer again, which asks for the next page, until every row
            // plus the footer is present.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == total + 1;
        });
        // Position total is the footer once everything is loaded.
        assertEquals("已经加载完全部内容|", texts(row(list, total)));
        // 已揭晓的视图重建后从第0页重新加载，不重复
        gone.getFragmentManager().beginTransaction().detach(gone).commitNow();
        gone.getFragmentManager().beginTransaction().attach(gone).commitNow();
        RecyclerView again = (RecyclerView) gone.getView().findViewById(R.id.activity_main_recyclerview);
        // The rebuilt view should hold one first page of at most ten plus the footer; for example
        // total 7 gives 8 items and total 25 gives 11.
        TestUtil.waitFor(() -> again.getAdapter().getItemCount() >= Math.min(total, 10) + 1);
        // Waiting a further 500 ms before the exact check means a second load of page 0 would show
        // up as extra items.
        TestUtil.idleFor(500);
        assertEquals(Math.min(total, 10) + 1, again.getAdapter().getItemCount());

        TestUtil.click(activity, R.id.announced_ll);
        assertTrue(gone.isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.announced_v).getVisibility());

        // 视图重建后两页仍各只有一个
        Fragment tab = fragment(activity, Fragment2.class);
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        TestUtil.idleFor(100);
        int announce = 0, announced = 0;
        for (Fragment f : added(activity)) {
            if (f instanceof FragmentAnnonce) announce++;
            if (f instanceof FragmentAnnoncedGone) announced++;
        }
        // Detaching and attaching the tab must not add a second copy of either child page.
        assertEquals("1 1", announce + " " + announced);
    }

    /** Once per JVM: test1 alone buys out a cheap sale (its draw waited out) and one share of the biggest. */
    public static synchronized void setUp() throws IOException {
        TestUtil.startServer();
        if (won != null) return;
        JSONObject user = loginTest1();
        String id = buyOut(user).getString("id");
        JSONArray items;
        // Walks pages until the server returns an empty one, keeping the sale with the most parts;
        // on a tie the first one found stays.
        for (int page = 0; !(items = http(HttpConstans.url_goods, null, "page", "" + page).getJSONArray("items")).isEmpty(); page++) {
            for (int i = 0; i < items.size(); i++) {
                if (big == null || items.getJSONObject(i).getIntValue("parts") > big.getIntValue("parts")) big = items.getJSONObject(i);
            }
        }
        buy(user, big.getString("id"));
        // Blocks until the bought-out sale shows as drawn, up to the 20 s drawn allows.
        won = drawn(id);
    }

    public static JSONObject loginTest1() throws IOException {
        // The password is sent MD5-hashed with fixed text around it. The reply carries the token
        // and uuid that buy needs.
        return http(HttpConstans.url_login, null, "name", "test1", "password", Encrypt.MD5("bluledio" + "123456" + "yunpai"));
    }

    /** test1 buys every share of the first sale of at most 5 shares that nobody has bought into. */
    private static JSONObject buyOut(JSONObject user) throws IOException {
        // Pages sorted by "min" are searched until a match is found. An empty page fails the
        // assertion, which is the only way out of the loop without a match.
        for (int page = 0; ; page++) {
            JSONArray items = http(HttpConstans.url_goods, null, "sort", "min", "page", "" + page).getJSONArray("items");
            assertFalse(items.isEmpty());
            for (int i = 0; i < items.size(); i++) {
                JSONObject sale = items.getJSONObject(i);
                // Skips a sale that anyone has already bought into, or one of more than five
                // parts.
                if (sale.getIntValue("count") > 0 || sale.getIntValue("parts") > 5) continue;
                // One buy call per part, so test1 holds every part.
                for (int n = 0; n < sale.getIntValue("parts"); n++) buy(user, sale.getString("id"));
                return sale;
            }
        }
    }

    private static void buy(JSONObject user, String saleid) throws IOException {
        // Each buy sends the token header plus uuid, name and sale id, and must report result
        // true.
        assertTrue(http(HttpConstans.url_buy, user.getString("token"), "uuid", user.getString("uuid"), "name", "test1", "saleid", saleid).getBooleanValue("result"));
    }

    /** Waits out the draw of the sale; returns it as 已揭晓 lists it. */
    private static JSONObject drawn(String id) throws IOException {
        // Polls page 0 of the announced list every 100 ms for up to 20 s, so the sale must appear
        // on the first page.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; TestUtil.idleFor(100)) {
            JSONArray items = http(HttpConstans.url_announced, null, "type", "lottery", "page", "0").getJSONArray("items");
            for (int i = 0; i < items.size(); i++) if (id.equals(items.getJSONObject(i).getString("id"))) return items.getJSONObject(i);
        }
        throw new AssertionError("not drawn");
    }

    public static String title(JSONObject sale) {
        // For example period 3 of "X" gives "(第3期)X".
        return "(第" + sale.getString("period") + "期)" + sale.getString("productname");
    }

    public static JSONObject http(String url, String token, String... params) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // params are read as name, value pairs; an odd count would index past the end of the
        // array.
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        // The token header is sent only when one is given; listing calls pass null.
        if (token != null) request.header("token", token);
        return JSON.parseObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    public static Fragment fragment(MainActivity activity, Class<?> type) {
        // Returns the first added fragment of the given type, or null if there is none.
        for (Fragment f : added(activity)) if (type.isInstance(f)) return f;
        return null;
    }

    /** The added fragments of the activity, with the children of the announced tab. */
    private static List<Fragment> added(MainActivity activity) {
        // Copies the top-level fragments and adds the child fragments of Fragment2, then drops
        // null entries and any fragment that is not added.
        List<Fragment> list = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment2 && f.getChildFragmentManager().getFragments() != null) list.addAll(f.getChildFragmentManager().getFragments());
        }
        list.removeIf(f -> f == null || !f.isAdded());
        return list;
    }

    /** The visible texts of a view, each followed by '|'. */
    public static String texts(View v) {
        // A GONE or INVISIBLE view yields "" and its children are not visited.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass, a Button for instance, ends the descent here.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        // The loop condition also tests for ViewGroup, so a plain View yields "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The first row, as the list's own adapter binds it, whose texts hold all the words. */
    public static View row(ListView list, String... words) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build and bind a fresh view for every
            // position, whether or not it is on screen.
            View v = list.getAdapter().getView(i, null, list);
            boolean all = true;
            // Every word must occur in the row's texts; with no words the first row matches.
            for (String w : words) all &= texts(v).contains(w);
            if (all) return v;
        }
        return null;
    }

    /**
     * Creates and binds a new holder through the adapter, so any position can be read without
     * scrolling the list.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
