package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalnorel.alicungu.wxpay.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of downloaded images: one file per url, named by the MD5 of the url.
 */
public class ImageCache {

    /**
     * The cache folder dirName (e.g. "alicungu/cache") on external storage when it is mounted,
     * else in the app's cache folder; created when missing.
     */
    public static String getFilePath(Context context, String dirName) {
        File base;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        } else {
            base = context.getCacheDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getFileName(String url) {
        return EncryptUtils.digest(url.getBytes());
    }

    /**
     * Writes bitmap as the cache file of url in the folder dirName; a null bitmap writes nothing.
     */
    public static void save(Context context, String dirName, String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(getFilePath(context, dirName), getFileName(url));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
