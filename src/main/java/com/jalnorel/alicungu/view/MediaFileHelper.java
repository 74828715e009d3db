package com.jalnorel.alicungu.view;

import android.content.Context;

import com.jalnorel.alicungu.config.AppConfig;

import java.io.File;

/**
 * Where the camera writes a photo taken for a web page's file chooser.
 */
public class MediaFileHelper {

    /**
     * A new "IMG_<millis>.jpg" in AppConfig.photoDir, the folder the app's FileProvider shares for
     * camera output; the folder is created when missing.
     */
    public static File getOutputMediaFile(Context context) {
        File dir = new File(AppConfig.photoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
