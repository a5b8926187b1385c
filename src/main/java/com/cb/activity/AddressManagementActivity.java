/*
 * Shows the user's shipping address, fetched from the server with the token and uuid cached in
 * ACache. It switches among loading, no-address, address and no-network views. onCreate binds
 * views, checks connectivity, starts the request, registers a receiver for the add_address_success
 * broadcast and sets click handlers. hideLayout resets the four state views before a state is
 * chosen. Both the server reply and the broadcast write into the same text views, so whichever
 * arrives later sets what is shown.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.bean.AddessManagementItem;
import com.cb.entity.AddressManagementEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class AddressManagementActivity extends Activity {

    private static final String TAG = "AddressManagementActivity";
    private Context context;
    private ViewGroup layoutBack;
    private ViewGroup layouAdd;
    /**
     * Holds the isResult flag of the most recent server reply.
     */
    private boolean result;
    private LinearLayout layoutLoading;
    private LinearLayout layoutNoAddress;
    private LinearLayout layoutAddress;
    private LinearLayout layouNetworkNoAvailable;
    private ViewGroup layouAddressManagement;
    private AddressManagementEntity managementEntity;
    private TextView tvName;
    private TextView tvPhoneNumber;
    private TextView tvAddress;
    private PullToRefreshListView listView;
    private AddessManagementItem managementItem;
    /**
     * Reacts only to add_address_success: it hides the add button and fills the address views from
     * the AddessManagementItem carried in the manage_item extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "add_address_success":
                    layouAdd.setVisibility(View.GONE);
                    layoutAddress.setVisibility(View.VISIBLE);
                    layoutNoAddress.setVisibility(View.GONE);
                    // The extra is cast to AddessManagementItem, so a sender must put exactly that
                    // type under this key.
                    managementItem = (AddessManagementItem) intent.getSerializableExtra("manage_item");
                    tvName.setText(managementItem.getName());
                    tvPhoneNumber.setText(managementItem.getPhoneNumber());
                    tvAddress.setText(managementItem.getAddress());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        context = this;
        // Must run first, since every later step uses the view fields it assigns.
        initView();
        // Offline, the no-network view is shown and no request is made.
        if (isOnline(context)) {
            layoutLoading.setVisibility(View.VISIBLE);
            hideLayout();
            findAddressManagement();

        } else {
            hideLayout();
            layouNetworkNoAvailable.setVisibility(View.VISIBLE);
        }
        // Runs before the async request returns, so it reflects only what the text view holds
        // right after inflation: no name yet shows the add button, until an address arrives.
        if (tvName.length() > 0) {
            layouAdd.setVisibility(View.GONE);
        } else {
            layouAdd.setVisibility(View.VISIBLE);
            // 没有收货地址时，显示图片 ，隐藏收获地址
            layoutNoAddress.setVisibility(View.VISIBLE);
            layoutAddress.setVisibility(View.GONE);

        }

        // Registration and click handlers are set up after the initial visibility has been chosen.
        initFileter();
        initEvent();
    }

    /**
     * Posts the cached uuid as a parameter and the cached token as a header, with 10-second
     * timeouts, and updates the views from the reply on the UI thread.
     */
    private void findAddressManagement() {
        String urlUserAddress = HttpConstans.url_user_address;
        OkHttpUtils.post()//
                .url(urlUserAddress)//
                .addHeader("token", ACache.get(context).getAsString("token"))//
                .addParams("uuid", ACache.get(context).getAsString("uuid"))//
                .build()//
                .connTimeOut(10000)//
                .readTimeOut(10000)//
                .writeTimeOut(10000)//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure every state view is hidden, then the loading view is shown
                        // again beside the toast.
                        hideLayout();
                        layoutLoading.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {

                        // If isResult is false, the views keep whatever state onCreate left them
                        // in.
                        managementEntity = JSON.parseObject(response.toString(),
                                AddressManagementEntity.class);
                        result = managementEntity.isResult();
                        if (result) {
                            // A successful reply with no item means the user has no address; only
                            // the no-address view is shown, and the add button keeps its state
                            // from onCreate.
                            if (managementEntity.getItem() == null) {
                                hideLayout();
                                layoutNoAddress.setVisibility(View.VISIBLE);
                                return;
                            }
                            hideLayout();
                            layouAdd.setVisibility(View.GONE);
                            layoutAddress.setVisibility(View.VISIBLE);
                            tvName.setText(managementEntity.getItem().getFullname());
                            tvPhoneNumber.setText(managementEntity.getItem().getPhone());
                            // Joins province, city, district and street with single spaces, e.g.
                            // parts A, B, C and "Road 1" give "A B C Road 1".
                            tvAddress.setText(managementEntity.getItem().getProvinceValue() + " " + managementEntity.getItem().getCityValue() + " " + managementEntity.getItem().getDistrictValue() + " "
                                    + managementEntity.getItem().getAddress());
                        }

                    }
                });
    }

    /**
     * Hides the four state views but not the add button, which callers set on its own.
     */
    private void hideLayout() {
        layoutAddress.setVisibility(View.GONE);
        layoutNoAddress.setVisibility(View.GONE);
        layouNetworkNoAvailable.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
    }

    private void initFileter() {
        IntentFilter filter = new IntentFilter();
        // The receiver fires only for this exact action string, which must match what the sender
        // broadcasts.
        filter.addAction("add_address_success");
        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initFileter, so the receiver is not left registered after
        // the activity is destroyed.
        unregisterReceiver(receiver);
    }

    private void initEvent() {
        // This activity learns of a newly added address only through the add_address_success
        // broadcast, not through an activity result.
        layouAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                startActivity(intent);

            }
        });

        // Tapping the address area opens the same add screen as the add button.
        layouAddressManagement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                startActivity(intent);
            }
        });

        // 返回
        layoutBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initView() {

        layoutBack = (ViewGroup) findViewById(R.id.address_management_layout_back);
        layouAdd = (ViewGroup) findViewById(R.id.address_management_layout_add);

        layoutLoading = (LinearLayout) findViewById(R.id.address_management_layout_is_loading);
        layoutNoAddress = (LinearLayout) findViewById(R.id.address_management_layout_no_address);
        layoutAddress = (LinearLayout) findViewById(R.id.address_management_layout_address);
        layouNetworkNoAvailable = (LinearLayout) findViewById(R.id.address_management_layout_network_not_available);
        layouAddressManagement = (ViewGroup) findViewById(R.id.address_management_layout_address_management);
        tvName = (TextView) findViewById(R.id.address_management_tv_name);
        tvPhoneNumber = (TextView) findViewById(R.id.address_management_tv_phone_number);
        tvAddress = (TextView) findViewById(R.id.address_management_tv_address);
    }

    /**
     * 判断网络是否可用
     *
     * @param context activity
     * @return 是否网络可用
     */
    public static boolean isOnline(Context context) {

        // Returns true only when there is an active network that reports itself connected; no
        // active network gives false. Reading this needs the ACCESS_NETWORK_STATE permission.
        boolean isOnline = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isOnline = true;
        }
        return isOnline;

    }
}
