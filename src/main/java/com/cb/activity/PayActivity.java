/*
 * Shows an order's amount and number from the launching intent and counts down the time left to
 * pay. When Submit is tapped, it asks the server whether the order is still valid, then posts the
 * chosen channel to the charge endpoint and hands the returned charge text to the Ping++
 * PaymentActivity. That activity's pay_result, error_msg and extra_msg come back through
 * onActivityResult and are shown by showMsg. The submit button's click listener works as a lock:
 * it is removed when a submit starts and set again whenever a step fails or the payment screen
 * returns. It is also removed when the countdown ends.
 */
package com.cb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PingppOnePayment;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.DecimalFormat;

public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * Charge endpoint. PaymentTask posts a form here with channel, amount, order_no and subject,
     * and reads the whole response body as the charge.
     */
    private static String URL = HttpConstans.base + "api/test/charge";

    /**
     * Channel codes sent as the "channel" form field; onClick maps each radio button to one of
     * them.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPACP = "upacp";
    private TextView money_tv;
    private RadioGroup pay_method_rg;
    private TextView order_number_tv;
    private TextView submit_tv;
    /**
     * Amount as text. It must parse with Double.valueOf, or onCreate throws NumberFormatException
     * while formatting it.
     */
    private String paycount;
    private String orderno;
    /**
     * Milliseconds left to pay; it is the length of the CountTimer countdown.
     */
    private long timeout;
    private TextView time_tv;
    private CountTimer timer;

    /**
     * Request code for PaymentActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller must put a Bundle under "data". Without one, the next line throws a
        // NullPointerException.
        Bundle data = intent.getBundleExtra("data");
        paycount = data.getString("paycount");
        orderno = data.getString("orderno");
        // getLong gives 0 when the key is missing, which makes a countdown of zero length.
        timeout = data.getLong("timeout");
        setContentView(R.layout.activity_pay);
        money_tv = (TextView) findViewById(R.id.money_tv);
        pay_method_rg = (RadioGroup) findViewById(R.id.pay_method_rg);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        order_number_tv = (TextView) findViewById(R.id.order_number_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        // Two decimals are always shown, and the integer part may be empty: 12.5 becomes "12.50"
        // and 0.5 becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String s = df.format(Double.valueOf(paycount));
        money_tv.setText(s);
        order_number_tv.setText(orderno);
        submit_tv.setOnClickListener(this);
        // These are static settings of the Ping++ one-payment library, so they apply process-wide.
        // Later screens that use that library see these channel flags, channel indexes, content
        // type and debug logging.
        PingppOnePayment.SHOW_CHANNEL_WECHAT = true;
        PingppOnePayment.SHOW_CHANNEL_UPACP = true;
        PingppOnePayment.SHOW_CHANNEL_ALIPAY = true;
        PingppOnePayment.CHANNEL_UPACP_INDEX = 1;
        PingppOnePayment.CHANNEL_ALIPAY_INDEX = 2;
        PingppOnePayment.CHANNEL_WECHAT_INDEX = 3;
        PingppOnePayment.CONTENT_TYPE = "application/x-www-form-urlencoded";
        PingppLog.DEBUG = true;

        // Ticks every 1000 ms, so the remaining time on screen updates once per second.
        timer = new CountTimer(timeout,1000);
        timer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not update this screen's views after it is
        // destroyed.
        timer.cancel();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                // No second tap is taken until the order check has answered.
                submit_tv.setOnClickListener(null);
                // Returns -1 when no method is checked. No case then matches and no request is
                // sent.
                int id=pay_method_rg.getCheckedRadioButtonId();
                switch (id){
                    case R.id.wechat_rb:
                        // Posts orderno to the validity URL with 10 s connect, read and write
                        // timeouts. The three cases differ only in the channel constant passed to
                        // PaymentRequest.
                        OkHttpUtils
                                .post()
                                .url(HttpConstans.url_order_valid)
                                .addParams("orderno",orderno)
                                .build()
                                .connTimeOut(10000)
                                .readTimeOut(10000)
                                .writeTimeOut(10000)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // Network or server failure: sets the listener again so
                                        // the user can tap Submit again.
                                        submit_tv.setOnClickListener(PayActivity.this);
                                        Toast.makeText(PayActivity.this, getString(R.string.the_server_or_the_network_is_not_available), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // Expects a JSON object with a boolean "result"; a missing
                                        // key leaves it false, which counts as expired.
                                        Result result = JSON.parseObject(response, Result.class);
                                        if (result.isResult()) {
                                            // The amount is passed on as the original paycount
                                            // text, not the formatted one. The subject is "订单"
                                            // followed by the order number.
                                            new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, paycount, orderno,
                                                    "订单" + orderno));
                                        } else {
                                            // Order no longer valid: sets the listener again and
                                            // shows the expired toast.
                                            submit_tv.setOnClickListener(PayActivity.this);
                                            Toast.makeText(PayActivity.this, "订单已经过期了！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                    case R.id.alipay_rb:
                        OkHttpUtils
                                .post()
                                .url(HttpConstans.url_order_valid)
                                .addParams("orderno",orderno)
                                .build()
                                .connTimeOut(10000)
                                .readTimeOut(10000)
                                .writeTimeOut(10000)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        submit_tv.setOnClickListener(PayActivity.this);
                                        Toast.makeText(PayActivity.this, getString(R.string.the_server_or_the_network_is_not_available), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Result result = JSON.parseObject(response, Result.class);
                                        if (result.isResult()) {
                                            // Same flow as the WeChat case, with the alipay
                                            // channel.
                                            new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, paycount, orderno,
                                                    "订单" + orderno));
                                        } else {
                                            submit_tv.setOnClickListener(PayActivity.this);
                                            Toast.makeText(PayActivity.this, "订单已经过期了！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                    case R.id.yinlian_rb:
                        OkHttpUtils
                                .post()
                                .url(HttpConstans.url_order_valid)
                                .addParams("orderno",orderno)
                                .build()
                                .connTimeOut(10000)
                                .readTimeOut(10000)
                                .writeTimeOut(10000)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        submit_tv.setOnClickListener(PayActivity.this);
                                        Toast.makeText(PayActivity.this, getString(R.string.the_server_or_the_network_is_not_available), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Result result = JSON.parseObject(response, Result.class);
                                        if (result.isResult()) {
                                            // Same flow as the WeChat case, with the upacp
                                            // channel.
                                            new PaymentTask().execute(new PaymentRequest(CHANNEL_UPACP, paycount, orderno,
                                                    "订单" + orderno));
                                        } else {
                                            submit_tv.setOnClickListener(PayActivity.this);
                                            Toast.makeText(PayActivity.this, "订单已经过期了！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        break;
                }
                break;
        }

    }

    /**
     * Fetches the charge off the main thread. Its onPostExecute runs on the UI thread, where it
     * either starts PaymentActivity or sets the listener again and shows an error.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            // Clears the listener in case the task is started some other way than through onClick.
            submit_tv.setOnClickListener(null);
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // Only the first PaymentRequest is used; any others passed to execute are ignored.
            PaymentRequest paymentRequest = pr[0];
            String data = null;
            RequestBody body = new FormEncodingBuilder()
                    .add("channel", paymentRequest.channel)
                    .add("amount", paymentRequest.amount)
                    .add("order_no", paymentRequest.order_no)
                    .add("subject", paymentRequest.subject)
                    .build();
            Request request = new Request.Builder()
                    .url(URL)
                    .post(body)
                    .build();
            // A new client with default settings is made for each call, so the 10 s timeouts used
            // for the validity check do not apply here.
            OkHttpClient client = new OkHttpClient();

            try {
                // A synchronous call, allowed here because doInBackground runs on a worker thread.
                // The body is read whatever the HTTP status, so data stays null only when an
                // IOException is thrown.
                Response response = client.newCall(request).execute();

                data = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return data;
        }


        @Override
        protected void onPostExecute(String data) {
            // A null result means the request or body read failed. The listener is set again and
            // an error dialog is shown.
            if (data == null) {
                submit_tv.setOnClickListener(PayActivity.this);
                PayActivity.this.showMsg("请求出错", "请检查URL", "URL无法获取charge");
            } else {
                Log.d("charge", data);
                System.out.println("data=====" + data);
                Intent intent = new Intent(PayActivity.this, PaymentActivity.class);
                // The raw response text is passed unchanged as the charge for PaymentActivity.
                intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sets the listener again first, for any request and result code, so Submit works again
        // after the payment screen closes.
        submit_tv.setOnClickListener(this);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK shows a dialog; other result codes end with just the listener set
            // again.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Joins the title and each non-empty message with newlines, skipping null or empty ones. For
     * example, ("fail", "", "x") gives "fail\nx". The dialog title is fixed.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Holder for the four form values PaymentTask posts to the charge endpoint.
     */
    class PaymentRequest {
        String channel, amount, order_no, subject;

        public PaymentRequest(String channel, String amount, String oder_no,
                              String subject) {
            this.channel = channel;
            this.amount = amount;
            this.order_no = oder_no;
            this.subject = subject;
        }
    }

    /**
     * Static with a setter and a no-argument constructor, so fastjson can create and fill it from
     * {"result": ...}.
     */
    static class Result {
        private boolean result;
        public void setResult(boolean result) {
            this.result = result;
        }

        public boolean isResult() {
            return result;
        }
    }

    class  CountTimer extends CountDownTimer{

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds and splits them into minutes and seconds. For example,
            // 125500 ms gives 125 s, shown as "2分5秒".
            int time = (int) (millisUntilFinished / 1000);
            int minute = time / 60;
            int second = time % 60;
            time_tv.setText(minute + "分" + second + "秒");
        }

        @Override
        public void onFinish() {
            // When time runs out, the countdown is hidden and the Submit tap is disconnected.
            time_tv.setVisibility(View.GONE);
            submit_tv.setOnClickListener(null);
        }
    }
}
