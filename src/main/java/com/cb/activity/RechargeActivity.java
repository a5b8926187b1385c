/*
 * Runs the recharge screen: it loads preset amounts into a grid, lets the user pick or enter an
 * amount and a payment method, then asks the server for a charge and hands it to the Ping++
 * PaymentActivity. onCreate fetches the amounts into list, and the adapter reports picks back
 * through onselect and onFouceView, which store the chosen amount in money. onClick checks money
 * and starts a PaymentTask, whose result opens PaymentActivity for a result. The submit listener
 * is detached while a payment is under way and is reattached when the charge request fails or when
 * onActivityResult runs.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.TempleMoneyAdapter;
import com.cb.entity.TempleMoneyEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.view.MessageDialog;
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
import java.util.ArrayList;
import java.util.List;

/**
 *充值中心
 */
public class RechargeActivity extends Activity implements View.OnClickListener,TempleMoneyAdapter.onSelectListener{



	private TextView submit_tv;
	private InputMethodManager imm;
	private String username;
	private MessageDialog messageDialog;
	/**
	 * Endpoint that PaymentTask posts channel, name and sum to; its response body is passed on
	 * unchanged as the charge for PaymentActivity.
	 */
	private static String URL = HttpConstans.base + "api/recharge";
	private RadioGroup pay_method_rg;
	private GridView gridview;
	private TempleMoneyAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is filled once in the amounts callback, which
	 * appends one extra empty entry after the server items.
	 */
	private List<TempleMoneyEntity.ItemsEntity> list =new ArrayList<TempleMoneyEntity.ItemsEntity>();
	/**
	 * Cell currently drawn as checked, kept so the next pick can restore its background; null
	 * until the first pick.
	 */
	private View oldView = null;
	/**
	 * Amount last reported by the adapter; it stays null until a pick or input arrives, and
	 * onClick refuses to pay while it is null.
	 */
	private String money;
    
	/**
	 * Matches the PaymentActivity result in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Values sent as the channel form field; onClick only ever sends the WeChat and Alipay ones.
	 */
	private static final String CHANNEL_UPACP = "upacp";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";


	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    setContentView(R.layout.activity_recharge);
	    gridview = (GridView) findViewById(R.id.gridview);
	    submit_tv = (TextView) findViewById(R.id.submit_tv);
	    pay_method_rg = (RadioGroup) findViewById(R.id.pay_method_rg);
	    
	    
	    // These PingppOnePayment settings are static, so they apply to the whole process and not
	    // just this screen.
	    PingppOnePayment.SHOW_CHANNEL_WECHAT = true;
	    PingppOnePayment.SHOW_CHANNEL_UPACP = true;
	    PingppOnePayment.SHOW_CHANNEL_ALIPAY = true;
	    
	    PingppOnePayment.CHANNEL_UPACP_INDEX = 1;
	    PingppOnePayment.CHANNEL_ALIPAY_INDEX = 2;
	    PingppOnePayment.CHANNEL_WECHAT_INDEX = 3;
	    
	    PingppOnePayment.CONTENT_TYPE = "application/x-www-form-urlencoded";
	    PingppLog.DEBUG = true;
	    
	    submit_tv.setOnClickListener(this);
	    adapter = new TempleMoneyAdapter(this, list,this);
	    gridview.setAdapter(adapter);
	    
	    // Sent as the name field of every charge request.
	    username=ACache.get(getApplicationContext()).getAsString("username");
	   
	    // Progress dialog used by PaymentTask; onActivityResult may replace it with a different
	    // dialog, which later tasks then use.
	    messageDialog = new MessageDialog(this, R.style.login_dialog, null, MessageDialog.Type.SHOWTYPE_2);
	    
	    // Loads the preset amounts with 10-second timeouts and adds them to list before refreshing
	    // the adapter.
	    OkHttpUtils
		.getInstance()
		.get()
		.url(HttpConstans.url_temple_money)
		.build()
		.connTimeOut(10000)
		.readTimeOut(10000)
		.writeTimeOut(10000)
		.execute(new StringCallback() {
		    @Override
		    public void onError(Request request, Exception e) {
		    	Toast.makeText(RechargeActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
		    }
		    @Override
		    public void onResponse(String response) {
		    	System.out.println("response======="+response);
		    	TempleMoneyEntity templeMoneyEntity = JSON.parseObject(response.toString(), TempleMoneyEntity.class);
		    	Boolean result = templeMoneyEntity.isResult();
		    	if (result) {
		    		// Nothing is added when the server returns no items, so the grid stays empty
		    		// and no trailing entry is appended.
		    		if(templeMoneyEntity.getItems()!=null&&templeMoneyEntity.getItems().size()>0){
		    		list.addAll(templeMoneyEntity.getItems());
		    	    // The trailing empty entry becomes the last grid cell, and onselect handles it
		    	    // differently: with four server items the list holds five, and position 4
		    	    // leaves the keyboard open.
		    	    list.add(new TempleMoneyEntity.ItemsEntity());
		    		adapter.notifyDataSetChanged();
		    		}
				}
		    }

		});
	    

	  }

