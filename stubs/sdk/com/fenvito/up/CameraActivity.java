package com.fenvito.up;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnorel.alicungu.utils.BitmapDecoder;
import com.jalnorel.alicungu.utils.CameraIntentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * ID-card camera screen, as a camera-device stand-in (the recognition engine behind it is not
 * served). The card picture is supplied by whoever starts it, through the starting Intent: a file
 * path under "imgPath" or the Intent's data Uri; with neither it takes the picture with the system
 * camera. It answers RESULT_CODE (200) with "imgPath" (the picture), "headPath" (the portrait area
 * cut from the right side of the card) and, when the starter passed one in under "idinfo", that
 * recognition result; there is no OCR on board, so otherwise "idinfo" is absent. Anything else ends
 * as RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    public static final int RESULT_CODE = 200;
    public static final String EXTRA_IMG_PATH = "imgPath";
    public static final String EXTRA_HEAD_PATH = "headPath";
    public static final String EXTRA_ID_INFO = "idinfo";

    private static final int REQUEST_CAMERA = 1;
    private static final int MAX_SIDE = 2048;

    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
            return;
        }
        String path = getIntent().getStringExtra(EXTRA_IMG_PATH);
        if (path == null && getIntent().getData() != null) {
            path = copyToCache(getIntent().getData());
        }
        if (path != null) {
            answer(path);
            return;
        }
        try {
            cameraPath = CameraIntentHelper.captureImage(this, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && cameraPath != null && new File(cameraPath).length() > 0) {
            answer(cameraPath);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void answer(String imgPath) {
        if (!new File(imgPath).exists()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_IMG_PATH, imgPath);
        String headPath = cutHead(imgPath);
        if (headPath != null) {
            data.putExtra(EXTRA_HEAD_PATH, headPath);
        }
        Serializable idInfo = getIntent().getSerializableExtra(EXTRA_ID_INFO);
        if (idInfo != null) {
            data.putExtra(EXTRA_ID_INFO, idInfo);
        }
        setResult(RESULT_CODE, data);
        finish();
    }

    /**
     * Cuts the portrait area of an ID card photographed in landscape: the right third of the
     * card, between 10% and 75% of its height. Returns the saved JPEG's path, or null.
     */
    private String cutHead(String imgPath) {
        Bitmap card = BitmapDecoder.decodeAtMost(imgPath, MAX_SIDE);
        if (card == null) {
            return null;
        }
        int width = card.getWidth();
        int height = card.getHeight();
        int left = width * 62 / 100;
        int top = height * 10 / 100;
        Bitmap head = Bitmap.createBitmap(card, left, top, Math.max(1, width * 33 / 100), Math.max(1, height * 65 / 100));
        File file = new File(getCacheDir(), "id_head_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            head.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (head != card) {
                head.recycle();
            }
            card.recycle();
        }
    }

    /** Copies a content Uri's picture to the cache and returns the copy's path, or null. */
    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "id_card_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
