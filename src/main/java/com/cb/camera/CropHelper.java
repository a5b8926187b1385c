/*
 * Builds file URIs in the app's cache directory for crop output; new File only forms the path and
 * does not create the file.
 */
package com.cb.camera;

import android.net.Uri;

import com.cb.application.MyApplication;

import java.io.File;

/**
 * 裁剪输出文件的工具
 */
public class CropHelper {

    private static int count = 0;

    /**
     * 在应用缓存目录里生成一个新的裁剪输出文件uri，每次调用文件名都不同
     */
    public static Uri generateUri() {
        // The counter separates calls within the same millisecond. Example: two such calls give
        // crop_<ms>_0.jpg and crop_<ms>_1.jpg.
        File file = new File(MyApplication.getInstance().getCacheDir(), "crop_" + System.currentTimeMillis() + "_" + (count++) + ".jpg");
        return Uri.fromFile(file);
    }
}
