/*
 * Lists product types and opens the goods list for the chosen one. onCreate fills the list once
 * from the type lookup, and a tap starts GoodsListActivity with the type number and name. Login
 * and buy results coming back from that screen are passed up with their data as
 * GoodsDetailActivity codes, and this screen then closes.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.ProductTypeListAdapter;
import com.cb.entity.ProductEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class ClassificationActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView product_type_list;
    private ProductTypeListAdapter adapter = null;
    /**
     * The adapter and the click handler share this list, so a row position indexes the same type
     * the row shows.
     */
    private List<ProductEntity.ItemsEntity> items = null;
    private ImageView back_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);

        product_type_list = (ListView) findViewById(R.id.product_type_list);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        items = new ArrayList<>();
        adapter = new ProductTypeListAdapter(this, items);
        product_type_list.setAdapter(adapter);
        product_type_list.setOnItemClickListener(this);
        OkHttpUtils
                .getInstance()
                .get()
                .url(HttpConstans.url_product_type_list)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ClassificationActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        ProductEntity productEntity = JSON.parseObject(response.toString(), ProductEntity.class);
                        boolean result = productEntity.isResult();
                        // Appends only when the reply is true and carries at least one item; an
                        // empty or false reply leaves the list blank with no message.
                        if (result && productEntity.getItems() != null && productEntity.getItems().size() > 0) {

                            items.addAll(productEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ClassificationActivity.this, GoodsListActivity.class);
        // The extra named typeid carries the value of getTypeno.
        intent.putExtra("typeid", items.get(position).getTypeno());
        intent.putExtra("typename", items.get(position).getTypename());
        // Request code 1600 is not checked on return; onActivityResult acts on the result code
        // alone.
        startActivityForResult(intent, 1600);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("ClassificationActivity====++==" + data + "  " + requestCode + "   " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A login or buy result ends this screen too and forwards the same data intent, so the
        // screen one level up receives it. Any other result, including a plain back press, keeps
        // the type list open.
        if (resultCode == GoodsListActivity.RESULT_LOGIN) {
            setResult(GoodsDetailActivity.RESULT_LOGIN, data);
            finish();
        }
        if (resultCode == GoodsListActivity.RESULT_BUY){
            setResult(GoodsDetailActivity.RESULT_BUY, data);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
