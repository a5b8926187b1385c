/*
 * Drives AddAddressActivity end to end against the stub server. open registers and logs in a new
 * user, so each test starts with no saved address; pick, saveToasts, type and back wrap the UI
 * steps the tests repeat. The first test walks through the validation order and then the
 * add-then-edit path. The second saves an address straight through the API, then checks three
 * things: the loaded address supplies the codes a save needs, a rejected save keeps the page open,
 * and the city list follows the province.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cb.TestUtil;
import com.cb.bean.AddessManagementItem;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 添加/修改收货地址，弹窗选省市区，逐项提示，保存后广播并关闭，改过后返回先问是否保存。
 */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    @Test
    public void askInOrderSaveBroadcastAndAskOnBack() throws Exception {
        // Each test uses its own user name, so records on the shared server, which lives for the
        // whole JVM, stay apart.
        final AddAddressActivity a = open("j23addr");
        // 没选省不能选市，没选市不能选区；保存时按顺序提示缺的那一项
        TestUtil.click(a, R.id.add_address_layout_city);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        TestUtil.click(a, R.id.add_address_layout_region);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // With nothing filled in, the first missing item reported is the consignee.
        saveToasts(a, "请填写收货人");
        type(a, R.id.add_address_ed_consignee, "李四");
        // A ten-digit number fails the phone check; the eleven-digit number typed next passes it.
        type(a, R.id.add_address_ed_phone_number, "1370000111");
        saveToasts(a, "请输入正确的手机号码格式");
        type(a, R.id.add_address_ed_phone_number, "13700001111");
        saveToasts(a, "请选择省份");
        // Row indexes pick entries from the stub server's region data, and the region text
        // asserted later depends on them.
        pick(a, R.id.add_address_layout_province, R.id.dialog_select_listview, 2);
        saveToasts(a, "请选择城市");
        pick(a, R.id.add_address_layout_city, R.id.dialog_select_city_listview, 1);
        saveToasts(a, "请选择地区");
        pick(a, R.id.add_address_layout_region, R.id.dialog_select_regoin_listview, 1);
        saveToasts(a, "请填写详细地址");
        type(a, R.id.add_address_ed_detail_address, "人民路1号");
        TestUtil.click(a, R.id.add_address_layout_save);
        // Saving goes through the server, so the test waits for the activity to finish instead of
        // asserting at once.
        TestUtil.waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The last broadcast sent is taken as the one from this save.
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("add_address_success", broadcast.getAction());
        AddessManagementItem item = (AddessManagementItem) broadcast.getSerializableExtra("manage_item");
        // 还没有地址时是添加：广播只带详细地址
        assertEquals("李四 13700001111 人民路1号", item.getName() + " " + item.getPhoneNumber() + " " + item.getAddress());

        // 再次进来：载入刚存的地址，没改就提示不用保存
        final AddAddressActivity b = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // b loads the saved address from the server; waiting for the detail field makes sure the
        // load has filled the form.
        TestUtil.waitFor(() -> "人民路1号".equals(text(b, R.id.add_address_ed_detail_address)));
        // The region text shows the district picked earlier, so the codes chosen in the first
        // activity were stored.
        assertEquals("李四 路北区", text(b, R.id.add_address_ed_consignee) + " " + text(b, R.id.add_address_tv_region));
        saveToasts(b, "您没有修改，不需要保存");
        // 改了再按返回：问是否保存，页面不关；选保存时和保存键一样逐项检查
        type(b, R.id.add_address_ed_consignee, "");
        back(b).getContentView().findViewById(R.id.dialog_is_saving_btn_yes).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        // The failed check leaves the page open.
        assertTrue(!b.isFinishing());
        type(b, R.id.add_address_ed_consignee, "李四");
        type(b, R.id.add_address_ed_detail_address, "人民路2号");
        // Once the form is valid again, yes on the prompt saves and closes the page.
        back(b).getContentView().findViewById(R.id.dialog_is_saving_btn_yes).performClick();
        TestUtil.waitFor(b::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadedAddressBringsItsOwnCodes() throws Exception {
        // 地址在别处存好，缓存里没有选过的编码（像退出后重新登录）
        TestUtil.startServer();
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // clear runs before open, which logs in and stores a fresh token and uuid.
        cache.clear();
        open("j23codes");
        // Saves the address through the API with the token and uuid the login stored, bypassing
        // the form; closing the body releases the response.
        OkHttpUtils.post().url(HttpConstans.url_update_address).addHeader("token", cache.getAsString("token"))
                .addParams("uuid", cache.getAsString("uuid")).addParams("fullname", "周八").addParams("phone", "13655557777")
                .addParams("province", "9").addParams("city", "901").addParams("district", "90103")
                .addParams("address", "中山路8号").build().execute().body().close();
        // 只改收货人就能保存；服务器不收时保存框关掉
        final AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Waiting for the consignee confirms that the form holds the server's address.
        TestUtil.waitFor(() -> "周八".equals(text(a, R.id.add_address_ed_consignee)));
        type(a, R.id.add_address_ed_consignee, "周九");
        String token = cache.getAsString("token");
        // Keeps the real token and plants a wrong one, so the next save is rejected.
        cache.put("token", "stale");
        TestUtil.click(a, R.id.add_address_layout_save);
        TestUtil.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!shadowOf(a.getApplication()).getLatestPopupWindow().isShowing() && !a.isFinishing());
        // With the token restored, the same edit saves; since only the consignee changed, the
        // province, city and district codes must have come from the loaded address.
        cache.put("token", token);
        TestUtil.click(a, R.id.add_address_layout_save);
        TestUtil.waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // 城市列表是载入的省的；换了省，没选城市就不能选地区
        final AddAddressActivity b = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        TestUtil.waitFor(() -> "周九".equals(text(b, R.id.add_address_ed_consignee)));
        // Row 0 comes from the city list of the loaded province, which shows that list was fetched
        // without a province pick.
        pick(b, R.id.add_address_layout_city, R.id.dialog_select_city_listview, 0);
        assertEquals("上海市", text(b, R.id.add_address_tv_city));
        // Picking a province again must drop the city chosen above.
        pick(b, R.id.add_address_layout_province, R.id.dialog_select_listview, 2);
        TestUtil.click(b, R.id.add_address_layout_region);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
    }

    // 按下再松开返回键，问是否保存的弹窗开着，页面不关
    private static PopupWindow back(AddAddressActivity a) {
        // Sends a full press, down then up, as a real key would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Takes the most recent popup the application shadow saw as the save prompt.
        PopupWindow ask = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(ask.isShowing() && !a.isFinishing());
        return ask;
    }

    /**
     * Registration posts an MD5 hash directly, while login types the plain password 123456, so
     * passing depends on the login screen deriving this same hash.
     */
    private static AddAddressActivity open(String name) throws Exception {
        TestUtil.startServer();
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", name)
                .addParams("pwd", Encrypt.MD5("bluledio123456yunpai")).addParams("phone", "13900000000")
                .build().execute().body().close();
        TestUtil.login(name, "123456");
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // 还没有地址
        TestUtil.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    // 点开选择弹窗，等列表加载后点第row行，弹窗关闭
    private static void pick(Activity a, int layout, int listId, int row) {
        TestUtil.click(a, layout);
        // The popup is taken as the latest one, so each pick must open a new popup.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        final ListView list = (ListView) popup.getContentView().findViewById(listId);
        // Lists fill from the server, so the click waits until there is at least one row.
        TestUtil.waitFor(() -> list.getCount() > 0);
        // With a null view, row is passed as both the position and the id.
        list.performItemClick(null, row, row);
        assertTrue(!popup.isShowing());
    }

    private static void saveToasts(Activity a, String toast) {
        TestUtil.click(a, R.id.add_address_layout_save);
        // Asserts right after the click, so this fits checks that answer at once without the
        // server.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
