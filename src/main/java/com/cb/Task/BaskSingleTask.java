/*
 * Fetches one page of list items over HTTP on a background thread, parses the JSON reply into a
 * BaskSingleListEntity and, back on the UI thread, appends the items to the adapter it was given.
 * The caller executes it with the URL first and the page number second. On a successful result the
 * optional Totallist callback receives the total before the items are added. An IOException leaves
 * the result null, and onPostExecute then changes nothing.
 */
package com.cb.Task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.MyBaskSingleRecyclerViewAdapter;
import com.cb.entity.BaskSingleListEntity;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

public class BaskSingleTask extends AsyncTask<String, Void, BaskSingleListEntity> {
    private MyBaskSingleRecyclerViewAdapter adapter;
    private Totallist totallist;

    public interface Totallist {
        void totallist(int total);

    }

    public BaskSingleTask(MyBaskSingleRecyclerViewAdapter adapter, Totallist totallist) {
        this.adapter = adapter;
        if (totallist != null)
            this.totallist = totallist;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected BaskSingleListEntity doInBackground(String... params) {
        // Needs at least two arguments, URL then page; with fewer, indexing throws before any
        // request is made.
        String url = params[0];
        String page = params[1];
        Response response = null;
        BaskSingleListEntity baskSingleListEntity = null;
        try {
            response = OkHttpUtils.getInstance().get().addParams("page", page).url(url).build().readTimeOut(10000).writeTimeOut(10000).connTimeOut(10000).execute();
            baskSingleListEntity = JSON.parseObject(response.body().string(), BaskSingleListEntity.class);
            System.out.println("response=======" + response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baskSingleListEntity;
    }

    @Override
    protected void onPostExecute(BaskSingleListEntity baskSingleListEntity) {
        super.onPostExecute(baskSingleListEntity);
        if (baskSingleListEntity != null) {
            if (baskSingleListEntity.isResult()) {
                if (totallist != null) {
                    totallist.totallist(baskSingleListEntity.getTotal());
                }
                if (baskSingleListEntity.getItems() != null && baskSingleListEntity.getItems().size() > 0) {
                    // Items are appended, not replaced, so running the task once per page builds
                    // up the whole list; a null or empty item list leaves the adapter untouched.
                    adapter.getItemsEntity().addAll(baskSingleListEntity.getItems());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
