/*
 * Makes a smaller JPEG copy of a picture. compressToNewFile creates an empty file named by the
 * current time under AppConfig.photoDir. compressImage then decodes the source with a sample
 * factor based on its byte size, scales it to 70% and writes it at JPEG quality 25 to that path.
 * The new path is returned even when the source is missing or cannot be decoded, and in that case
 * the file can stay empty.
 */
package com.jalnorel.alicungu.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileCompressor {
	public static String compressToNewFile(Activity mActivity, String fileUrl) {

		File photoDir = new File(AppConfig.photoDir);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		File file = null;
		String fileName = "" + System.currentTimeMillis();
		file = new File(photoDir, fileName + ".jpg");
		String resultPath = AppConfig.photoDir + fileName + ".jpg";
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

		compressImage(resultPath, fileUrl,mActivity);
		return resultPath;
	}

	/**
	 * destPath is the destination and sourcePath the source.
	 */
	public static void compressImage(String destPath, String sourcePath, Activity mActivity) {

		Bitmap bitmap = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File file = new File(sourcePath);
			if (file.exists()) {

				fis = new FileInputStream(file);
				// The factor is the square root of the size in 200 KB units (integer division),
				// because sampling by n cuts the pixel count by about n squared. A 3 MB file gives
				// 3145728/1024/200 = 15, whose square root 3.87 is cast to 3. Anything under 800
				// KB ends up at 1.
				int sample = (int) Math.sqrt(fis.available() / 1024 / 200);
				if (sample <= 0) {
					sample = 1;
				}
				BitmapFactory.Options ops = new BitmapFactory.Options();

				ops.inSampleSize = sample;
				ops.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(fis, null, ops);
				// The stream is set to null after closing so that the finally block does not close
				// it again.
				fis.close();
				fis = null;
				if (bitmap == null) {
					return;
				}

				Matrix matrix = new Matrix();
				matrix.setScale(0.7f, 0.7f);
				// The 0.7 scale matrix with filtering produces a scaled copy; a 1000x800 sampled
				// image becomes 700x560.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				File compressFile = new File(destPath);
				if (compressFile.exists()) {
					// An existing destination, such as the empty file made by compressToNewFile,
					// is removed before the new JPEG is written.
					compressFile.delete();
				}
				fos = new FileOutputStream(compressFile);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 25, fos)) {
					fos.flush();
					fos.close();
				}
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 25, fos)) {
					fos.flush();
					fos.close();
				}

			} else {

				return;

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block recycles the bitmap, so nothing in memory is handed back; the only
			// result is the file at destPath.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {

				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}

	}
}
