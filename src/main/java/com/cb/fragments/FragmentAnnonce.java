/*
 * Lists products that are about to be revealed. When its view is created, the fragment requests
 * page 0 of type "announcing" from the server, appends the parsed items to messageItems and
 * notifies the adapter. The adapter reads that same list for every row. Each row shows the
 * product's first image, its period number with its name, and its lottery time. A network error or
 * a false result leaves the list unchanged and shows the user no message.
 */
package com.cb.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cb.entity.AnnounceEntity;
import com.cb.httputil.HttpConstans;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 即将揭晓的商品列表
 */
public class FragmentAnnonce extends Fragment {
    private ListView listview;
    private AnnonceAdapter adapter;
    /**
     * Shared between the request callback and AnnonceAdapter; it is created once per fragment
     * instance and is only ever appended to.
     */
    private List<AnnounceEntity.ItemsEntity> messageItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_annonce, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the request, so the list view starts empty and only needs
        // notifyDataSetChanged once data arrives.
        adapter = new AnnonceAdapter();
        listview.setAdapter(adapter);
        // Only page 0 is requested, and connect, read and write timeouts are 10000 ms each.
        OkHttpUtils
                .post()
                .url(HttpConstans.url_announced)
                .addParams("page", "0")
                .addParams("type", "announcing")
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .writeTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        AnnounceEntity announceEntity = JSON.parseObject(response, AnnounceEntity.class);
                        // Items are added only when result is true and the list is present; an
                        // empty list simply adds nothing.
                        if (announceEntity.isResult() && announceEntity.getItems() != null) {
                            // addAll appends rather than replaces, so the list keeps whatever it
                            // already held before this response.
                            messageItems.addAll(announceEntity.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * An inner class, so it reads messageItems directly and keeps no copy of its own.
     */
    class AnnonceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return messageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing parent with attachToRoot false keeps the row's XML layout params, while
                // the ListView still adds the row itself.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_annonce, parent, false);
            }
            // Child views are looked up on every bind, because no holder is kept in the view tag.
            ImageView goods_iv = (ImageView) convertView.findViewById(R.id.goods_iv);
            TextView goods_title_tv = (TextView) convertView.findViewById(R.id.goods_title_tv);
            TextView lottery_time_tv = (TextView) convertView.findViewById(R.id.lottery_time_tv);

            AnnounceEntity.ItemsEntity itemsEntity = messageItems.get(position);
            // Example: period 12 with product name "Phone" gives "(第12期)Phone".
            goods_title_tv.setText("(第" + itemsEntity.getPeriod() + "期)" + itemsEntity.getProductname());
            lottery_time_tv.setText("揭晓时间：" + itemsEntity.getLotterytime());
            // When an item has no images, the ImageView is left with whatever it already showed.
            if (itemsEntity.getImages() != null && itemsEntity.getImages().size() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
                ImageLoader.getInstance().displayImage(itemsEntity.getImages().get(0).getPath(), new ImageViewAware(goods_iv, false), options);
            }
            return convertView;
        }
    }
}
