/*
 * Confirms and pays for an order. The sale ids, goods details and total come from the launching
 * intent, and the goods are shown in the list. initData also fetches the account balance
 * asynchronously and shows it. When balance payment is chosen, pressing settlement posts one buy
 * request for each sale id that is not bought yet. Each success appends an order number to sb, and
 * once every id has succeeded, handler broadcasts CLEAN_SHOPPING_CAR, closes the popup and
 * finishes. Any failure only toasts, so the user can press settlement again.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.SureOrderAdapter;
import com.cb.entity.BalanceEntity;
import com.cb.entity.BuyEntity;
import com.cb.entity.GoodsDetailEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Dp2pxUtil;
import com.cb.util.ListViewForScrollView;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SureOrderActivity extends Activity implements OnClickListener {

	private static final String TAG = "SureOrderActivity";

	private Context context;

	/**
	 * Sale ids to buy, replaced in initData by the "sail_ids" intent extra; boughtPositions stores
	 * indexes into this list.
	 */
	private ArrayList<Integer> sailIds = new ArrayList<Integer>();
	private List<GoodsDetailEntity> goodsDetailEntitys = new ArrayList<GoodsDetailEntity>();

	/**
	 * Progress popup shown while paying. It is null whenever no popup exists, because its dismiss
	 * listener clears it, which tells showProgressDialog to build and dim a new one.
	 */
	private PopupWindow mAdNotice;

	private ViewGroup layouBack, layoutBalance;

	private Button btnSettlement;

	private RadioButton radioBalance, radioAlipay, radioWechat;

	private TextView tvMoney, tvCount, tvBalance;

	private int total, buyCount;

	/**
	 * Broadcast action sent once every sale id has been bought, so receivers registered for it can
	 * empty the shopping cart.
	 */
	public static final String CLEAN_SHOPPING_CAR = "clean_shopping_car";

	private SureOrderAdapter orderAdapter;

	private BalanceEntity balanceEntity;
	private BuyEntity buyEntity;

	private ListViewForScrollView mListView;

	/**
	 * Collects the lucky numbers. It starts with a header line and gains one order number plus a
	 * newline per successful purchase, so two orders give the header and two number lines.
	 */
	private StringBuffer sb = new StringBuffer("幸运号码:\n");
	/**
	 * Successful purchase responses from all tries; when its size reaches sailIds.size() the whole
	 * order is done.
	 */
	private List<BuyEntity> buyEntitys = new ArrayList<BuyEntity>();
	/**
	 * Positions in sailIds already bought, so that a retry buys only the rest.
	 */
	private List<Integer> boughtPositions = new ArrayList<Integer>();

	private static final int BUY_FAILED = 1, BUY_SUCCEED = 2;

	/**
	 * Receives purchase results posted from the network callbacks and does the UI work for them;
	 * it binds to the looper of the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);


			// A failed purchase closes the progress popup so settlement can be pressed again;
			// positions already bought stay skipped.
			if (msg.what == BUY_FAILED) {
				if (mAdNotice != null) {
					mAdNotice.dismiss();
				}
				Toast.makeText(context, "支付失败,请重新购买", Toast.LENGTH_SHORT).show();
			}

			if (msg.what == BUY_SUCCEED) {

				Log.d(TAG, "购买成功 " + buyCount + " " + sailIds.size());

				// The message carries the same buffer the callbacks appended to, so sb keeps its
				// collected numbers.
				sb = (StringBuffer) msg.obj;

				Intent intent = new Intent();
				intent.setAction(CLEAN_SHOPPING_CAR);
				sendBroadcast(intent);

				if (mAdNotice != null) {
					mAdNotice.dismiss();
				}
				finish();

				Toast.makeText(context, "购买成功\n" + sb.toString(), Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);

		context = this;

		// initView must come first: initEvent attaches listeners to the views it looks up, and the
		// balance callback started in initData writes to them.
		initView();
		initData();
		initEvent();

		// With a total of 5 the money shows "5.00" and the count shows "5"; a missing extra shows
		// -1.
		tvMoney.setText(total + ".00");
		tvCount.setText("" + total);

		mListView.setAdapter(orderAdapter);
	}

	private void initEvent() {
		radioBalance.setOnClickListener(this);
		radioAlipay.setOnClickListener(this);
		radioWechat.setOnClickListener(this);

		btnSettlement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The three payment checks are separate ifs; onClick keeps one radio checked at a
				// time.
				if (radioBalance.isChecked()) {
					Log.d(TAG, "余额支付");
					showProgressDialog(layouBack);

					// Fires one asynchronous request per unbought sale id without waiting, so
					// responses, and the order numbers in sb, arrive in any order.
					for (int i = 0; i < sailIds.size(); i++) {

						if (boughtPositions.contains(i)) {
							continue;
						}
						// Copied to a final local so the callback can record which position it
						// bought.
						final int position = i;
						int sailId = sailIds.get(i);
						String urlBuy = HttpConstans.url_buy;
						// Each purchase posts the cached token as a header and the cached uuid,
						// username and sale id as parameters, with 10 s connect, read and write
						// timeouts.
						OkHttpUtils
								.post()
								.url(urlBuy)
								.addHeader(
										"token",
										ACache.get(context).getAsString("token"))
								.addParams("uuid",
										ACache.get(context).getAsString("uuid"))
								.addParams(
										"name",
										ACache.get(context).getAsString(
												"username"))
								.addParams("saleid", "" + sailId)
								.build()
								// 先创建一个RequestCall,再调用它的设置超时方法:
								.connTimeOut(10000).readTimeOut(10000)
								.writeTimeOut(10000)
								.execute(new StringCallback() {

									@Override
									public void onError(Request request,
											Exception e) {
										Log.d(TAG, "请求失败 " + e.toString());

										// Each failed request posts its own BUY_FAILED, so several
										// failures give several toasts.
										handler.sendEmptyMessage(BUY_FAILED);

									}

									@Override
									public void onResponse(String response) {

										Log.d(TAG, "response = " + response);

										BuyEntity buyEntity = JSON.parseObject(
												response.toString(),
												BuyEntity.class);
										// A response whose result flag is false counts as a
										// failure, the same as a network error.
										if (buyEntity.isResult()) {

											buyEntitys.add(buyEntity);
											boughtPositions.add(position);

											Log.d(TAG,
													"幸运号码 "
															+ buyEntity
																	.getOrdernum());

											sb.append(buyEntity.getOrdernum() + "\n");

											// every order has succeeded: report the collected numbers
											if (buyEntitys.size() == sailIds
													.size()) {
												// Sent only when the count of successful responses,
												// over every try, equals the number of sale ids. If
												// any purchase fails, this waits for a retry.
												Message message = Message
														.obtain();
												message.what = BUY_SUCCEED;
												message.obj = sb;
												handler.sendMessage(message);

											}

										} else {
											handler.sendEmptyMessage(BUY_FAILED);
										}

									}
								});

					}

				}

				// Alipay and WeChat only show a notice that the method is not open yet and send no
				// request.
				if (radioAlipay.isChecked()) {
					Log.d(TAG, "支付宝支付");

					Toast.makeText(context, "尚未开通支付宝支付,请用余额支付", Toast.LENGTH_SHORT).show();

				}

				if (radioWechat.isChecked()) {
					Log.d(TAG, "微信支付");
					Toast.makeText(context, "尚未开通微信支付,请用余额支付", Toast.LENGTH_SHORT).show();

				}

			}
		});

		layouBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initData() {
		// getIntegerArrayListExtra returns null when the extra is absent.
		sailIds = getIntent().getIntegerArrayListExtra("sail_ids");

		goodsDetailEntitys = (List<GoodsDetailEntity>) getIntent()
				.getSerializableExtra("goods_detail_entitys");

		orderAdapter = new SureOrderAdapter(context, goodsDetailEntitys);

		// Falls back to -1 when no "total" extra was passed.
		total = getIntent().getIntExtra("total", -1);

		String urlObtainBalance = HttpConstans.url_obtain_balance;
		String token = ACache.get(context).getAsString("token");
		String uuid = ACache.get(context).getAsString("uuid");
		// Fetches the balance asynchronously with the same cached token, uuid and username; the
		// result is applied whenever the callback runs.
		OkHttpUtils.post().url(urlObtainBalance)
				.addHeader("token", token)
				.addParams("uuid", uuid)
				.addParams("name", ACache.get(context).getAsString("username"))
				.build()
				// 先创建一个RequestCall,再调用它的设置超时方法:
				.connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000)
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						// On error only a log line is written, and the balance text keeps its
						// layout value.
						Log.d(TAG, "请求失败 " + e.getMessage());
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response = " + response);

						balanceEntity = JSON.parseObject(response.toString(),
								BalanceEntity.class);
						if (balanceEntity.isResult()) {

							int balance = balanceEntity.getMoney();

							// A balance of zero or less, for example 0, disables the balance row.
							if (balance <= 0) {
								layoutBalance.setEnabled(false);
							}

							tvBalance.setText(balance + "");

						}

					}
				});
	}

	private void initView() {
		mListView = (ListViewForScrollView) findViewById(R.id.sure_order_listview);
		layouBack = (ViewGroup) findViewById(R.id.sure_order_layout_back);
		layoutBalance = (ViewGroup) findViewById(R.id.sure_order_layout_balance);
		tvMoney = (TextView) findViewById(R.id.sure_order_tv_money);
		tvCount = (TextView) findViewById(R.id.sure_order_tv_count);
		tvBalance = (TextView) findViewById(R.id.sure_order_tv_balance);
		btnSettlement = (Button) findViewById(R.id.sure_order_btn_settlement);
		radioBalance = (RadioButton) findViewById(R.id.sure_order_radio_balance);
		radioAlipay = (RadioButton) findViewById(R.id.sure_order_radio_alipay);
		radioWechat = (RadioButton) findViewById(R.id.sure_order_radio_wechat);

	}

	@Override
	public void onClick(View v) {
		// Makes the three radios exclusive by hand: clear all of them, then check the clicked one.
		switch (v.getId()) {
		case R.id.sure_order_radio_balance:
			resetRadio();
			radioBalance.setChecked(true);
			break;
		case R.id.sure_order_radio_alipay:
			resetRadio();
			radioAlipay.setChecked(true);
			break;
		case R.id.sure_order_radio_wechat:
			resetRadio();
			radioWechat.setChecked(true);
			break;
		}
	}

	private void resetRadio() {
		radioBalance.setChecked(false);
		radioWechat.setChecked(false);
		radioAlipay.setChecked(false);
	}

	private void showProgressDialog(View v) {

		// Builds a 280 by 120 dp popup only when none exists.
		if (mAdNotice == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.progress_dialog_pay, null);

			mAdNotice = new PopupWindow(view, Dp2pxUtil.Dp2Px(context, 280),
					Dp2pxUtil.Dp2Px(context, 120));

			WindowManager.LayoutParams params = ((Activity) context)
					.getWindow().getAttributes();
			// Dims the whole activity window to half opacity behind the popup; onDismiss restores
			// full opacity.
			params.alpha = 0.5f;
			((Activity) context).getWindow().setAttributes(params);
			// Being focusable and outside-touchable lets a touch outside the popup or the back key
			// dismiss it.
			mAdNotice.setFocusable(true);
			mAdNotice.setOutsideTouchable(true);
			// Losing focus on the content view also dismisses the popup.
			mAdNotice.getContentView().setOnFocusChangeListener(
					new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							mAdNotice.dismiss();
						}
					});
			mAdNotice.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = ((Activity) context)
							.getWindow().getAttributes();
					params.alpha = 1f;
					((Activity) context).getWindow().setAttributes(params);

					// Clearing the field makes the next showProgressDialog call build, dim and
					// show a fresh popup.
					mAdNotice = null;
				}
			});

		}
		// The popup is centered in the window of v; the settlement path passes the back layout.
		mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

}
