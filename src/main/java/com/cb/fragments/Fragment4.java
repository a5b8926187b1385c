/*
 * Shopping cart screen. onActivityCreated loads the stored cart rows through a DAO on the database
 * "notes-db", sums count times unit price, shows the row count and the total, and hands the list,
 * the DAO and both text views to ShoppingCarAdapter. The settlement button shows a toast for an
 * empty cart, shows a login dialog when no username is cached, and otherwise builds an OrderBean
 * that OrderTask posts to the pay URL. A true result opens PayActivity with the amount, order
 * number and timeout. addShoppingCar and updateShoppingCar forward to the adapter, so they require
 * onActivityCreated to have run first.
 */
package com.cb.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cb.activity.LoginActivity;
import com.cb.activity.PayActivity;
import com.cb.adapter.ShoppingCarAdapter;
import com.cb.bean.OrderBean;
import com.cb.bean.OrderResultBean;
import com.cb.db.DaoMaster;
import com.cb.db.DaoSession;
import com.cb.db.ShoppingCar;
import com.cb.db.ShoppingCarDao;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Fragment4 extends Fragment implements View.OnClickListener {
    ListView listview;
    ShoppingCarAdapter adapter;
    TextView count_tv, money_tv;
    Button settlement_btn;
    /**
     * Backing list for the adapter, refilled from the DAO each time the activity is created.
     */
    List<ShoppingCar> list = new ArrayList<ShoppingCar>();
    SQLiteDatabase db;
    DaoMaster.DevOpenHelper helper;
    DaoMaster daoMaster;
    DaoSession daoSession;
    ShoppingCarDao shoppingCarDao;
    String username;
    LoginDialog loginDialog;
    /**
     * Computed once in onActivityCreated and passed to the adapter as the starting total.
     */
    double countMoney;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement_btn:
                // Reads the adapter's list, so rows added or removed through the adapter are
                // counted.
                if (adapter.getList().size() == 0) {
                    Toast.makeText(getActivity(), "您的购物车为空，请先添加你要购买的商品！", Toast.LENGTH_SHORT).show();
                } else {
                    // Read again at click time, so a login completed after the view was created is
                    // picked up.
                    username = ACache.get(getActivity().getApplicationContext()).getAsString("username");
                    // A null value and an empty string both count as logged out.
                    if (username == null || "".equals(username)) {
                        loginDialog.show();
                        // Login opens LoginActivity and closes the dialog, while cancel only
                        // closes it.
                        loginDialog.setOnClickListener(new LoginDialog.onClickListener() {
                            @Override
                            public void onClickLogin() {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                loginDialog.dismiss();
                            }

                            @Override
                            public void onClickCancel() {
                                loginDialog.dismiss();
                            }
                        });
                    } else {
                        OrderBean orderBean = new OrderBean();
                        orderBean.setName(username);
                        List<OrderBean.ItemsEntity> items = new ArrayList<OrderBean.ItemsEntity>();
                        // One order item per cart row, carrying the row's count and its id as the
                        // saleid.
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            OrderBean.ItemsEntity itemsEntity = new OrderBean.ItemsEntity();
                            itemsEntity.setCount(adapter.getList().get(i).getCount());
                            itemsEntity.setSaleid(adapter.getList().get(i).getId());
                            items.add(itemsEntity);
                        }
                        orderBean.setItems(items);
                        new OrderTask().execute(orderBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listview = (ListView) getView().findViewById(R.id.listview);
        count_tv = (TextView) getView().findViewById(R.id.count_tv);
        money_tv = (TextView) getView().findViewById(R.id.money_tv);
        settlement_btn = (Button) getView().findViewById(R.id.settlement_btn);

        // Opens a writable database each time the activity is created, then takes the cart DAO
        // from a new session.
        helper = new DaoMaster.DevOpenHelper(getActivity(), "notes-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        shoppingCarDao = daoSession.getShoppingCarDao();
        countMoney = 0.00;
        if (shoppingCarDao.loadAll() != null) {
            list.clear();
            list.addAll(shoppingCarDao.loadAll());
            for (ShoppingCar car : list) {
                // The unit is stored as text and parsed here; for example, count 2 with unit "3.5"
                // adds 7.0 to the total.
                countMoney = countMoney + (car.getCount() * Double.valueOf(car.getUnit()));
            }
        }
        // With the "#.00" pattern, 7 becomes "7.00" but 0.5 becomes ".50" and 0 becomes ".00",
        // which is why zero is written out as "0.00" below.
        DecimalFormat df = new DecimalFormat("#.00");
        String s = df.format(countMoney);
        // Shows the number of cart rows, not the sum of their counts.
        count_tv.setText(list.size() + "");

        if (countMoney == 0) {
            money_tv.setText("0.00");
        } else {
            money_tv.setText(s);
        }

        adapter = new ShoppingCarAdapter(getActivity(), list, shoppingCarDao, countMoney, count_tv, money_tv);
        listview.setAdapter(adapter);
        settlement_btn.setOnClickListener(this);
        //判断是否登录
        username = ACache.get(getActivity().getApplicationContext()).getAsString("username");
        // Created once here and reused by every click that finds no username.
        loginDialog = new LoginDialog(getActivity(), R.style.login_dialog);
        loginDialog.setContentID(R.layout.dialog_login);
    }

    /**
     * 添加购物车
     */
    public int addShoppingCar(ShoppingCar shoppingCar) {
        // Always returns 1, whatever the adapter does.
        adapter.addShoppingCar(shoppingCar);
        return 1;
    }

    /**
     * 修改购物车
     */
    public int updateShoppingCar(ShoppingCar shoppingCar) {
        adapter.updateShoppingCar(shoppingCar);
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registers the settlement listener again when any started activity returns a result.
        settlement_btn.setOnClickListener(this);
    }

    /**
     * 提交订单
     */
    class OrderTask extends AsyncTask<OrderBean, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(OrderBean... params) {

            // Only the first bean is used; any others are ignored.
            OrderBean orderBean = params[0];
            String json = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            json = JSON.toJSONString(orderBean);
            System.out.print("json====" + json);
            // The JSON travels as the single form field "data", not as a JSON request body.
            RequestBody requestBody = new FormEncodingBuilder().add("data", json).build();
            //带参的请求
            Request request = new Request.Builder().url(HttpConstans.url_pay).post(requestBody).build();
            String data = null;
            try {
                Response response = okHttpClient.newCall(request).execute();
                data = response.body().string();
            } catch (IOException e) {
                // An IOException leaves data null, which onPostExecute treats as a failed request.
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // Nothing is shown once the fragment has left its activity.
            if (getActivity() == null) {
                return;
            }
            // A null or unreadable body means the request failed, so a toast is shown; a body
            // with a false result shows nothing.
            if (s == null) {
                Toast.makeText(getActivity(), "提交订单失败！", Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("s======" + s);
                OrderResultBean result = null;
                try {
                    result = JSON.parseObject(s, OrderResultBean.class);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "提交订单失败！", Toast.LENGTH_SHORT).show();
                }
                // A parse failure leaves result null, so only a parsed result whose flag is true
                // opens the payment screen.
                if (result != null && result.isResult()) {
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    Bundle data = new Bundle();
                    // The amount sent is the text currently on money_tv, that is, the formatted
                    // total as last displayed.
                    data.putString("paycount", money_tv.getText().toString());
                    data.putString("orderno", result.getOrderno());
                    data.putLong("timeout", result.getTimeout());
                    intent.putExtra("data", data);
                    startActivity(intent);
                }

            }
        }
    }
}
