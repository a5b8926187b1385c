/*
 * Shows the areas under one city and returns the picked area to its caller. onCreate reads the
 * city and province codes and names from the launching intent. It binds an empty list to a
 * ProvinceAdapter, then fetches the areas for city_code and appends them when the reply's result
 * flag is true. onItemClick packs the chosen area with the passed-through city and province
 * values. It then ends the screen with a result code chosen by the flag extra.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.ProvinceAdapter;
import com.cb.entity.ProvincesEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView list;
    /**
     * Backs the adapter; it is filled in place so the adapter keeps the same reference, and row
     * positions index straight into it.
     */
    private List<ProvincesEntity.ItemsEntity> itemsEntities;
    private ProvinceAdapter adapter;
    private String city_code,city;
    private String province_code,province;
    /**
     * Only the value "area" is tested; any other value, including a missing extra, selects the
     * CityActivity result code.
     */
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        city_code = intent.getStringExtra("city_code");
        city = intent.getStringExtra("city");
        province_code = intent.getStringExtra("province_code");
        province = intent.getStringExtra("province");

        list = (ListView) findViewById(R.id.list);
        itemsEntities = new ArrayList<>();
        adapter = new ProvinceAdapter(this,itemsEntities);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Looks up areas with city_code as the code parameter and 10000 millisecond timeouts; a
        // network failure only shows a toast and leaves the list empty.
        OkHttpUtils
                .getInstance()
                .get()
                .url(HttpConstans.url_regoins)
                .addParams("code",city_code)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(AreaActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        ProvincesEntity provincesEntity = JSON.parseObject(response.toString(), ProvincesEntity.class);
                        boolean result = provincesEntity.isResult();
                        if (result) {

                            // Appends to the empty list built in onCreate, since the request runs
                            // once per screen.
                            itemsEntities.addAll(provincesEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into itemsEntities because the adapter was built over that
        // same list.
        ProvincesEntity.ItemsEntity itemsEntity = itemsEntities.get(position);
        Intent intent = new Intent();
        intent.putExtra("area_code", itemsEntity.getCode());
        intent.putExtra("area", itemsEntity.getValue());
        intent.putExtra("city_code",city_code);
        intent.putExtra("city",city);
        intent.putExtra("province_code",province_code);
        intent.putExtra("province",province);
        // CityActivity starts this screen without a flag extra, so that path falls to
        // CityActivity.RESULT_AREA, the code its onActivityResult waits for.
        if ("area".equals(flag)) {
            setResult(ReceiptAddressActivity.RESULT_PROVINCE_AREA,intent);
        }else {
            setResult(CityActivity.RESULT_AREA, intent);
        }

        finish();
    }
}
