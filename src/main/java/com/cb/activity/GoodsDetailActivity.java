/*
 * Shows one product's detail screen for the id passed in the starting Intent, fetching the product
 * from HttpConstans.url_goods_detail and filling the views from the JSON reply. Whether ACache
 * holds a token decides the request and the entity type: with a token the cached username is also
 * sent, and the reply's orders fill the record list through its adapter. The buy and add-to-list
 * buttons hand the incoming extras back to the caller under RESULT_BUY or RESULT_SHOPPING and
 * close. Without a token they open LoginDialog instead, whose login choice starts LoginActivity
 * and, on success, returns RESULT_LOGIN to the caller.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.GoodsDetailMyRecordAdapter;
import com.cb.entity.GoodsDetailEntity;
import com.cb.entity.GoodsDetailEntity2;
import com.cb.fragments.Fragment5;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.view.LoginDialog;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoodsDetailActivity extends Activity implements View.OnClickListener, LoginDialog.onClickListener {

    //返回码
    public static final int RESULT_LOGIN = 1006;
    //返回码
    public static final int RESULT_BUY = 1007;
    /**
     * Result code set when join_list_btn is pressed with a token, carrying the same extras as
     * RESULT_BUY.
     */
    public static final int RESULT_SHOPPING = 1008;

    private ImageView goods_iv;//商品图片
    private TextView title_tv;//商品名称
    private TextView value_tv;//商品价格
    private TextView always_need_to_tv;//总共需要人数
    private TextView involved_in_tv;//已参与人数
    private TextView remaining_tv;//剩余人数
    private TextView over_time_tv;//购买结束时间
    private TextView start_time_tv;
    private Button immediately_join_btn;//立即参与
    private Button join_list_btn;//加入清单
    private ImageView back_iv;//返回
    private RelativeLayout detail_rl;
    private LoginDialog loginDialog;//登录dialog框
    /**
     * Read from ACache in onCreate and again on each button click, so a login made after the
     * screen opened still counts for the buttons.
     */
    private String token;
    private GoodsDetailEntity goodsDetailEntity;
    private GoodsDetailEntity2 goodsDetailEntity2;
    private GoodsDetailMyRecordAdapter adapter;
    /**
     * Backing list shared with the record adapter; only the logged-in reply appends to it.
     */
    private List<GoodsDetailEntity2.OrdersEntity> list;
    private ListView listview;
    /**
     * These four extras are kept so onClick can return them unchanged in the result Intent.
     */
    private String id;
    private String url;
    private String title;
    private String unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url, title and unit are never shown on this screen; the views are filled from the server
        // reply instead.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        unit = getIntent().getStringExtra("unit");
        setContentView(R.layout.activity_goods_detail);
        goods_iv = (ImageView) findViewById(R.id.goods_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        value_tv = (TextView) findViewById(R.id.value_tv);
        involved_in_tv = (TextView) findViewById(R.id.involved_in_tv);
        always_need_to_tv = (TextView) findViewById(R.id.always_need_to_tv);
        remaining_tv = (TextView) findViewById(R.id.remaining_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        over_time_tv = (TextView) findViewById(R.id.over_time_tv);
        immediately_join_btn = (Button) findViewById(R.id.immediately_join_btn);
        detail_rl= (RelativeLayout) findViewById(R.id.detail_rl);
        join_list_btn = (Button) findViewById(R.id.join_list_btn);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        //登录dialog
        loginDialog = new LoginDialog(this, R.style.login_dialog);
        // The activity is the dialog's listener, so its login and cancel choices arrive in
        // onClickLogin and onClickCancel.
        loginDialog.setContentID(R.layout.dialog_login);
        loginDialog.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);

        immediately_join_btn.setOnClickListener(this);
        join_list_btn.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        detail_rl.setOnClickListener(this);

        // The adapter is bound to an empty list before any request, so the logged-in reply only
        // has to append and notify.
        list = new ArrayList<>();
        adapter = new GoodsDetailMyRecordAdapter(GoodsDetailActivity.this,list);
        listview.setAdapter(adapter);

        id = getIntent().getStringExtra("id");

        System.out.println("id===="+id);
        //如果登陆了  有参与列表
        token = ACache.get(getApplicationContext()).getAsString("token");
        // Only a null token takes the anonymous request; an empty-string token takes the logged-in
        // branch, while onClick treats empty as logged out.
        if(token == null){
            // Anonymous request: only the id is sent, with 10-second connect, read and write
            // timeouts. A null id goes out as the text "null", because String.valueOf(Object)
            // renders null that way.
            OkHttpUtils.getInstance()
                    .get()
                    .url(HttpConstans.url_goods_detail)
                    .addParams("id", String.valueOf(id))
                    .build()
                    .connTimeOut(10 * 1000)
                    .readTimeOut(10 * 1000)
                    .writeTimeOut(10 * 1000)
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        // A failed request shows no message and leaves the views as the layout
                        // defines them.
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            // Runs on the callback thread chosen by OkHttpUtils, which is where
                            // these views are updated. An empty response gives no entity and
                            // leaves the views as they are.
                            goodsDetailEntity = JSON.parseObject(response, GoodsDetailEntity.class);
                            if(goodsDetailEntity != null && goodsDetailEntity.isResult()){
                                if(goodsDetailEntity.getImages()!=null&&goodsDetailEntity.getImages().size()>0){
                                    // Only the first image is shown; false tells the loader not to
                                    // measure the view's actual size when sizing the decoded
                                    // bitmap.
                                    ImageAware imageAware = new ImageViewAware(goods_iv, false);
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .cacheOnDisc(true)
                                            .build();
                                    ImageLoader.getInstance().displayImage
                                            (goodsDetailEntity.getImages().get(0).getPath(),imageAware,options);
                                }
                                title_tv.setText(goodsDetailEntity.getProductname());
                                // Price is parts followed by unit text, so parts 5 and unit "X"
                                // show "价格:5X".
                                value_tv.setText("价格:"+goodsDetailEntity.getParts()+goodsDetailEntity.getUnit());
                                Calendar c = Calendar.getInstance();
                                // Participant count is parts mod 88 plus today's day of month; for
                                // parts 100 on day 15 that is 12 + 15 = 27, and the remaining
                                // count becomes 1000 - 12 - 15 = 973. Both lines read the same
                                // Calendar instance, so they always add up to the 1000 shown as
                                // the total.
                                involved_in_tv.setText(""+(goodsDetailEntity.getParts()%88+c.get(Calendar.DAY_OF_MONTH)));
                                always_need_to_tv.setText("1000");
                                remaining_tv.setText(""+(1000-goodsDetailEntity.getParts()%88-c.get(Calendar.DAY_OF_MONTH)));
                                // Expects starttime as "date time" with a single space; a date
                                // without a time shows the date alone.
                                String[] time = goodsDetailEntity.getStarttime().split(" ");
                                start_time_tv.setText("元拍开始时间\n"+time[0]+(time.length>1?"\n"+time[1]:""));
                            }
                        }
                    });
        }else{
            // Logged-in request: the same URL and timeouts, plus the cached username as "name".
            OkHttpUtils.getInstance()
                    .get()
                    .url(HttpConstans.url_goods_detail)
                    .addParams("id", String.valueOf(id))
                    .addParams("name", ACache.get(getApplicationContext()).getAsString("username"))
                    .build()
                    .connTimeOut(10 * 1000)
                    .readTimeOut(10 * 1000)
                    .writeTimeOut(10 * 1000)
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            // GoodsDetailEntity2 carries the same display fields as
                            // GoodsDetailEntity plus the user's orders.
                            goodsDetailEntity2 = JSON.parseObject(response, GoodsDetailEntity2.class);
                            if(goodsDetailEntity2 != null && goodsDetailEntity2.isResult()){
                                if(goodsDetailEntity2.getImages()!=null&&goodsDetailEntity2.getImages().size()>0){
                                    ImageAware imageAware = new ImageViewAware(goods_iv, false);
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .cacheOnDisc(true)
                                            .build();
                                    ImageLoader.getInstance().displayImage
                                            (goodsDetailEntity2.getImages().get(0).getPath(),imageAware,options);
                                }
                                // Views are filled exactly as in the anonymous branch, including
                                // the 27 / 973 style derived counts.
                                title_tv.setText(goodsDetailEntity2.getProductname());
                                value_tv.setText("价格:"+goodsDetailEntity2.getParts()+goodsDetailEntity2.getUnit());
                                Calendar c = Calendar.getInstance();
                                involved_in_tv.setText(""+(goodsDetailEntity2.getParts()%88+c.get(Calendar.DAY_OF_MONTH)));
                                always_need_to_tv.setText("1000");
                                remaining_tv.setText(""+(1000-goodsDetailEntity2.getParts()%88-c.get(Calendar.DAY_OF_MONTH)));
                                String[] time = goodsDetailEntity2.getStarttime().split(" ");
                                start_time_tv.setText("元拍开始时间\n"+time[0]+(time.length>1?"\n"+time[1]:""));
                                // Orders are appended, not replaced, and the adapter is notified
                                // only when at least one order arrived.
                                if(goodsDetailEntity2.getOrders()!=null&&goodsDetailEntity2.getOrders().size()>0){
                                    list.addAll(goodsDetailEntity2.getOrders());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // back_iv closes the screen with no result set, so the caller gets its default cancelled
        // result.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.immediately_join_btn:
                // With a non-empty token the screen returns the extras and closes; otherwise the
                // login dialog is shown and the screen stays.
                token = ACache.get(getApplicationContext()).getAsString("token");
                if(token != null && !"".equals(token)){
                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("url",url);
                    intent.putExtra("title",title);
                    intent.putExtra("unit",unit);
                    // RESULT_BUY here and RESULT_SHOPPING for join_list_btn are the only
                    // difference between the two buttons' results.
                    setResult(RESULT_BUY, intent);//提交状态码，并携带此Intent跳转到之前的Activity
                    finish();
                }else{
                    loginDialog.show();
                }
                break;
            case R.id.join_list_btn:
                token = ACache.get(getApplicationContext()).getAsString("token");
                if(token != null && !"".equals(token)){
                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("url",url);
                    intent.putExtra("title",title);
                    intent.putExtra("unit",unit);
                    setResult(RESULT_SHOPPING,intent);//提交状态码，并携带此Intent跳转到之前的Activity
                    finish();
                }else{
                    loginDialog.show();
                }
                break;
            case R.id.detail_rl:
                // The detail area has no detail images to open; tapping it only shows a short
                // toast.
                Toast.makeText(GoodsDetailActivity.this,"该商品没有详情图！",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the login started in onClickLogin, and Fragment5.RESULT_LOGIN is the code for
        // a successful login. Any other result leaves this screen open.
        if (requestCode == 100 && resultCode == Fragment5.RESULT_LOGIN) {
            // The dialog is dismissed before finishing, and the login result's data is passed to
            // the caller unchanged.
            loginDialog.dismiss();
            setResult(RESULT_LOGIN, data);//提交状态码，并携带此Intent跳转到之前的Activity
            finish();
        }
    }

    /**
     * 去往登陆页面
     */
    @Override
    public void onClickLogin() {
        // Request code 100 is the one onActivityResult matches to recognise this login.
        startActivityForResult(new Intent(this, LoginActivity.class), 100);
    }

    /**
     * 取消dialog 登录登陆
     */
    @Override
    public void onClickCancel() {
        // Cancelling only closes the dialog; the screen stays open with no result set.
        loginDialog.dismiss();
    }
}
