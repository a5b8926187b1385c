/*
 * Sets up ShareSDK and the ImageLoader singleton with its default configuration when the process
 * starts, then keeps itself in a static field for getInstance. ImageLoader must be initialized
 * before any image loads, which is why that happens here. Token is a standalone holder for one
 * boolean flag.
 */
package com.cb.application;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    private static MyApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        //android上需要先初始化ImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        instance = this;
    }
    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }
    public static class Token{
        /**
         * False until setToken is called.
         */
        private boolean token;

        public void setToken(boolean token) {
            this.token = token;
        }

        public boolean isToken() {
            return token;
        }
    }
}
