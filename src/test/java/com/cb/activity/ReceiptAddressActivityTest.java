/*
 * Exercises ReceiptAddressActivity for a user who is registered and logged in by open. Each of the
 * province, city and area rows starts a picker activity for result. choose builds those pickers,
 * clicks list rows and hands the results back up the chain. One test saves a full address and
 * checks that a new instance loads it again. The other checks the redirect to LoginActivity
 * without a login, and an address whose picking ends at the city level.
 */
package com.cb.activity;

import android.app.Activity;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 收货地址，省市区三级选择（ProvinceActivity、CityActivity、AreaActivity 用结果码回传）。
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAddressActivityTest {

    @Test
    public void pickSaveAndShowAgain() throws Exception {
        // Each test uses a user name of its own, so the address read back cannot belong to another
        // test's user.
        ReceiptAddressActivity a = open("j22addr");
        // fields joins six fields with single spaces, so the empty consignee and phone give the
        // two leading spaces.
        assertEquals("  请选择 请选择 请选择 ", fields(a));
        // 省份行：省→市→区
        TestUtil.click(a, R.id.province_rl);
        // Picks row 2 of provinces, then the first city and area. The city and area picks that
        // follow replace the last two levels with the values asserted at the end.
        choose(a, 2, 0, 0);
        // 城市行：已有省份，市→区
        TestUtil.click(a, R.id.city_rl);
        choose(a, 1, 0);
        // 地区行：已有城市，直接选区
        TestUtil.click(a, R.id.area_rl);
        choose(a, 1);
        ((TextView) a.findViewById(R.id.consignee_et)).setText("王小明");
        ((TextView) a.findViewById(R.id.phone_et)).setText("13911112222");
        ((TextView) a.findViewById(R.id.street_et)).setText("建设路18号");
        save(a);
        // The second instance is built after the save and must fetch the stored address; waitFor
        // holds until the consignee name arrives.
        final ReceiptAddressActivity b = Robolectric.buildActivity(ReceiptAddressActivity.class).setup().get();
        TestUtil.waitFor(() -> fields(b).startsWith("王小明"));
        assertEquals("王小明 13911112222 河北省 唐山市 路北区 建设路18号", fields(b));
    }

    @Test
    public void loginNeededAndCitiesWithoutAreas() throws Exception {
        // Nobody has logged in yet in this test, so the activity toasts and starts LoginActivity.
        ReceiptAddressActivity a = Robolectric.buildActivity(ReceiptAddressActivity.class).setup().get();
        assertEquals("请先登录示例商城", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 天津市(2)选到城市就结束，没有地区，也能保存
        a = open("j22addr2");
        TestUtil.click(a, R.id.province_rl);
        // Province row 1, then city row 0; the city picker finishes without opening an area
        // picker, which is why the area field stays blank.
        choose(a, 1, 0);
        assertEquals("  天津市 和平区  ", fields(a));
        TestUtil.click(a, R.id.city_rl);
        choose(a, 1);
        assertEquals("  天津市 河西区  ", fields(a));
        ((TextView) a.findViewById(R.id.consignee_et)).setText("赵六");
        save(a);
    }

    private static ReceiptAddressActivity open(String name) throws Exception {
        TestUtil.startServer();
        // Registers the user over HTTP, with the password hashed as MD5 of a fixed prefix, the
        // plain password and a fixed suffix. The body is closed unread because only the side
        // effect matters.
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", name)
                .addParams("pwd", Encrypt.MD5("bluledio123456yunpai")).addParams("phone", "13900000000")
                .build().execute().body().close();
        TestUtil.login(name, "123456");
        ReceiptAddressActivity a = Robolectric.buildActivity(ReceiptAddressActivity.class).setup().get();
        // Gives the activity's startup requests time to finish.
        TestUtil.idleFor(300);
        return a;
    }

    // 打开caller刚启动的选择页，等列表加载后点第rows[0]行；下一级同样处理，再把结果交回caller
    private static void choose(Activity caller, int... rows) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        Activity child = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                .asSubclass(Activity.class), next.intent).setup().get();
        final ListView list = (ListView) child.findViewById(R.id.list);
        TestUtil.waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, rows[0], rows[0]);
        // A picker that is still open after the click has started the next level for result, so
        // the remaining rows are passed down to it.
        if (!child.isFinishing()) {
            choose(child, Arrays.copyOfRange(rows, 1, rows.length));
        }
        // This runs after the recursion, so each parent receives its result only once its child
        // level has answered, from the deepest level upward.
        shadowOf(caller).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void save(final Activity a) {
        TestUtil.click(a, R.id.save_tv);
        // The activity finishes once the save succeeds, which marks when the toast can be read.
        TestUtil.waitFor(a::isFinishing);
        assertEquals("保存地址成功！", ShadowToast.getTextOfLatestToast());
    }

    private static String fields(Activity a) {
        String s = "";
        for (int id : new int[]{R.id.consignee_et, R.id.phone_et, R.id.province_tv, R.id.city_tv, R.id.area_tv, R.id.street_et}) {
            s += " " + ((TextView) a.findViewById(id)).getText();
        }
        // Drops the leading space added before the first field.
        return s.substring(1);
    }
}
