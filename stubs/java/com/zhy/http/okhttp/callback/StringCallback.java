// Stand-in for okhttputils (com.zhy.http.okhttp); no registry serves it. Every request goes to OkHttp 2.7.5.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
