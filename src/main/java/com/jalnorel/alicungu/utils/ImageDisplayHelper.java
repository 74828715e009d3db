/*
 * Shows a remote image in an ImageView or ImageButton through a fresh ImageLoader2. A bitmap found
 * in the memory or disk cache is set at once; otherwise the listener sets it when the download
 * finishes. The ImageView version shows a placeholder drawable in the meantime or when the url is
 * null, while the ImageButton version keeps whatever image it had.
 */
package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalnorel.alicungu.R;

public class ImageDisplayHelper {

	public static void setImage(Context mContext, String imgUrl,
			final ImageView view) {
		Bitmap bmp = null;
		if (imgUrl != null) {
			// Each call makes a new loader, whose in-flight url map starts empty, so a null return
			// here means a download has just been started.
			ImageLoader2 loader = new ImageLoader2();
			bmp = loader.loadBitmap(mContext, imgUrl,
					new ImageLoader2.ImageLoadListener() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String url) {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						}
					},null);
		}
		if (bmp != null) {
			view.setImageBitmap(bmp);
		} else {
			// The img_ditu placeholder stays until onImageLoaded replaces it with a non-null
			// bitmap.
			view.setImageResource(R.drawable.img_ditu);
		}

	}
	
	
public static void setImage(Context mContext, String imgUrl,
			final ImageButton view) {
		Bitmap bmp = null;
		if (imgUrl != null) {
			ImageLoader2 loader = new ImageLoader2();
			bmp = loader.loadBitmap(mContext, imgUrl,
					new ImageLoader2.ImageLoadListener() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String url) {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						}
					},null);
		}
		if (bmp != null) {
			view.setImageBitmap(bmp);
		} 

	}
	
}
