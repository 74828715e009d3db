/*
 * Starts the camera app so that it takes a photo into a new, empty JPEG file under
 * AppConfig.photoDir, named by the current time in milliseconds. Returns that file's path, so the
 * caller can read the photo when the activity result for the given request code arrives.
 */
package com.jalnorel.alicungu.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

@SuppressWarnings("deprecation")
public class CameraIntentHelper {

	public static String captureImage(Activity mActivity, int request) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photoDir = new File(AppConfig.photoDir);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		File file = null;
		String fileName = "" + System.currentTimeMillis();
		file = new File(photoDir, fileName + ".jpg");
		// The returned path is plain concatenation while the file itself is built with new
		// File(dir, name), so the two agree only when AppConfig.photoDir ends with a separator.
		String photoPath = AppConfig.photoDir + fileName + ".jpg";
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				BaseActivity.ShowToast(mActivity, e + "");
			}
		}

		 // The camera receives a content URI from the FileProvider whose authority is the package
		 // name plus ".provider". If creating the file fails, this is only shown as a toast and
		 // the intent is still sent.
		 Uri uri = FileProvider.getUriForFile(mActivity,mActivity.getApplicationContext().getPackageName()+".provider", file);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		 mActivity.startActivityForResult(intent, request);
		 return photoPath;
	}
}
