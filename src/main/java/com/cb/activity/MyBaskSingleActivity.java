/*
 * Lists the signed-in user's own shared entries in a pull-to-refresh list. The user name cached at
 * login is sent with page 0 in a single GET request. On success, the returned items are appended
 * to the list the adapter already holds and the view is refreshed.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.MyBaskSingleAdapter;
import com.cb.entity.BaskSingleListEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class MyBaskSingleActivity extends Activity {
	private PullToRefreshListView listView;
	private List<BaskSingleListEntity.ItemsEntity> list;
	private MyBaskSingleAdapter adapter;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bask_single);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		list = new ArrayList<>();
		adapter = new MyBaskSingleAdapter(this,list);
		listView.setAdapter(adapter);
		// The user name is written to ACache by LoginActivity; when it is null or empty, no
		// request is sent and the list stays empty.
		username = ACache.get(getApplicationContext()).getAsString("username");
		if (username!=null && !"".equals(username)){
			// Only page 0 is fetched, once per onCreate.
			OkHttpUtils.getInstance().get().url(HttpConstans.url_salesshare_list_my)
					.addParams("name", username)
					.addParams("page", "0")
					.build().connTimeOut(10000).readTimeOut(10000)
					.writeTimeOut(10000).execute(new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					Toast.makeText(MyBaskSingleActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					BaskSingleListEntity baskSingleListEntity = JSON.parseObject(response.toString(), BaskSingleListEntity.class);
					boolean isSuccessed = baskSingleListEntity.isResult();
					if (isSuccessed){
						// The adapter holds this same list instance, so adding to it and notifying
						// is enough to show the items.
						list.addAll(baskSingleListEntity.getItems());
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
