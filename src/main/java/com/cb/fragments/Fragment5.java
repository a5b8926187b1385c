/*
 * Shows the signed-in user's account page: a user ID label, a balance label and a set of menu
 * rows, most of which only show a "not yet available" toast. The login token, user ID and balance
 * are read from ACache. If a token is found, the cached balance is shown first and then replaced
 * by the balance returned from a POST to HttpConstans.url_money. When no token is held, the
 * receipt-address and change-password rows open LoginDialog instead of their screens. The dialog
 * starts LoginActivity for a result, and onActivityResult fills the labels from the returned
 * extras. Logging out clears the whole cache and sets token back to null.
 */
package com.cb.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.activity.ChangePasswordActivity;
import com.cb.activity.LoginActivity;
import com.cb.activity.ReceiptAddressActivity;
import com.cb.bean.MoneyBean;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.view.LoginDialog;
import com.cb.view.LogoutDialog;
import com.cb.view.RoundImageView;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

public class Fragment5 extends Fragment implements View.OnClickListener, LoginDialog.onClickListener {
    private RoundImageView user_iv;
    private TextView username_tv;
    private TextView account_tv;
    private RelativeLayout cloud_purchase_records;
    private RelativeLayout recharge_record;
    private RelativeLayout acquired_goods;
    private RelativeLayout the_sun;
    private RelativeLayout account_details;
    private RelativeLayout receipt_address;
    private RelativeLayout edit_profile;
    private RelativeLayout modify_password;
    private TextView recharge_tv;
    private TextView logout_tv;
    /**
     * Login token from the ACache key "token". Null means logged out; the gated rows also treat an
     * empty string as logged out.
     */
    private String token;

