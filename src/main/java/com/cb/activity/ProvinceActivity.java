/*
 * Lists provinces loaded from the provinces URL and opens CityActivity for the tapped one. It then
 * passes the city or area chosen there back to its own caller. The tapped province's code and name
 * are kept in fields between the tap and the result, because a RESULT_CITY reply carries only the
 * city. A RESULT_CITY reply is forwarded with the kept province as RESULT_PROVINCE_CITY. A
 * RESULT_AREA reply is forwarded with the values it carries as RESULT_PROVINCE_AREA. After
 * forwarding, the screen closes.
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

public class ProvinceActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter and filled in place, so notifyDataSetChanged is enough to show new
     * rows.
     */
    private List<ProvincesEntity.ItemsEntity> itemsEntities;
    private ProvinceAdapter adapter;
    private ListView list;
    private String province_code;
    private String province;
    /**
     * Request code for CityActivity. RESULT_CITY and RESULT_AREA are the result codes that
     * CityActivity is expected to send back.
     */
    public static final int REQUEST_CITY = 2100;
    public static final int RESULT_CITY = 2101;
    public static final int RESULT_AREA = 2102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        list = (ListView) findViewById(R.id.list);
        itemsEntities = new ArrayList<>();
        adapter = new ProvinceAdapter(this, itemsEntities);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        OkHttpUtils
                .get()
                .url(HttpConstans.url_provinces)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {

                    // Load failure only shows a toast; the list stays empty and there is no retry.
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ProvinceActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A response whose result is false adds nothing and shows no message.
                        ProvincesEntity provincesEntity = JSON.parseObject(response.toString(), ProvincesEntity.class);
                        boolean result = provincesEntity.isResult();
                        if (result) {
                            itemsEntities.addAll(provincesEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so row order and list order match.
        ProvincesEntity.ItemsEntity itemsEntity = itemsEntities.get(position);
        Intent intent = new Intent();
        intent.putExtra("province_code", itemsEntity.getCode());
        intent.putExtra("province", itemsEntity.getValue());
        // Kept for onActivityResult, which adds them to the city that comes back.
        province_code=itemsEntity.getCode();
        province=itemsEntity.getValue();
        intent.setClass(this, CityActivity.class);
       startActivityForResult(intent, REQUEST_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a back press in CityActivity, leaves this list open.
        if (requestCode==REQUEST_CITY){
            if (resultCode==RESULT_CITY){
                String city_code = data.getStringExtra("city_code");
                String city = data.getStringExtra("city");
                Intent intent = new Intent();
                intent.putExtra("province_code",province_code);
                intent.putExtra("province",province);
                intent.putExtra("city_code",city_code);
                intent.putExtra("city",city);
                // Uses ReceiptAddressActivity's result code, since that screen checks for it when
                // this one finishes.
                setResult(ReceiptAddressActivity.RESULT_PROVINCE_CITY,intent);
                finish();
            }
            if (resultCode==RESULT_AREA){
                String area_code = data.getStringExtra("area_code");
                String area = data.getStringExtra("area");
                // These locals hide the fields, so the area reply's own province and city are
                // forwarded rather than the province tapped here.
                String province_code = data.getStringExtra("province_code");
                String province = data.getStringExtra("province");
                String city_code = data.getStringExtra("city_code");
                String city = data.getStringExtra("city");
                Intent intent = new Intent();
                intent.putExtra("area_code",area_code);
                intent.putExtra("area",area);
                intent.putExtra("province_code",province_code);
                intent.putExtra("province",province);
                intent.putExtra("city_code",city_code);
                intent.putExtra("city",city);
                setResult(ReceiptAddressActivity.RESULT_PROVINCE_AREA,intent);
                finish();
            }
        }
    }
}
