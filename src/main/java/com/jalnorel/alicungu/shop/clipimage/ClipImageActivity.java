package com.jalnorel.alicungu.shop.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnorel.alicungu.utils.BitmapDecoder;
import com.jalnorel.alicungu.utils.ExifHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪：start(activity, 原图路径, 请求码) 打开，用户拖动、缩放图片使头像落在方框内，
 * "确定" 把方框内的图片保存为 JPEG，以 RESULT_OK 返回，路径放在 "crop_image"；"取消" 返回 RESULT_CANCELED。
 */
public class ClipImageActivity extends Activity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CROP_IMAGE = "crop_image";

    private static final int MAX_SIDE = 2048;
    private static final int OUTPUT_SIZE = 600;

    private ClipImageView clipImageView;

    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = loadBitmap(getIntent().getStringExtra(EXTRA_PATH));
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        clipImageView = new ClipImageView(this);
        clipImageView.setImageBitmap(bitmap);
        root.addView(clipImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        Button ok = new Button(this);
        ok.setText("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
    }

    private void saveClip() {
        Bitmap clip = clipImageView.clip(OUTPUT_SIZE);
        if (clip == null) {
            return;
        }
        File file = new File(getCacheDir(), "clip_image_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            out = null;
            Intent data = new Intent();
            data.putExtra(EXTRA_CROP_IMAGE, file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Decodes the picture at most MAX_SIDE x MAX_SIDE pixels, turned upright by its EXIF orientation. */
    private static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return ExifHelper.rotateBitmap(BitmapDecoder.decodeAtMost(path, MAX_SIDE), ExifHelper.getRotationDegrees(path));
    }
}
