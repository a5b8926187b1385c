/*
 * Stores string values as UTF-8 files named by their keys, inside an ACache folder under the
 * application's cache directory. get creates that folder if needed and returns a new instance on
 * each call, so instances share only the folder: a value written through one can be read through
 * another. put with a null value deletes the key. getAsString returns null when the file is
 * missing or a read fails. clear deletes every file in the folder.
 */
package com.cb.httputil;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small key-value cache: one file per key in a folder of the app's cache dir.
 */
public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    //整个应用共用一个目录
    public static ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        // The key is used as a file name as it stands, so it has to be a name that is valid inside
        // the folder.
        File file = new File(cacheDir, key);
        if (value == null) {
            file.delete();
            return;
        }
        try {
            // FileOutputStream truncates an existing file, so put overwrites the old value; write
            // errors are printed and not rethrown.
            FileOutputStream out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //没有时返回null
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            // The loop fills a buffer sized from the file length and stops early if the stream
            // ends, so only the n bytes actually read are decoded.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            in.close();
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
