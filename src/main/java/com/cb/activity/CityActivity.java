/*
 * Shows the cities of one province and returns either a city, or a city plus an area, to its
 * caller. onCreate reads the province values and flag from the intent and fills the list from the
 * city lookup for province_code. A tap either ends the screen at once with the city or opens
 * AreaActivity. onActivityResult relays the returned area, with city and province, back up under a
 * result code chosen by the flag.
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

public class CityActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView list;
    private List<ProvincesEntity.ItemsEntity> itemsEntities;
    private ProvinceAdapter adapter;
    private String city_code,city;
    private String province_code,province;
    /**
     * Request and result codes for the area step; AreaActivity answers with RESULT_AREA when
     * launched from here, because no flag extra is passed to it.
     */
    public static final int REQUEST_AREA = 2200;
    public static final int RESULT_AREA = 2201;
    /**
     * Only "city" is compared; any other value, or none, routes results to ProvinceActivity codes.
     */
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        Intent intent = getIntent();
        province_code = intent.getStringExtra("province_code");
        province = intent.getStringExtra("province");
        flag = intent.getStringExtra("flag");
        list = (ListView) findViewById(R.id.list);
        itemsEntities = new ArrayList<>();
        adapter = new ProvinceAdapter(this,itemsEntities);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Fetches cities keyed by the province code; on failure only a toast appears and the list
        // stays empty.
        OkHttpUtils
                .getInstance()
                .get()
                .url(HttpConstans.url_citys)
                .addParams("code",province_code)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(CityActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        ProvincesEntity provincesEntity = JSON.parseObject(response.toString(), ProvincesEntity.class);
                        boolean result = provincesEntity.isResult();
                        if (result) {

                            // Adds to the list the adapter already holds, so notifyDataSetChanged
                            // is enough to redraw the rows.
                            itemsEntities.addAll(provincesEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProvincesEntity.ItemsEntity itemsEntity = itemsEntities.get(position);
        city_code = itemsEntity.getCode();
        city = itemsEntity.getValue();
        Intent intent = new Intent();
        intent.putExtra("city_code",itemsEntity.getCode());
        intent.putExtra("city",itemsEntity.getValue());
        intent.putExtra("province_code",province_code);
        intent.putExtra("province",province);

        // For province codes 2 and 19 the city is the last step and no area list is shown; every
        // other code goes on to AreaActivity.
        if ("2".equals(province_code) || "19".equals(province_code)) {
            if ("city".equals(flag)) {
                setResult(ReceiptAddressActivity.RESULT_PROVINCE_CITY,intent);
            }else {
                setResult(ProvinceActivity.RESULT_CITY,intent);
            }
            finish();
        }else {
            // Reuses the result intent as the launch intent, so AreaActivity receives the city and
            // province codes and names but no flag.
            intent.setClass(this,AreaActivity.class);
            startActivityForResult(intent,REQUEST_AREA);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other outcomes, such as backing out of AreaActivity, leave this screen open on the city
        // list.
        if (requestCode == REQUEST_AREA && resultCode == RESULT_AREA) {
            String area_code = data.getStringExtra("area_code");
            String area = data.getStringExtra("area");
            // City and province come back in the data, which AreaActivity copied from its launch
            // intent, and are forwarded unchanged with the area.
            city_code = data.getStringExtra("city_code");
            city = data.getStringExtra("city");
            province_code = data.getStringExtra("province_code");
            province = data.getStringExtra("province");
            Intent intent = new Intent();
            intent.putExtra("area_code", area_code);
            intent.putExtra("area", area);
            intent.putExtra("city_code",city_code);
            intent.putExtra("city",city);
            intent.putExtra("province_code",province_code);
            intent.putExtra("province",province);
            // With flag "city" the caller gets ReceiptAddressActivity.RESULT_PROVINCE_AREA,
            // otherwise ProvinceActivity.RESULT_AREA; the city-only branch above uses
            // RESULT_PROVINCE_CITY and RESULT_CITY the same way.
            if ("city".equals(flag)) {
                setResult(ReceiptAddressActivity.RESULT_PROVINCE_AREA, intent);
            }else {
                setResult(ProvinceActivity.RESULT_AREA,intent);
            }
            finish();
        }
    }
}