    private LoginDialog loginDialog;
    private LogoutDialog logoutDialog;
    /**
     * The request code passed to startActivityForResult, paired with the result code that
     * onActivityResult requires before it treats the login as successful.
     */
    public static final int REQUEST_LOGIN = 1000;
    public static final int RESULT_LOGIN = 1001;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds each menu row and sets this fragment as its click listener. logout_tv is bound
        // here but gets no listener, so tapping it does nothing until a login is detected.
        View view = inflater.inflate(R.layout.layout_fragment_5, container, false);
        cloud_purchase_records = (RelativeLayout) view.findViewById(R.id.cloud_purchase_records);
        recharge_record = (RelativeLayout) view.findViewById(R.id.recharge_record);
        acquired_goods = (RelativeLayout) view.findViewById(R.id.acquired_goods);
        the_sun = (RelativeLayout) view.findViewById(R.id.the_sun);
        account_details = (RelativeLayout) view.findViewById(R.id.account_details);
        receipt_address = (RelativeLayout) view.findViewById(R.id.receipt_address);
        edit_profile = (RelativeLayout) view.findViewById(R.id.edit_profile);
        modify_password = (RelativeLayout) view.findViewById(R.id.modify_password);
        recharge_tv = (TextView) view.findViewById(R.id.recharge_tv);
        username_tv = (TextView) view.findViewById(R.id.username_tv);
        account_tv = (TextView) view.findViewById(R.id.account_tv);
        user_iv = (RoundImageView) view.findViewById(R.id.user_iv);
        logout_tv = (TextView) view.findViewById(R.id.logout_tv);
        cloud_purchase_records.setOnClickListener(this);
        recharge_record.setOnClickListener(this);
        acquired_goods.setOnClickListener(this);
        the_sun.setOnClickListener(this);
        account_details.setOnClickListener(this);
        receipt_address.setOnClickListener(this);
        edit_profile.setOnClickListener(this);
        modify_password.setOnClickListener(this);
        recharge_tv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The token is read once per view creation. Later gated clicks use this field, which
        // onActivityResult and the logout callback keep up to date.
        token = ACache.get(getActivity().getApplicationContext()).getAsString("token");
        // The dialog is built whether or not a token exists, because the gated rows in onClick may
        // call loginDialog.show() at any time.
        loginDialog = new LoginDialog(getActivity(), R.style.login_dialog);
        loginDialog.setContentID(R.layout.dialog_login);
        loginDialog.setOnClickListener(this);
        if (token != null) {
            // The logout row is made tappable only on this logged-in path, in showCachedLogin and
            // after a successful login result.
            logout_tv.setOnClickListener(this);

            String username = ACache.get(getActivity().getApplicationContext()).getAsString("username");
            String userid = ACache.get(getActivity().getApplicationContext()).getAsString("userid");
            String img_url = ACache.get(getActivity().getApplicationContext()).getAsString("img_url");
            String money = ACache.get(getActivity().getApplicationContext()).getAsString("money");
            String uuid = ACache.get(getActivity().getApplicationContext()).getAsString("uuid");
            if (userid != null) {
                username_tv.setText("ID:" + userid);
            }
            // The cached balance is read as a number here. "0", a missing value and any value that
            // parses to zero all show as "0.00".
            if ("0".equals(money) || money == null || Double.parseDouble(money) == 0) {
                account_tv.setText("0.00");
            } else {
                // The "#.00" pattern always keeps two fraction digits, so a cached "12.5" shows as
                // "12.50" and "3.456" shows as "3.46".
                DecimalFormat df = new DecimalFormat("#.00");
                String formatData = df.format(Double.valueOf(money));
                if (formatData != null) {
                    account_tv.setText(formatData);
                }
            }
            // Asks the server for the current balance, sending the token as a header and the
            // cached name and uuid as form parameters, with 10-second connect, read and write
            // timeouts.
            OkHttpUtils.post()
                    .url(HttpConstans.url_money)
                    .addHeader("token", token)
                    .addParams("name", username)
                    .addParams("uuid", uuid)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            // The body is mapped onto MoneyBean. The label changes only when
                            // isResult() is true; otherwise the cached balance stays on screen.
                            MoneyBean moneyBean= JSON.parseObject(response.toString(),MoneyBean.class);
                            if (moneyBean.isResult()){
                                String money=String.valueOf(moneyBean.getMoney());
                                if (money != null) {
                                    // The balance is turned into a string first. Exactly "0.0"
                                    // shows as "0.00"; any other value is parsed back to a double
                                    // and formatted with two decimals.
                                    if ( "0.0".equals(money)) {
                                        account_tv.setText("0.00");
                                    } else {
                                        DecimalFormat df = new DecimalFormat("#.00");
                                        String formatData = df.format(Double.valueOf(money));
                                        if (formatData != null) {
                                            account_tv.setText(formatData);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens LoginActivity for a result under REQUEST_LOGIN, then moves the activity's
     * content_pager to its first page without animation.
     */
    public void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
        ViewPager vp = (ViewPager) getActivity().findViewById(R.id.content_pager);
        vp.setCurrentItem(0, false);
    }

    /**
     * Refreshes the ID and balance labels from ACache with the same zero rules as onViewCreated,
     * and makes the logout row tappable. The token field is not read here.
     */
    public void showCachedLogin() {
        String userid = ACache.get(getActivity().getApplicationContext()).getAsString("userid");
        String money = ACache.get(getActivity().getApplicationContext()).getAsString("money");
        if ("0".equals(money) || money == null || Double.parseDouble(money) == 0) {
            account_tv.setText("0.00");
        } else {
            DecimalFormat df = new DecimalFormat("#.00");
            String formatData = df.format(Double.valueOf(money));
            if (formatData != null) {
                account_tv.setText(formatData);
            }
        }
        if (userid != null) {
            username_tv.setText("ID:" + userid);
        }
        logout_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Menu rows are told apart by view id. Only the address, password and logout rows do more
        // than show a toast.
        switch (v.getId()) {
            // 云购记录
            case R.id.cloud_purchase_records:
                Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.recharge_record:
                Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.acquired_goods:
                Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.the_sun:
                Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.account_details:
                Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.receipt_address:  //收货地址
                // Address and password screens need a non-null, non-empty token; otherwise the
                // login dialog is shown so the user can sign in first.
                if (token != null && !"".equals(token)) {
                    startActivity(new Intent(getActivity(), ReceiptAddressActivity.class));
                } else {
                    loginDialog.show();
                }
                break;

            case R.id.edit_profile:
                Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.modify_password:  //修改密码
                if (token != null && !"".equals(token)) {
                    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                } else {
                    loginDialog.show();
                }
                break;
            case R.id.recharge_tv:      //充值
               Toast.makeText(getActivity(), "改功能尚未开启，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.logout_tv:        //退出登录
                // A new LogoutDialog is made on each tap. Its callbacks refer to the logoutDialog
                // field, which is assigned before show(), so dismiss() acts on this same dialog.
                logoutDialog = new LogoutDialog(getActivity(), R.style.login_dialog, new LogoutDialog.onClickListener() {
                    @Override
                    public void onClickLogout() {
                        // Clears every ACache entry, not only the token, so the cached user ID,
                        // balance and uuid are gone too.
                        ACache.get(getActivity().getApplicationContext()).clear();
                        account_tv.setText("");
                        username_tv.setText("未登录");
                        // Clearing the field makes the gated rows show the login dialog again
                        // without needing the view to be recreated.
                        token = null;
                        logoutDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel() {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with both REQUEST_LOGIN and RESULT_LOGIN updates the page; a cancelled or
        // different result leaves it unchanged.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGIN) {
            logout_tv.setOnClickListener(this);
            // The token comes from ACache, while the user ID and balance come from the result
            // Intent's extras.
            token = ACache.get(getActivity().getApplicationContext()).getAsString("token");
            String userid = data.getStringExtra("userid");
            String img_url = data.getStringExtra("img_url");
            String money = data.getStringExtra("money");
            // The balance from the extras follows the same rules as the cached one: "0", null or a
            // zero value shows "0.00", and anything else is formatted with two decimals.
            if ("0".equals(money) || money == null || Double.parseDouble(money) == 0) {
                account_tv.setText("0.00");
            } else {
                DecimalFormat df = new DecimalFormat("#.00");
                String formatData = df.format(Double.valueOf(money));
                if (formatData != null) {
                    account_tv.setText(formatData);
                }
            }
            if (userid != null) {
                username_tv.setText("ID:" + userid);
            }
            // Closes the login dialog if it was the route into LoginActivity.
            loginDialog.dismiss();
        }
    }

    @Override
    public void onClickLogin() {
        // LoginDialog callback: starts LoginActivity under REQUEST_LOGIN. The dialog stays open
        // until onActivityResult closes it on success.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onClickCancel() {
        // LoginDialog callback for cancel; it only closes the dialog.
        loginDialog.dismiss();
    }


}
