/*
 * Edits the signed-in user's delivery address. On open it reads uuid and token from ACache. If
 * uuid is set, it loads the saved address into the fields and the province, city and area codes;
 * otherwise it shows a toast and opens LoginActivity. The three location rows open picker screens
 * with one request code, and onActivityResult copies the chosen codes and names back into fields
 * and labels. Save sends the form, the codes and the address id to the update URL as GET
 * parameters, and closes the screen when the server reports success.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.entity.AddressManagementEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ReceiptAddressActivity extends Activity implements View.OnClickListener {


    private RelativeLayout province_rl;
    private RelativeLayout city_rl;
    private RelativeLayout area_rl;
    private TextView province_tv;
    private TextView city_tv;
    private TextView area_tv;
    private TextView save_tv;
    private ImageView back_iv;
    private EditText consignee_et;
    private EditText phone_et;
    private EditText street_et;
    /**
     * Read once in onCreate. uuid goes in the parameters and token in the "token" header of both
     * requests.
     */
    private String uuid;
    private String token;
    /**
     * The codes are what save sends; the matching name fields below are only shown and passed to
     * pickers.
     */
    private String province_code;
    private String city_code;
    private String area_code;
    public static final int REQUEST_CITY = 2002;
    public static final int REQUEST_AREA = 2003;
    public static final int REQUEST_PROVINCE = 2001;
    /**
     * Id of the saved address from the load request. It stays 0 if nothing was loaded, and save
     * then sends "0".
     */
    private int id;
    /**
     * Result codes a picker returns: with area fields, or with province and city only.
     */
    public static final int RESULT_PROVINCE_AREA = 2004;
    public static final int RESULT_PROVINCE_CITY = 2005;
    private String province;
    private String city;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_adress);
        province_rl = (RelativeLayout) findViewById(R.id.province_rl);
        city_rl = (RelativeLayout) findViewById(R.id.city_rl);
        area_rl = (RelativeLayout) findViewById(R.id.area_rl);
        province_tv = (TextView) findViewById(R.id.province_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        area_tv = (TextView) findViewById(R.id.area_tv);
        save_tv = (TextView) findViewById(R.id.save_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        consignee_et = (EditText) findViewById(R.id.consignee_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        street_et = (EditText) findViewById(R.id.street_et);
        province_rl.setOnClickListener(this);
        city_rl.setOnClickListener(this);
        area_rl.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        uuid = ACache.get(getApplicationContext()).getAsString("uuid");
        token = ACache.get(getApplicationContext()).getAsString("token");
        // A null or empty uuid counts as not signed in.
        if (uuid != null && !"".equals(uuid)) {
            OkHttpUtils
                    .get()
                    .url(HttpConstans.url_user_address)
                    .addHeader("token", token)
                    .addParams("uuid", uuid)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(ReceiptAddressActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            AddressManagementEntity addressManagementEntity = JSON.parseObject(response, AddressManagementEntity.class);
                            // A result of false leaves the form blank with no message.
                            if (addressManagementEntity.isResult()) {
                                consignee_et.setText(addressManagementEntity.getItem().getFullname());
                                phone_et.setText(addressManagementEntity.getItem().getPhone());
                                street_et.setText(addressManagementEntity.getItem().getAddress());
                                province_tv.setText(addressManagementEntity.getItem().getProvinceValue());
                                city_tv.setText(addressManagementEntity.getItem().getCityValue());
                                area_tv.setText(addressManagementEntity.getItem().getDistrictValue());
                                province_code = addressManagementEntity.getItem().getProvince();
                                city_code = addressManagementEntity.getItem().getCity();
                                area_code = addressManagementEntity.getItem().getDistrict();
                                province=addressManagementEntity.getItem().getProvinceValue();
                                city=addressManagementEntity.getItem().getCityValue();
                                area=addressManagementEntity.getItem().getDistrictValue();
                                id = addressManagementEntity.getItem().getId();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请先登录示例商城", Toast.LENGTH_SHORT).show();
            // LoginActivity opens on top of this screen, which stays open underneath and does not
            // reload when it returns.
            startActivity(new Intent(this, LoginActivity.class));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_rl:
                // Every picker launch uses REQUEST_PROVINCE, so one branch in onActivityResult
                // handles all replies.
                startActivityForResult(new Intent(this, ProvinceActivity.class), REQUEST_PROVINCE);
                break;
            case R.id.city_rl:
                // Starts from the city list only when a province is known; otherwise it falls back
                // to picking a province first.
                if (province_code != null && !"".equals(province_code)) {
                    Intent intent = new Intent(this, CityActivity.class);
                    intent.putExtra("flag", "city");
                    intent.putExtra("province_code", province_code);
                    intent.putExtra("province", province);
                    startActivityForResult(intent, REQUEST_PROVINCE);
                } else {
                    Intent intent = new Intent(this, ProvinceActivity.class);
                    startActivityForResult(intent, REQUEST_PROVINCE);
                }
                break;
            case R.id.area_rl:
                // Needs both province and city to open the area list. It falls back to the city
                // list, then to the province list.
                if (province_code != null && !"".equals(province_code)) {
                    if (city_code != null && !"".equals(city_code)) {
                        Intent intent = new Intent(this, AreaActivity.class);
                        intent.putExtra("flag", "area");
                        intent.putExtra("province_code", province_code);
                        intent.putExtra("province", province);
                        intent.putExtra("city_code", city_code);
                        intent.putExtra("city", city);
                        startActivityForResult(intent, REQUEST_PROVINCE);
                    } else {
                        Intent intent = new Intent(this, CityActivity.class);
                        intent.putExtra("province_code", province_code);
                        intent.putExtra("province", province);
                        startActivityForResult(intent, REQUEST_PROVINCE);
                    }
                } else {
                    startActivityForResult(new Intent(this, ProvinceActivity.class), REQUEST_PROVINCE);
                }
                break;
            case R.id.save_tv:
                String street = street_et.getText().toString().trim();
                String consignee = consignee_et.getText().toString().trim();
                String phone = phone_et.getText().toString().trim();
                // Without a uuid, tapping save sends nothing.
                if (uuid != null && !"".equals(uuid)) {
                    // A codes field not yet set is passed as null to addParams.
                    OkHttpUtils.get().url(HttpConstans.url_update_address)
                            .addHeader("token", token)
                            .addParams("id", id + "")
                            .addParams("uuid", uuid)
                            .addParams("fullname", consignee)
                            .addParams("phone", phone)
                            .addParams("province", province_code)
                            .addParams("city", city_code)
                            .addParams("district", area_code)
                            .addParams("address", street)
                            .build()
                            .connTimeOut(10000)
                            .readTimeOut(10000)
                            .writeTimeOut(10000)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    Toast.makeText(ReceiptAddressActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    // Only a true result shows success and closes; false keeps the
                                    // screen open with no message.
                                    Result result = JSON.parseObject(response, Result.class);
                                    boolean results = result.isResult();
                                    if (results) {
                                        Toast.makeText(ReceiptAddressActivity.this, "保存地址成功！", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            });
                }
                break;
            case R.id.back_iv:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROVINCE) {
            // Copies all six values, with the codes and names updated together.
            if (resultCode == RESULT_PROVINCE_AREA) {
                province_code = data.getStringExtra("province_code");
                province = data.getStringExtra("province");
                city_code = data.getStringExtra("city_code");
                city = data.getStringExtra("city");
                area_code = data.getStringExtra("area_code");
                area = data.getStringExtra("area");
                province_tv.setText(province);
                city_tv.setText(city);
                area_tv.setText(area);
            }

            if (resultCode==RESULT_PROVINCE_CITY){
                province_code = data.getStringExtra("province_code");
                province = data.getStringExtra("province");
                city_code = data.getStringExtra("city_code");
                city = data.getStringExtra("city");
                // A city-only reply carries no area extras, so getStringExtra returns null and the
                // area code and label are cleared.
                area_code = data.getStringExtra("area_code");
                area = data.getStringExtra("area");
                province_tv.setText(province);
                city_tv.setText(city);
                area_tv.setText(area);
            }
        }

    }

    /**
     * Parsed by fastjson from the save response; only the boolean "result" is read, and it
     * defaults to false when absent.
     */
    private static class Result {
        private boolean result;

        public void setResult(boolean result) {
            this.result = result;

        }

        public boolean isResult() {
            return result;
        }
    }
}
