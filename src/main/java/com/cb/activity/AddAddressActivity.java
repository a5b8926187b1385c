/*
 * Edits the signed-in user's shipping address on one screen. onCreate restores cached region codes
 * and requests the stored address, which fills the form and keeps its values for later comparison.
 * The user picks a province, then a city, then a region from server-loaded lists shown in popups.
 * Each pick stores its code both in a field and in ACache, and clears every level below it. Save
 * checks the network, checks that something changed and validates the form, then posts either an
 * add or an update; on success it broadcasts the entry and closes the screen. All popups share the
 * single mAdNotice slot, which each dismiss listener resets to null.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.ProvinceAdapter;
import com.cb.bean.AddessManagementItem;
import com.cb.entity.AddAddressEntity;
import com.cb.entity.AddressManagementEntity;
import com.cb.entity.ProvincesEntity;
import com.cb.entity.UpdateAddressEntity;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the form, the loaded address and the chosen codes as instance state, which the
 * asynchronous request callbacks read and overwrite.
 */
public class AddAddressActivity extends Activity {
    private static final String TAG = "AddAddressActivity";

    /**
     * Broadcast action sent after a successful add or update; the saved entry travels under the
     * extra "manage_item".
     */
    public static final String ADD_ADDRESS_SUCCESS = "add_address_success";
    private ViewGroup layouSave;

    private TextView tvCity;
    private TextView tvRegoin;
    private TextView tvProvince;

    private ViewGroup layoutProvince;
    private ViewGroup layoutCity;
    private ViewGroup layoutRegoin;
    private ViewGroup layoutBack;

    private EditText edConsignee;
    private EditText edPhoneNumber;
    private EditText edDetailAddress;


    /**
     * The address as last loaded from the server. isUpdate compares the form against these values,
     * and a null name sends a save down the add path instead of the update path.
     */
    private int id;
    private String name;
    private String phonenumber;
    private String province;
    private String city;
    private String regoin;
    private String detailAddr;

    /**
     * Codes of the chosen province, city and region; save posts these codes, not the displayed
     * names. Each one is mirrored in ACache under province_code, city_code and regoin_code, and
     * the city and region pickers read their parent code back from there.
     */
    private String provinceCode;
    private String cityCode;
    private String regoinCode;

    private Context context;

    /**
     * Shared flag that each response handler overwrites with its own parsed result before testing
     * it.
     */
    private boolean result;

    private ListView listViewProvince;
    private ListView listViewCity;
    private ListView listViewRegoin;

    /**
     * One popup slot shared by the three pickers, the saving popup and the save prompt. Each
     * builder creates a popup only while the slot is null, and each dismiss listener sets it back
     * to null.
     */
    private PopupWindow mAdNotice;

    private List<String> mProvinces = new ArrayList<>();
    /**
     * Items of whichever picker list loaded last; the item click listeners index into it by
     * position, so it has to hold the list that is on screen.
     */
    private List<ProvincesEntity.ItemsEntity> mProvinceItems = new ArrayList<>();

    private ProvinceAdapter provinceAdapter;

    private ProvincesEntity provincesEntity;

    private AddAddressEntity addAddressEntity;

    private UpdateAddressEntity updateAddressEntity;

    private AddessManagementItem managementItem;

    private AddressManagementEntity managementEntity;

    /**
     * Views are bound before initData and initEvent run, because the load callback and the
     * listeners both write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        context = this;
        // Codes cached by an earlier pick or load are restored first, so the city and region
        // pickers can open before the stored address has arrived.
        provinceCode = ACache.get(context).getAsString("province_code");
        cityCode = ACache.get(context).getAsString("city_code");
        regoinCode = ACache.get(context).getAsString("regoin_code");
        initView();
        initData();
        initEvent();
    }

    /**
     * Starts the one request that loads the stored address; the form stays empty until it answers.
     */
    private void initData() {
        findAddressManagement();
    }

