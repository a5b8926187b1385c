/*
 * Lets the logged-in user change a password. onCreate reads the stored username from ACache and
 * shows it, and onClick handles the save and back buttons. Save checks the three fields in order
 * and stops at the first empty one or at a mismatch between the new password and its confirmation.
 * It then hashes the old and new passwords and posts them with the cached token. A true result in
 * the JSON reply shows a success toast and closes the screen.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Encrypt;
import com.cb.util.KeyUtil;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    private EditText password_et;
    private EditText new_password_et;
    private EditText comfrim_password_et;
    private TextView save_tv;
    private ImageView back_iv;
    /**
     * Read once from ACache in onCreate and sent as the name parameter on save.
     */
    private String username;
    private TextView username_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyUtil.packUp(this);
        setContentView(R.layout.activity_change_password);
        ACache aCache = ACache.get(this.getApplicationContext());
        username = aCache.getAsString("username");

        password_et = (EditText) findViewById(R.id.password_et);
        new_password_et = (EditText) findViewById(R.id.new_password_et);
        comfrim_password_et = (EditText) findViewById(R.id.comfrim_password_et);
        save_tv = (TextView) findViewById(R.id.save_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        username_tv = (TextView) findViewById(R.id.username_tv);
        save_tv.setOnClickListener(this);
        back_iv.setOnClickListener(this);

        // Skips both null and empty values, so a missing cache entry leaves username_tv with
        // whatever text the layout gives it.
        if (username != null && !"".equals(username)) {
            username_tv.setText(username);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                // Checks run in a fixed order and only the first failing one shows a toast; e.g.
                // old filled and new empty shows the new-password prompt whatever the confirmation
                // holds.
                if (password_et.getText().toString() == null || password_et.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();

                } else if (new_password_et.getText().toString() == null || new_password_et.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();

                } else if (comfrim_password_et.getText().toString() == null || comfrim_password_et.getText().toString().length() == 0) {
                    Toast.makeText(this, "请再输入一次新密码", Toast.LENGTH_SHORT).show();

                } else if (!new_password_et.getText().toString().equals(comfrim_password_et.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();

                } else {
                    //请求网络
                    String password = password_et.getText().toString().trim();
                    // Each password is trimmed, wrapped between the same fixed prefix and suffix,
                    // and passed through Encrypt.MD5, so the request carries only the hashed old
                    // and new values.
                    password = Encrypt.MD5("bluledio" + password + "yunpai");
                    String newpassword = new_password_et.getText().toString().trim();
                    newpassword = Encrypt.MD5("bluledio" + newpassword + "yunpai");
                    // The token header comes from the same ACache store as the username; the call
                    // runs with 10000 millisecond timeouts.
                    OkHttpUtils
                            .getInstance()
                            .post()
                            .url(HttpConstans.url_resetpwd)
                            .addHeader("token", ACache.get(this.getApplicationContext()).getAsString("token"))
                            .addParams("name", username)
                            .addParams("pwd", password)
                            .addParams("pwd2", newpassword)
                            .build()
                            .connTimeOut(10000)
                            .readTimeOut(10000)
                            .writeTimeOut(10000)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // A transport failure shows a toast and keeps the screen open
                                    // with the fields as entered, so the user can press save
                                    // again.
                                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.the_server_or_the_network_is_not_available), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    Result result = JSON.parseObject(response, Result.class);
                                    boolean success = result.isResult();
                                    // A reply whose result is false gives no feedback and the
                                    // screen stays open.
                                    if (success) {
                                        Toast.makeText(ChangePasswordActivity.this, "修改密码成功!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            });
                }
                break;
            case R.id.back_iv:
                finish();
                break;


        }
    }

    /**
     * Holds the parsed reply; fastjson fills it through the setters, so a reply without a result
     * key leaves result at false and counts as failure.
     */
    private static class Result {
        private boolean result;
        private int statusCode;

        public void setResult(boolean result) {
            this.result = result;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public boolean isResult() {
            return result;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
