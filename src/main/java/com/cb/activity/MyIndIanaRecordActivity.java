/*
 * Shows the signed-in user's participation records. onCreate starts an asynchronous POST first,
 * then finds the views, hides both the list and the loading layout, and shows the loading layout.
 * The request callback does not touch the views; it posts a success or failure message to the
 * handler. On success the handler hides the loading layout, shows the list and binds a new adapter
 * to the returned items; on failure it hides the loading layout and shows a toast. The account
 * values sent with the request are the ones LoginActivity stored in ACache.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.IndianaRecordAdapter;
import com.cb.entity.IndianaRecordEntity;
import com.cb.entity.WinnerEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的参与记录
 */
public class MyIndIanaRecordActivity extends Activity {
	private static final String TAG = "MyIndIanaRecordActivity";
	private ViewGroup layoutLoading;
	private ViewGroup layoutBack;
	private PullToRefreshListView mListView;
	private WinnerEntity winnerEntity;
	private Context context;
	private IndianaRecordAdapter indianaRecordAdapter;

	/**
	 * Replaced wholesale by the handler on success, not filled in place.
	 */
	private List<IndianaRecordEntity.ItemsEntity> indianaRecords = new ArrayList<IndianaRecordEntity.ItemsEntity>();
	private IndianaRecordEntity indianaRecordEntity;


	private static final int LOADED_SUCCED = 1;
	private static final int OBTAIN_FAILED = 0;

	/**
	 * Every view change on this screen happens here, on the thread that built the activity,
	 * whatever thread the request callback runs on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOADED_SUCCED:
					hideLayout();
					mListView.setVisibility(View.VISIBLE);
					// A new list arrives each time, so a new adapter is built and set instead of
					// notifying an old one.
					indianaRecords = (List<IndianaRecordEntity.ItemsEntity>) msg.obj;
					indianaRecordAdapter = new IndianaRecordAdapter(context, indianaRecords);
					mListView.setAdapter(indianaRecordAdapter);

					break;

				// Only the loading layout is hidden; the list stays hidden from onCreate, so a
				// failure leaves just the toast.
				case OBTAIN_FAILED:
					layoutLoading.setVisibility(View.GONE);
					Toast.makeText(context, getString(R.string.load_failed),
							Toast.LENGTH_SHORT).show();
					break;

			}
		};
	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_indiana_records);

		// Assigned before initData, because the request reads ACache through this field.
		context = this;

		// The request starts before initView finds the views; this relies on the response reaching
		// the handler after onCreate has set layoutLoading and mListView.
		initData();
		initView();
		initEvent();

		// Starting state: the list is hidden and only the loading layout shows until the handler
		// runs.
		hideLayout();
		layoutLoading.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		layoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		String urlPurchaseRecords = HttpConstans.url_purchase_records;
		// The token goes in a header, and uuid and username go as form parameters, all read from
		// ACache; connect, read and write timeouts are 60 seconds each.
		OkHttpUtils.post().url(urlPurchaseRecords)
				.addHeader("token", ACache.get(context).getAsString("token"))
				.addParams("uuid", ACache.get(context).getAsString("uuid"))
				.addParams("name", ACache.get(context).getAsString("username"))
				.build()
				.connTimeOut(60000)
				.readTimeOut(60000)
				.writeTimeOut(60000)
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "请求失败 " + e.getMessage());
						handler.sendEmptyMessage(OBTAIN_FAILED);
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response = " + response);
						indianaRecordEntity = JSON.parseObject(response.toString(), IndianaRecordEntity.class);
						// A false result flag is handled like a network error and posts the same
						// failure message.
						if (indianaRecordEntity.isResult()) {
							Message message = Message.obtain();
							message.what = LOADED_SUCCED;
							message.obj= indianaRecordEntity.getItems();
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(OBTAIN_FAILED);
						}
					}
				});
	}

	private void initView() {
		layoutBack = (ViewGroup) findViewById(R.id.my_indiana_records_layout_back);
		layoutLoading = (ViewGroup) findViewById(R.id.my_indiana_records_layout_is_loading);
		mListView = (PullToRefreshListView) findViewById(R.id.my_indiana_records_listview);
	}

	private void hideLayout() {
		layoutLoading.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}
}