    /**
     * Every handler that can open a popup calls packUp first, so the soft keyboard is hidden
     * before the popup appears.
     */
    private void initEvent() {
        layoutProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packUp();
                selectProvinces(v);
            }
        });
        layoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packUp();
                // The city picker opens when a province code exists, picked or taken from the loaded
                // address; otherwise the user is asked to pick a province first.
                if (provinceCode == null) {
                    Toast.makeText(context, R.string.please_select_province, Toast.LENGTH_SHORT).show();
                } else {
                    selectCitys(v);
                }
            }
        });
        layoutRegoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packUp();
                // Same rule one level down: a city code is needed to open the region picker.
                if (cityCode == null) {
                    Toast.makeText(context, R.string.please_select_city, Toast.LENGTH_SHORT).show();
                } else {
                    selectRegions(v);
                }
            }
        });
        // Checks run in this order: network, then whether anything changed, then field validity. A
        // request is made only when all three pass.
        layouSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packUp();
                if (isOnline(context)) {
                    if (!isUpdate()) {
                        Toast.makeText(context, getString(R.string.you_do_not_modify_do_not_need_to_save),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The form is valid when the consignee is not empty, the phone has exactly
                        // 11 characters, all three codes are set and the detail is not empty. For
                        // example, a 10-digit phone fails here and reaches the phone-format toast
                        // below.
                        if (edConsignee.getText().length() > 0
                                && edPhoneNumber.getText().length() == 11
                                && provinceCode != null
                                && cityCode != null
                                && regoinCode != null
                                && edDetailAddress.getText().length() > 0) {
                            // A null name means no address was loaded (the load failed or returned
                            // a false result), so a new one is added; otherwise the loaded id is
                            // updated.
                            if (name == null) {
                                addAddress();
                            } else {
                                updateAddress();
                            }
                            // The saving popup is shown right after the request starts; the
                            // request's callbacks dismiss it when the answer comes.
                            savingDialog(v);
                        } else {
                            // Only the first failing field is reported, checked in the same order
                            // as the condition above.
                            if (edConsignee.getText().length() <= 0) {
                                Toast.makeText(context, getString(R.string.please_fill_in_the_consignee),
                                        Toast.LENGTH_SHORT).show();
                            } else if (edPhoneNumber.getText().length() != 11) {
                                Toast.makeText(context, getString(R.string.please_enter_a_correct_phone_number_format),
                                        Toast.LENGTH_SHORT).show();
                            } else if (provinceCode == null) {
                                Toast.makeText(context,
                                        getString(R.string.please_select_province),
                                        Toast.LENGTH_SHORT).show();
                            } else if (cityCode == null) {
                                Toast.makeText(context,
                                        getString(R.string.please_select_city),
                                        Toast.LENGTH_SHORT).show();
                            } else if (regoinCode == null) {
                                Toast.makeText(context,
                                        getString(R.string.please_select_region),
                                        Toast.LENGTH_SHORT).show();
                            } else if (edDetailAddress.getText().length() <= 0) {
                                Toast.makeText(context,
                                        getString(R.string.please_fill_out_the_detailed_address),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, getString(R.string.the_server_or_the_network_is_not_available),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The on-screen back control closes the screen directly, without the unsaved-changes
        // prompt that the hardware back key shows.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the edited form with the token header and the id of the loaded address. Connect, read
     * and write timeouts are 10000 ms each.
     */
    private void updateAddress() {

        String urlUpdateAddress = HttpConstans.url_update_address;
        Log.d(TAG, "id = " + String.valueOf(id));
        Log.d(TAG, "uuid = " + ACache.get(context).getAsString("uuid"));
        Log.d(TAG, "fullname = " + edConsignee.getText().toString());
        Log.d(TAG, "phone = " + edPhoneNumber.getText().toString());
        Log.d(TAG, "province = " + provinceCode);
        Log.d(TAG, "city = " + cityCode);
        Log.d(TAG, "district = " + regoinCode);
        Log.d(TAG, "address = " + edDetailAddress.getText().toString());

        OkHttpUtils
                .post()
                .url(urlUpdateAddress)
                .addHeader("token", ACache.get(context).getAsString("token"))
                .addParams("id", String.valueOf(id))
                .addParams("uuid", ACache.get(context).getAsString("uuid"))
                .addParams("fullname", edConsignee.getText().toString())
                .addParams("phone", edPhoneNumber.getText().toString())
                .addParams("province", provinceCode)
                .addParams("city", cityCode)
                .addParams("district", regoinCode)
                .addParams("address", edDetailAddress.getText().toString())
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {

                    // A network failure closes the saving popup and leaves the user on the form
                    // with the input intact.
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d(TAG, "请求失败 " + e.getMessage());
                        mAdNotice.dismiss();
                        Toast.makeText(context, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response = " + response);
                        // The parsed result flag alone decides between success and failure; the
                        // other response fields are not read here.
                        updateAddressEntity = JSON.parseObject(response.toString(), UpdateAddressEntity.class);
                        boolean resultUpdate = updateAddressEntity.isResult();
                        if (resultUpdate) {
                            mAdNotice.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(ADD_ADDRESS_SUCCESS);
                            managementItem = new AddessManagementItem();
                            managementItem.setName(edConsignee.getText().toString());
                            managementItem.setPhoneNumber(edPhoneNumber.getText().toString());
                            // The broadcast address joins the shown province, city and region
                            // names and the detail text with single spaces, for example
                            // "ProvinceName CityName RegionName 12 Some Road".
                            managementItem.setAddress(tvProvince.getText().toString() + " " + tvCity.getText().toString()
                                    + " " + tvRegoin.getText().toString() + " " + edDetailAddress.getText().toString());
                            intent.putExtra("manage_item", managementItem);
                            sendBroadcast(intent);
                            // The screen is finished before the toast is shown; the toast is built
                            // from this activity's context.
                            finish();
                            Log.d(TAG, "修改地址");
                            Toast.makeText(context, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // On a false result the saving dialog is closed as well.
                            mAdNotice.dismiss();
                            Toast.makeText(context, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts a new address with the same form fields as an update, but without a token header and
     * without an id.
     */
    private void addAddress() {

        String urlAddAddress = HttpConstans.url_add_address;
        OkHttpUtils
                .post()
                .url(urlAddAddress)
                .addParams("uuid", ACache.get(context).getAsString("uuid"))
                .addParams("fullname", edConsignee.getText().toString())
                .addParams("phone", edPhoneNumber.getText().toString())
                .addParams("province", provinceCode)
                .addParams("city", cityCode)
                .addParams("district", regoinCode)
                .addParams("address", edDetailAddress.getText().toString())
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Same handling as a failed update: the saving popup closes and the form
                        // stays.
                        Log.d(TAG, "请求失败 " + e.getMessage());
                        mAdNotice.dismiss();
                        Toast.makeText(context,
                                getString(R.string.save_failed),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response = " + response);
                        addAddressEntity = JSON.parseObject(response.toString(), AddAddressEntity.class);

                        boolean addResult = addAddressEntity.isResult();
                        if (addResult) {
                            mAdNotice.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(ADD_ADDRESS_SUCCESS);
                            managementItem = new AddessManagementItem();
                            managementItem.setName(edConsignee.getText().toString());
                            managementItem.setPhoneNumber(edPhoneNumber.getText().toString());
                            // Unlike the update path, the broadcast entry here carries only the
                            // detail text as its address, not the region names.
                            managementItem.setAddress(edDetailAddress.getText().toString());
                            intent.putExtra("manage_item", managementItem);
                            sendBroadcast(intent);
                            finish();
                            Log.d(TAG, "添加地址");
                            Toast.makeText(context, getString(R.string.save_success),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mAdNotice.dismiss();
                            Toast.makeText(context, getString(R.string.save_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds the views that the listeners, the pickers and the load callback use. It must run
     * before any of them.
     */
    private void initView() {
        edConsignee = (EditText) findViewById(R.id.add_address_ed_consignee);
        edPhoneNumber = (EditText) findViewById(R.id.add_address_ed_phone_number);
        edDetailAddress = (EditText) findViewById(R.id.add_address_ed_detail_address);

        tvProvince = (TextView) findViewById(R.id.add_address_tv_province);
        tvCity = (TextView) findViewById(R.id.add_address_tv_city);
        tvRegoin = (TextView) findViewById(R.id.add_address_tv_region);

        layouSave = (ViewGroup) findViewById(R.id.add_address_layout_save);
        layoutProvince = (ViewGroup) findViewById(R.id.add_address_layout_province);
        layoutCity = (ViewGroup) findViewById(R.id.add_address_layout_city);
        layoutRegoin = (ViewGroup) findViewById(R.id.add_address_layout_region);
        layoutBack = (ViewGroup) findViewById(R.id.add_address_layout_back);
    }

    /**
     * Builds the province popup only when the slot is empty. The list request is started first,
     * but the popup is shown at once; the list fills in when the response arrives.
     */
    private void selectProvinces(View v) {
        if (mAdNotice == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_province, null);
            listViewProvince = (ListView) view.findViewById(R.id.dialog_select_listview);

            String urlProvinces = HttpConstans.url_provinces;
            OkHttpUtils
                    .post()
                    .url(urlProvinces)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.d(TAG, "请求失败 " + e.getMessage());
                            // A failed request leaves the popup open with an empty list.
                            Toast.makeText(context, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "response = " + response);
                            provincesEntity = JSON.parseObject(response.toString(), ProvincesEntity.class);
                            result = provincesEntity.isResult();
                            // On a false result no adapter is set, so the list stays empty.
                            if (result) {
                                mProvinceItems = provincesEntity.getItems();
                                provinceAdapter = new ProvinceAdapter(context, mProvinceItems);
                                listViewProvince.setAdapter(provinceAdapter);
                                listViewProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Choosing a province resets city and region to "please
                                        // select" and clears their codes in the fields and in the
                                        // cache. Save and the city check then require a new city
                                        // and region under the chosen province.
                                        ProvincesEntity.ItemsEntity itemsEntity = mProvinceItems.get(position);
                                        provinceCode = mProvinceItems.get(position).getCode();
                                        ACache.get(context).put("province_code", provinceCode);
                                        tvProvince.setText(itemsEntity.getValue());
                                        tvCity.setText(getString(R.string.please_select));
                                        tvRegoin.setText(getString(R.string.please_select));
                                        cityCode = null;
                                        regoinCode = null;
                                        ACache.get(context).put("city_code", null);
                                        ACache.get(context).put("regoin_code", null);
                                        // Closing the popup also runs the dismiss listener, which
                                        // restores the window alpha and frees the slot.
                                        mAdNotice.dismiss();
                                    }
                                });
                            }
                        }
                    });

            // The province popup covers the whole window, while the city and region popups wrap
            // their content.
            mAdNotice = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // Dims the activity window to alpha 0.5 while the popup is up; the dismiss listener
            // sets it back to 1.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 0.5f;
            ((Activity) context).getWindow().setAttributes(params);
            // Focusable and outside-touchable, together with the transparent background drawable
            // that PopupWindow needs for outside touches, let a tap outside the list close the
            // popup.
            mAdNotice.setFocusable(true);
            mAdNotice.setOutsideTouchable(true);
            mAdNotice.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // The popup also closes as soon as its content view's focus changes.
            mAdNotice.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mAdNotice.dismiss();
                }
            });
            // Resetting the slot to null lets the next picker, prompt or saving popup build its
            // own popup.
            mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(params);
                    mAdNotice = null;
                }
            });
        }

        // The popup is centred in the window that holds the clicked view.
        mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Opens the city list for the current province; it is reached only when provinceCode is set.
     */
    private void selectCitys(View v) {
        if (mAdNotice == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_city, null);
            listViewCity = (ListView) view.findViewById(R.id.dialog_select_city_listview);

            String urlCitys = HttpConstans.url_citys;
            // The province code is re-read from the cache; the pick and load handlers keep the
            // cache and the field in step.
            provinceCode = ACache.get(context).getAsString("province_code");
            OkHttpUtils
                    .post()
                    .url(urlCitys)
                    .addParams("code", provinceCode)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.d(TAG, "请求失败 " + e.getMessage());
                            Toast.makeText(context, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "response = " + response);
                            provincesEntity = JSON.parseObject(response.toString(), ProvincesEntity.class);
                            result = provincesEntity.isResult();
                            if (result) {
                                mProvinceItems = provincesEntity.getItems();
                                // Logs the value and code of the first city returned.
                                Log.d(TAG, mProvinceItems.get(0).getValue() + " " + mProvinceItems.get(0).getCode());

                                provinceAdapter = new ProvinceAdapter(context, mProvinceItems);
                                listViewCity.setAdapter(provinceAdapter);
                                listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ProvincesEntity.ItemsEntity itemsEntity = mProvinceItems.get(position);
                                        // Choosing a city clears only the region, in the field,
                                        // the cache and the label; the province stays as it is.
                                        cityCode = mProvinceItems.get(position).getCode();
                                        ACache.get(context).put("city_code", cityCode);
                                        tvCity.setText(itemsEntity.getValue());
                                        tvRegoin.setText(getString(R.string.please_select));
                                        regoinCode = null;
                                        ACache.get(context).put("regoin_code", null);
                                        mAdNotice.dismiss();
                                    }
                                });
                            }
                        }
                    });

            // Wraps its content and is centred, unlike the full-window province popup.
            mAdNotice = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 0.5f;
            ((Activity) context).getWindow().setAttributes(params);
            mAdNotice.setFocusable(true);
            mAdNotice.setOutsideTouchable(true);
            mAdNotice.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mAdNotice.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mAdNotice.dismiss();
                }
            });
            mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(params);
                    mAdNotice = null;
                }
            });
        }

        mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Shows a full-window progress popup over the dimmed screen while a save is in flight. The add
     * and update callbacks dismiss it through mAdNotice.
     */
    private void savingDialog(View v) {

        if (mAdNotice == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_add_address, null);

            mAdNotice = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 0.5f;
            ((Activity) context).getWindow().setAttributes(params);
            mAdNotice.setFocusable(true);
            mAdNotice.setOutsideTouchable(true);
            // Unlike the pickers, no background drawable is set on this popup.
            mAdNotice.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mAdNotice.dismiss();
                }
            });
            mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(params);
                    mAdNotice = null;
                }
            });
        }

        mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Asks whether to save unsaved changes: yes closes the prompt and saves as the save button
     * does, with its checks; no closes the screen without saving.
     */
    private void isSavingDialog(View v) {

        // The prompt is built only when the slot is empty, like the other popups.
        if (mAdNotice == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_is_saving, null);
            Button btnCertain = (Button) view.findViewById(R.id.dialog_is_saving_btn_yes);
            btnCertain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt is dismissed before the save is clicked, so the slot is null
                    // again and savingDialog can build its progress popup. If validation fails,
                    // the user stays on the form with the toast.
                    mAdNotice.dismiss();
                    layouSave.performClick();
                }
            });
            Button btnCancle = (Button) view.findViewById(R.id.dialog_is_saving_btn_no);
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the screen without saving; the loaded address on the server
                    // is left as it was.
                    finish();
                }
            });

            mAdNotice = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 0.5f;
            ((Activity) context).getWindow().setAttributes(params);
            mAdNotice.setFocusable(true);
            mAdNotice.setOutsideTouchable(true);
            mAdNotice.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mAdNotice.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mAdNotice.dismiss();
                }
            });
            mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(params);
                    mAdNotice = null;
                }
            });
        }

        mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Opens the region list for the current city; it is reached only when cityCode is set.
     */
    private void selectRegions(View v) {
        if (mAdNotice == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_region, null);
            listViewRegoin = (ListView) view.findViewById(R.id.dialog_select_regoin_listview);

            // The city code is re-read from the cache before it is posted as "code".
            cityCode = ACache.get(context).getAsString("city_code");
            String urlRegoins = HttpConstans.url_regoins;
            OkHttpUtils
                    .post()
                    .url(urlRegoins)
                    .addParams("code", cityCode)
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Log.d(TAG, "请求失败 " + e.getMessage());
                            Toast.makeText(context, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "response = " + response);
                            provincesEntity = JSON.parseObject(response.toString(), ProvincesEntity.class);
                            result = provincesEntity.isResult();
                            if (result) {
                                mProvinceItems = provincesEntity.getItems();
                                provinceAdapter = new ProvinceAdapter(context, mProvinceItems);
                                listViewRegoin.setAdapter(provinceAdapter);
                                listViewRegoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ProvincesEntity.ItemsEntity itemsEntity = mProvinceItems.get(position);
                                        tvRegoin.setText(itemsEntity.getValue());
                                        // The region is the last level, so choosing it clears
                                        // nothing; it only sets the label, the field and the
                                        // cache.
                                        regoinCode = itemsEntity.getCode();
                                        ACache.get(context).put("regoin_code", regoinCode);
                                        mAdNotice.dismiss();
                                    }
                                });
                            }
                        }
                    });

            // Wraps its content, like the city popup.
            mAdNotice = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 0.5f;
            ((Activity) context).getWindow().setAttributes(params);
            mAdNotice.setFocusable(true);
            mAdNotice.setOutsideTouchable(true);
            mAdNotice.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mAdNotice.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mAdNotice.dismiss();
                }
            });
            mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(params);
                    mAdNotice = null;
                }
            });
        }

        mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Hides the soft keyboard. Any view attached to this window can supply the token; layoutCity
     * is the one used.
     */
    private void packUp() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layoutCity.getWindowToken(), 0);
    }

    /**
     * Converts dp to pixels with the display density, truncating the result; for example, 10 dp at
     * density 2.0 gives 20 px, and 3 dp at density 1.5 gives 4 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * True only when there is an active network and it reports itself as connected; the server
     * itself is not contacted.
     */
    public static boolean isOnline(Context context) {
        boolean isOnline = false;

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isOnline = true;
        }
        return isOnline;
    }

    /**
     * True when any form value differs from the loaded one. With nothing loaded, the fields are
     * null and equals(null) is false, so the form always counts as changed. For example, an empty
     * consignee compared with a null name gives false, and isUpdate returns true.
     */
    private boolean isUpdate() {
        return !(edConsignee.getText().toString().equals(name)
                && edPhoneNumber.getText().toString().equals(phonenumber)
                && tvProvince.getText().toString().equals(province) && tvCity.getText().toString()
                .equals(city)
                && tvRegoin.getText().toString().equals(regoin) && edDetailAddress.getText().toString()
                .equals(detailAddr));

    }

    /**
     * The hardware back key closes the screen when nothing changed; otherwise it shows the save
     * prompt, anchored on the save view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isUpdate()) {
                finish();
            } else {
                isSavingDialog(layouSave);
            }
            // Back is handled above, so the default handler does not close the screen as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the one address stored for the user, using the cached token and uuid. A failure or a
     * false result only shows a toast and leaves name null, so a later save adds a new address.
     */
    private void findAddressManagement() {
        String urlUserAddress = HttpConstans.url_user_address;
        OkHttpUtils
                .post()
                .url(urlUserAddress)
                .addHeader("token", ACache.get(context).getAsString("token"))
                .addParams("uuid", ACache.get(context).getAsString("uuid"))
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d(TAG, "请求失败 " + e.getMessage());
                        Toast.makeText(context, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response = " + response);
                        managementEntity = JSON.parseObject(response.toString(), AddressManagementEntity.class);
                        result = managementEntity.isResult();
                        if (result) {
                            // The id is kept for the update request; the text values become the
                            // baseline for isUpdate.
                            id = managementEntity.getItem().getId();
                            name = managementEntity.getItem().getFullname();
                            phonenumber = managementEntity.getItem().getPhone();
                            province = managementEntity.getItem().getProvinceValue();
                            city = managementEntity.getItem().getCityValue();
                            regoin = managementEntity.getItem().getDistrictValue();
                            detailAddr = managementEntity.getItem().getAddress();
                            // The codes of the loaded address replace those of an older pick, and
                            // are cached for the pickers.
                            provinceCode = managementEntity.getItem().getProvince();
                            cityCode = managementEntity.getItem().getCity();
                            regoinCode = managementEntity.getItem().getDistrict();
                            ACache.get(context).put("province_code", provinceCode);
                            ACache.get(context).put("city_code", cityCode);
                            ACache.get(context).put("regoin_code", regoinCode);
                            // The form is filled with exactly the baseline values, so isUpdate
                            // returns false until the user edits something.
                            edConsignee.setText(name);
                            edPhoneNumber.setText(phonenumber);
                            tvProvince.setText(province);
                            tvCity.setText(city);
                            tvRegoin.setText(regoin);
                            edDetailAddress.setText(detailAddr);
                        } else {
                            Toast.makeText(context, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
