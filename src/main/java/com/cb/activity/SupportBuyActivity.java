/*
 * Shows a list of product type names fetched from the server above or beside a grid of goods.
 * onCreate attaches both adapters to empty lists, then a single request fills the type list from
 * the response. The goods list is attached to the grid but nothing here adds to it.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.ListOfGoodsAdapter;
import com.cb.adapter.SupportBuyProductListAdapter;
import com.cb.entity.GoodsEntity;
import com.cb.entity.ProductEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购
 *
 */
public class SupportBuyActivity extends Activity{
	
	private ListView listview;//求购商品
	
	private SupportBuyProductListAdapter listAdapter;
	/**
	 * Type names shown by listAdapter; the callback appends to this same list object, so the
	 * adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<String> list;
	private GridView gridview;
	private ListOfGoodsAdapter goodsAdapter;
	private List<GoodsEntity.ItemsEntity> goodEntitys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_support_buy);
		
		listview = (ListView) findViewById(R.id.listview);
		gridview = (GridView) findViewById(R.id.gridview);
		
		
		 list = new ArrayList<String>();
		 listAdapter = new SupportBuyProductListAdapter(this,list);
		 listview.setAdapter(listAdapter);
		 
		 goodEntitys = new ArrayList<GoodsEntity.ItemsEntity>();
		 goodsAdapter = new ListOfGoodsAdapter(this,goodEntitys);
		 gridview.setAdapter(goodsAdapter);
		 
		 OkHttpUtils
			.getInstance()
			.get()
			.url(HttpConstans.url_product_type_list)
			.build()
			.connTimeOut(10000)
			.readTimeOut(10000)
			.writeTimeOut(10000)
			.execute(new StringCallback() {
			    // Failures are dropped: no message is shown and the type list stays empty.
			    @Override
			    public void onError(Request request, Exception e) {
			    }
			    @Override
			    public void onResponse(String response) {
			    	ProductEntity productEntity = JSON.parseObject(response.toString(), ProductEntity.class);
			    	boolean result = productEntity.isResult();
			    	if (result) {
			    		 // Copies only each item's typename into the rows that the list shows.
			    		 List<String> items = new ArrayList<String>();
			    		 for (ProductEntity.ItemsEntity item : productEntity.getItems()) {
			    			 items.add(item.getTypename());
						} 
			    		 // Appends rather than replaces, so the list grows by one row per item
			    		 // each time this callback fires.
			    		 list.addAll(items);
			    		 listAdapter.notifyDataSetChanged();
					}
			    }
			});

	}

}
