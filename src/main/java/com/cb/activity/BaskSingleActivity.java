/*
 * Lets the user write a title and a description for the item named by the "saleid" and
 * "productname" intent extras, then posts them to the share endpoint. onCreate binds the views and
 * reads both extras. onClick either closes the screen or sends one POST. That POST carries the
 * cached token and user name along with the trimmed text. The server's reply decides what happens
 * next: a true "result" shows a success toast and closes the screen, while anything else, or a
 * network error, shows a failure toast and keeps the form open with its text.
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
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 晒单：为获得的商品填写标题和描述并提交
 */
public class BaskSingleActivity extends Activity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView product_name_tv;
    private EditText title_et;
    private EditText description_et;
    private TextView submit_tv;
    /**
     * Set once in onCreate from the intent and sent unchanged with every submit.
     */
    private String saleid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bask_single);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        product_name_tv = (TextView) findViewById(R.id.product_name_tv);
        title_et = (EditText) findViewById(R.id.title_et);
        description_et = (EditText) findViewById(R.id.description_et);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        back_iv.setOnClickListener(this);
        submit_tv.setOnClickListener(this);

        // The product name is only displayed; the sale id is the only extra that reaches the
        // server.
        saleid = getIntent().getStringExtra("saleid");
        product_name_tv.setText(getIntent().getStringExtra("productname"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                // The token and user name are read from the app-wide cache at click time, so a
                // value stored after this screen opened is still picked up.
                ACache aCache = ACache.get(this.getApplicationContext());
                // Connect, read and write timeouts are 10000 ms each; a timeout or any transport
                // failure ends in onError and its failure toast.
                OkHttpUtils
                        .getInstance()
                        .post()
                        .url(HttpConstans.url_salesshare_add)
                        .addHeader("token", aCache.getAsString("token"))
                        .addParams("name", aCache.getAsString("username"))
                        .addParams("saleid", saleid)
                        .addParams("title", title_et.getText().toString().trim())
                        .addParams("description", description_et.getText().toString().trim())
                        .build()
                        .connTimeOut(10000)
                        .readTimeOut(10000)
                        .writeTimeOut(10000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(BaskSingleActivity.this, "晒单失败！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                // getBooleanValue yields false when the "result" key is absent, so
                                // a reply without it counts as a failure.
                                if (JSON.parseObject(response).getBooleanValue("result")) {
                                    Toast.makeText(BaskSingleActivity.this, "晒单成功！", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(BaskSingleActivity.this, "晒单失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }
    }
}
