/*
 * Loads one page of goods into a GoodsListRecyclerViewAdapter. The caller executes it with URL,
 * page and type, and the task adds a fixed orderby of "general" to the GET query, with 10-second
 * timeouts. Before the request, the adapter's item click listener is cleared. On the UI thread a
 * null result shows a failure toast and reports the requested page through the optional Curentpage
 * callback. A successful result sends its total to Totallist, then appends its items.
 */
package com.cb.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.GoodsListRecyclerViewAdapter;
import com.cb.entity.GoodsEntity;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

public class GoodsListTask extends AsyncTask<String, Void, GoodsEntity> {
    private Context context;
    private GoodsListRecyclerViewAdapter adapter;

    private Totallist totallist;
    private Curentpage curentpage;
    /**
     * Holds the requested page, set in doInBackground and read in onPostExecute to report which
     * page failed.
     */
    private int currentpage;


    public interface Totallist {
        void totallist(int total);
    }

    public interface Curentpage {
        void getPage(int currentpage);
    }

    public GoodsListTask(Context context, GoodsListRecyclerViewAdapter adapter, Totallist totallist, Curentpage curentpage) {
        this.context = context;
        this.adapter = adapter;
        if (totallist != null)
            this.totallist = totallist;
        if (curentpage != null) this.curentpage = curentpage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clears the click listener while the page loads; this task never sets it again.
        adapter.setItemClickListener(null);
    }

    @Override
    protected GoodsEntity doInBackground(String... params) {
        String url = params[0];
        String page = params[1];
        String type = params[2];
        // A non-numeric page throws NumberFormatException here, before the request is built.
        currentpage = Integer.parseInt(page);
        Response response = null;
        GoodsEntity goodsEntity = null;
        try {
            // Sends three query parameters: a fixed orderby of "general", plus page and type from
            // the arguments.
            response = OkHttpUtils.getInstance().get().addParams("orderby", "general").addParams("page", page).addParams("type", type).url(url).build().readTimeOut(10000).writeTimeOut(10000).connTimeOut(10000).execute();
            goodsEntity = JSON.parseObject(response.body().string(), GoodsEntity.class);
            System.out.println("response=======" + response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return goodsEntity;
    }

    @Override
    protected void onPostExecute(GoodsEntity goodsEntity) {
        super.onPostExecute(goodsEntity);

        // Null here comes only from a caught IOException; a reply parsed with isResult false is
        // ignored silently.
        if (goodsEntity == null) {
            Toast.makeText(context, "加载失败！", Toast.LENGTH_SHORT).show();
            if (curentpage != null)
                curentpage.getPage(currentpage);
        } else if (goodsEntity.isResult()) {

            if (totallist != null) {
                totallist.totallist(goodsEntity.getTotal());
            }
            if (goodsEntity.getItems() != null && goodsEntity.getItems().size() > 0) {
                // Appends rather than replaces, so successive pages accumulate; an empty page
                // leaves the adapter as it is.
                adapter.getItemsEntity().addAll(goodsEntity.getItems());
                adapter.notifyDataSetChanged();
            }
        }
    }


}
