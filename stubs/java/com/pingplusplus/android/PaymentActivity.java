// Stand-in for the Ping++ billing SDK (com.pingplusplus); no registry serves it. It never takes a payment.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static boolean paid;

    //测试用：让本页回答 success
    public static void setPaid(boolean paid) {
        PaymentActivity.paid = paid;
    }

    //读到charge就立刻结束，默认回答未付款
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returns a result at once; the Ping++ activity instead hands the charge to a payment
        // channel's client.
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent data = new Intent();
        if (paid && charge != null) {
            data.putExtra("pay_result", "success");
            data.putExtra("error_msg", "");
            data.putExtra("extra_msg", "");
        } else {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "本机没有支付客户端");
            data.putExtra("extra_msg", charge == null ? "没有charge" : "未付款");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
