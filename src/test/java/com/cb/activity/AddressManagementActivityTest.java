/*
 * Drives the address management screen against the local test server in three states. With no
 * active network it shows the unavailable layout. For a newly registered user it shows the
 * no-address and add layouts. After an address is saved straight through the server, it shows
 * name, phone and a line joining the region names and the street. Tapping that address opens the
 * add-address screen, and its save broadcast must update the management screen that is still open.
 * Destroying the management screen must then drop exactly one receiver for that broadcast.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cb.TestUtil;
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 地址管理：没有网络时提示；没有地址时显示没有地址和添加；显示存好的地址（省市区和街道连起来），点它打开AddAddressActivity，保存后的广播填上新地址。
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManagementActivityTest {

    @Test
    public void noneThenSavedThenTapAndBroadcast() throws Exception {
        // Every later step talks to this server, so it has to be running before the registration
        // request.
        TestUtil.startServer();
        // Registers the user directly, skipping the app's screens; the password is "123456"
        // wrapped between the same two fixed strings that the register helper in
        // ChangePasswordActivityTest uses, so the login below with "123456" matches it.
        OkHttpUtils.post().url(HttpConstans.url_regist).addParams("name", "j24addr")
                .addParams("pwd", Encrypt.MD5("bluledio123456yunpai")).addParams("phone", "13900000000")
                .build().execute().body().close();
        // Logging in leaves the token and uuid in ACache, where the direct address request further
        // down reads them.
        TestUtil.login("j24addr", "123456");
        // 没有网络：显示网络不可用
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored right after the offline check;
        // without the restore every later activity would also start offline.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network is what this activity treats as offline when it is created.
        shadowOf(manager).setActiveNetworkInfo(null);
        AddressManagementActivity offline = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.address_management_layout_network_not_available).getVisibility());
        shadowOf(manager).setActiveNetworkInfo(online);
        // 还没有地址：显示没有地址和添加
        AddressManagementActivity noAddress = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        // Gives the address request a second to return before visibility is checked; a fresh user
        // has no saved address.
        TestUtil.idleFor(1000);
        assertEquals(View.GONE, noAddress.findViewById(R.id.address_management_layout_address).getVisibility());
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.address_management_layout_no_address).getVisibility());
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.address_management_layout_add).getVisibility());

        // 地址在别处存好（直接调服务器）
        ACache cache = ACache.get(noAddress);
        // Saves the address through the server's update endpoint with the stored token, so the
        // next activity loads it as if it had been saved elsewhere; the expected display line
        // shows how the app renders the province, city and district codes.
        OkHttpUtils.get().url(HttpConstans.url_update_address).addHeader("token", cache.getAsString("token"))
                .addParams("uuid", cache.getAsString("uuid")).addParams("fullname", "孙七").addParams("phone", "13655556666")
                .addParams("province", "9").addParams("city", "901").addParams("district", "90103")
                .addParams("address", "中山路5号").build().execute().body().close();
        // The controller is kept so this activity can be destroyed at the end to check that it
        // unregisters its receiver.
        ActivityController<AddressManagementActivity> controller = Robolectric.buildActivity(AddressManagementActivity.class).setup();
        final AddressManagementActivity withAddress = controller.get();
        // Polls until the loaded address switches the address layout to visible.
        TestUtil.waitFor(() -> withAddress.findViewById(R.id.address_management_layout_address).getVisibility() == View.VISIBLE);
        assertEquals("孙七 13655556666 上海市 上海市 浦东新区 中山路5号", shown(withAddress));
        assertEquals(View.GONE, withAddress.findViewById(R.id.address_management_layout_no_address).getVisibility());
        assertEquals(View.GONE, withAddress.findViewById(R.id.address_management_layout_add).getVisibility());

        // 点地址打开AddAddressActivity，改了保存，广播把新地址填上
        TestUtil.click(withAddress, R.id.address_management_layout_address_management);
        // The intent that the tap started is reused to build the add-address screen, so it gets
        // whatever extras the management screen passed.
        Intent intent = shadowOf(withAddress).getNextStartedActivity();
        final Activity a = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        // Waits until the consignee field is filled from the existing address, so the edits below
        // start from loaded data.
        TestUtil.waitFor(() -> ((TextView) a.findViewById(R.id.add_address_ed_consignee)).length() > 0);
        // Province, city and region are picked in this order because each popup's list is loaded
        // for the choice above it; here that is the third province row and the first city and
        // region rows.
        pick(a, R.id.add_address_layout_province, R.id.dialog_select_listview, 2);
        pick(a, R.id.add_address_layout_city, R.id.dialog_select_city_listview, 0);
        pick(a, R.id.add_address_layout_region, R.id.dialog_select_regoin_listview, 0);
        ((TextView) a.findViewById(R.id.add_address_ed_detail_address)).setText("解放路9号");
        TestUtil.click(a, R.id.add_address_layout_save);
        TestUtil.waitFor(a::isFinishing);
        // The management screen is never resumed here, so the new address can only have arrived
        // through the save broadcast.
        assertEquals("孙七 13655556666 河北省 石家庄市 长安区 解放路9号", shown(withAddress));
        // 关掉后不再收广播
        Intent saved = new Intent(AddAddressActivity.ADD_ADDRESS_SUCCESS);
        // Counts receivers before destroy; exactly one fewer afterwards shows that destroying the
        // activity unregisters its receiver.
        int receivers = shadowOf(withAddress.getApplication()).getReceiversForIntent(saved).size();
        controller.destroy();
        assertEquals(receivers - 1, shadowOf(withAddress.getApplication()).getReceiversForIntent(saved).size());
    }

    /**
     * Clicks the layout to open its popup, takes the latest popup window, waits for the list to
     * load, then clicks the given row with a null view and the row index as its id.
     */
    private static void pick(Activity a, int layout, int listId, int row) {
        TestUtil.click(a, layout);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        final ListView list = (ListView) popup.getContentView().findViewById(listId);
        TestUtil.waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, row, row);
    }

    /**
     * Joins name, phone and address with single spaces, the same format as the expected strings.
     */
    private static String shown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.address_management_tv_name)).getText() + " "
                + ((TextView) activity.findViewById(R.id.address_management_tv_phone_number)).getText() + " "
                + ((TextView) activity.findViewById(R.id.address_management_tv_address)).getText();
    }
}
