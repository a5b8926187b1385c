/*
 * Loads one page of goods for a fragment's list. The caller executes it with URL, page and sort
 * order, which go out as a GET with 10-second timeouts. onPreExecute clears the adapter's item
 * click listener before the request starts. On the UI thread a null result shows a failure toast
 * and hands the requested page number to the optional Curentpage callback. A successful result
 * passes its total to Totallist, then appends its items to the adapter.
 */
package com.cb.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.entity.GoodsEntity;
import com.cb.fragments.LYJRecyclerViewAdapter;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

public class Fragment1GoodsListTask extends AsyncTask<String, Void, GoodsEntity> {


    private Context context;
    private LYJRecyclerViewAdapter adapter;

    private Totallist totallist;
    private Curentpage curentpage;
    /**
     * Written from params[1] in doInBackground and read in onPostExecute; AsyncTask makes the
     * background write visible to the UI-thread callback.
     */
    private int currentpage;

    public interface Totallist {
        void totallist(int total);
    }

    public interface Curentpage {
        void getPage(int currentpage);
    }

    public Fragment1GoodsListTask(Context context,LYJRecyclerViewAdapter adapter, Totallist totallist, Curentpage curentpage) {
        this.context=context;
        this.adapter = adapter;
        if (totallist != null)
            this.totallist = totallist;
        if (curentpage != null) this.curentpage = curentpage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Nothing in this task sets the listener again, so restoring it is left to the caller.
        adapter.setOnItemClickListener(null);
    }

    @Override
    protected GoodsEntity doInBackground(String... params) {
        String url = params[0];
        String page = params[1];
        String sort = params[2];
        // A non-numeric page throws NumberFormatException here, on the background thread, before
        // any request is sent.
        currentpage = Integer.parseInt(page);
        Response response = null;
        GoodsEntity goodsEntity = null;
        try {
            response = OkHttpUtils.getInstance().get().addParams("page", page).addParams("sort", sort).url(url).build().readTimeOut(10000).writeTimeOut(10000).connTimeOut(10000).execute();
            goodsEntity = JSON.parseObject(response.body().string(), GoodsEntity.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return goodsEntity;
    }

    @Override
    protected void onPostExecute(GoodsEntity goodsEntity) {
        super.onPostExecute(goodsEntity);

        // Null means an IOException was caught in doInBackground; a parsed result whose isResult
        // is false gives neither a toast nor any callback.
        if (goodsEntity == null) {
            Toast.makeText(context, "加载失败！", Toast.LENGTH_SHORT).show();
            if (curentpage != null)
                curentpage.getPage(currentpage);
        } else if (goodsEntity.isResult()) {

            if (totallist != null) {
                totallist.totallist(goodsEntity.getTotal());
            }
            if (goodsEntity.getItems() != null && goodsEntity.getItems().size() > 0) {
                adapter.getItemsEntity().addAll(goodsEntity.getItems());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