	  @Override
	  public void onClick(View v) {
	    switch (v.getId()) {
	      case R.id.submit_tv:
	        // Only the WeChat and Alipay buttons start a payment; any other checked id, including
	        // -1 when none is checked, falls through and nothing happens.
	        int selectId = pay_method_rg.getCheckedRadioButtonId();
	        switch (selectId) {
	          case R.id.wechat_rb:
	        	if(money==null){
	        		Toast.makeText(this,"请选择或者输入您要充值的金额", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	            // A new task is created on each click, because an AsyncTask instance can run only
	            // once.
	            new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, money,username));
	            break;
	          case R.id.alipay_rb:
	        	if(money==null){
		        	Toast.makeText(this,"请选择或者输入您要充值的金额", Toast.LENGTH_SHORT).show();
		        	return;
		        }
		        new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, money,username));
	            break;
	        }
	        break;
	    }
	  }

	  /**
	   * Carries the form fields for one charge request into PaymentTask.
	   */
	  class PaymentRequest {

	    String channel;
	    String amount;
	    String username;

		public PaymentRequest(String channel, String amount, String username) {
			this.channel = channel;
			this.amount = amount;
			this.username=username;
		}
	  }

	  /**
	   * Posts the charge request off the main thread, then opens the payment screen with the
	   * server's reply.
	   */
	  class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

	    @Override
	    protected void onPreExecute() {
	      // Detaching the submit listener stops repeated taps from starting a second task;
	      // onPostExecute reattaches it on failure and onActivityResult reattaches it after
	      // payment.
	      submit_tv.setOnClickListener(null);
	      messageDialog.setMessage("正在获取支付凭证,请稍后...");
	      messageDialog.show();
	      View v = getWindow().getDecorView();
		  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  
	    }
        
	    @Override
	    protected String doInBackground(PaymentRequest... pr) {
	      // Only the first request is read; onClick always passes exactly one.
	      PaymentRequest paymentRequest =  pr[0];
	      String data = null;

	      RequestBody body = new FormEncodingBuilder()
	          .add("channel", paymentRequest.channel)
	          .add("name",paymentRequest.username)
	          .add("sum", paymentRequest.amount)
	          .build();

	      Request request = new Request.Builder()
	          .url(URL)
	          .post(body)
	          .build();
	      // A fresh client is built for each task, separate from the OkHttpUtils instance used for
	      // the amount list.
	      OkHttpClient client = new OkHttpClient();
	      try {
	        Response response = client.newCall(request).execute();
	        // Any response with a readable body is returned whatever its HTTP status; only an
	        // IOException leaves data null.
	        data = response.body().string();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	      return data;
	    }

	    @Override
	    protected void onPostExecute(String data) {
	      // Any non-null body is treated as a charge and passed to PaymentActivity without
	      // inspecting its content.
	      if (data != null) {
	        Log.d("charge", data);
	        messageDialog.dismiss();
	        System.out.println("data====="+data);

	        Intent intent = new Intent(RechargeActivity.this, PaymentActivity.class);
	        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
	        // The submit listener stays detached here until onActivityResult runs.
	        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	        
	      } else {
	        // On a null result the listener is reattached so the user can try again.
	        messageDialog.dismiss();
	        submit_tv.setOnClickListener(RechargeActivity.this);
	        Toast.makeText(RechargeActivity.this, getString(R.string.the_server_or_the_network_is_not_available), Toast.LENGTH_SHORT).show();
	      }
	    }
	  }

	/**
	 * Called by the adapter when a cell is picked. It records the amount and hides the keyboard
	 * for every position except the last. It then moves the checked background: the first pick
	 * just highlights the cell, a different cell swaps the highlight, and picking the already
	 * checked cell changes nothing.
	 */
	@Override
	public void onselect(View view,int position,String amount) {
		System.out.println("amount++++"+amount);
		 money = amount;
		if((position+1)!=list.size()){
		View v = getWindow().getDecorView();
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		if(oldView == null){
			oldView = view;
			view.setBackgroundResource(R.drawable.temple_money_checked);
		}else if(oldView != view){
			oldView.setBackgroundResource(R.drawable.temple_money_check);
			oldView = view;
			view.setBackgroundResource(R.drawable.temple_money_checked);
		}
		
		
	}

	/**
	 * Called by the adapter to store an amount without changing any highlight or the keyboard.
	 */
	@Override
	public void onFouceView(String amount) {
		System.out.println("onFouceView++++"+amount);
		 money = amount;
		
	}
	  /**
	   * Runs after PaymentActivity returns; the listener is reattached before any check, so it
	   * comes back for every request and result code, including a cancel.
	   */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // 支付页面返回处理
		 submit_tv.setOnClickListener(this);
	    if (requestCode == REQUEST_CODE_PAYMENT) {
	      if (resultCode == Activity.RESULT_OK) {
	        // Only a pay_result equal to success shows the confirmation dialog; any other result
	        // is ignored without a message.
	        String result = data.getExtras().getString("pay_result");
	        if(result.equals("success")){
		        // Replacing the shared dialog field means the sure button's dismiss acts on this
		        // new dialog.
		        messageDialog = new MessageDialog(RechargeActivity.this, R.style.login_dialog, new MessageDialog.onClickListener() {
					@Override
					public void onClickSure() {
						messageDialog.dismiss();
					}
				}, MessageDialog.Type.SHOWTYPE_1);
				messageDialog.show();
	        }
	      }
	    }
	  }
	  
	  
}
