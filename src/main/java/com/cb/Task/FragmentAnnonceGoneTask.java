/*
 * Posts a form holding the page number and a fixed type value to the given URL on a background
 * thread. It parses the JSON reply into an AnnounceGoneEntity and appends its items to the adapter
 * on the UI thread. The caller executes it with URL first and page second. Unlike the other tasks,
 * it builds its own OkHttpClient and sets no timeouts of its own. A successful result passes its
 * total to the optional Totallist callback before the items are added.
 */
package com.cb.Task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.cb.adapter.AnnoucedGoneRecycleViewAdapter;
import com.cb.entity.AnnounceGoneEntity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class FragmentAnnonceGoneTask extends AsyncTask<String, Void, AnnounceGoneEntity> {
    private AnnoucedGoneRecycleViewAdapter adapter;

    private Totallist totallist;


    public interface Totallist {
        void totallist(int total);

    }

    public FragmentAnnonceGoneTask(AnnoucedGoneRecycleViewAdapter adapter, Totallist totallist) {
        this.adapter = adapter;
        // Stored as given, even when null; onPostExecute checks for null before calling it.
        this.totallist = totallist;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected AnnounceGoneEntity doInBackground(String... params) {
        String url = params[0];
        String page = params[1];
        Response response = null;
        AnnounceGoneEntity announceGoneEntity = null;


        // The body is form-encoded with two fields: page from params[1], and type fixed to
        // "lottery".
        RequestBody body = new FormEncodingBuilder().add("page", page).add("type", "lottery").build();
        Request request = new Request.Builder().url(url).post(body).build();
        // A fresh client is made on every execution, so nothing is shared between calls.
        OkHttpClient client = new OkHttpClient();


        try {
            response = client.newCall(request).execute();
            announceGoneEntity = JSON.parseObject(response.body().string(), AnnounceGoneEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return announceGoneEntity;
    }

    @Override
    protected void onPostExecute(AnnounceGoneEntity announceGoneEntity) {
        super.onPostExecute(announceGoneEntity);

        // A null or unsuccessful result leaves the adapter unchanged and shows no error.
        if (announceGoneEntity != null) {
            if (announceGoneEntity.isResult()) {
                if (totallist != null) {
                    totallist.totallist(announceGoneEntity.getTotal());
                }
                if (announceGoneEntity.getItems() != null && announceGoneEntity.getItems().size() > 0) {
                    adapter.getItemsEntity().addAll(announceGoneEntity.getItems());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


}
