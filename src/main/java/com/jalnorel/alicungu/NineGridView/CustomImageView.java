/*
 * An ImageView that shows a picture loaded by URL and greys it while it is pressed. setImageUrl
 * stores the URL and starts a load only while the view is attached to a window. onAttachedToWindow
 * replays the stored URL and onDetachedFromWindow drops the bitmap, so the image is requested
 * again each time the view returns to a window.
 */
package com.jalnorel.alicungu.NineGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalnorel.alicungu.utils.ImageLoader2;

public class CustomImageView extends ImageView {


	/**
	 * True only between attach and detach; it gates both starting a load and showing the loaded
	 * result.
	 */
	private boolean attached;
	private String imageUrl;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					// mutate() keeps the grey filter off other drawables that share the same
					// state; UP and CANCEL both clear it, so the tint goes away however the
					// gesture ends.
					drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					drawable.mutate().clearColorFilter();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onAttachedToWindow() {

		// Set before the URL is replayed, or setImageUrl would skip the load.
		attached = true;
		setImageUrl(imageUrl);
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		attached = false;
		setImageBitmap(null);

		super.onDetachedFromWindow();
	}

	/**
	 * 加载图片
	 */
	public void setImageUrl(String url) {
		// A null or empty URL is ignored and the previous URL is kept.
		if (!TextUtils.isEmpty(url)) {
			imageUrl = url;
			if (attached) {
				// Placeholder shown until a bitmap arrives, the same colour as the background
				// NineGridlayout gives each cell.
				setImageDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
				Bitmap cached = new ImageLoader2().loadBitmap(getContext(), url,
						new ImageLoader2.ImageLoadListener() {
							@Override
							public void onImageLoaded(Bitmap bitmap, String loadedUrl) {
								// A download that ends after the view was detached, or after it
								// was given another URL, is dropped.
								if (bitmap != null && attached && loadedUrl.equals(imageUrl)) {
									setImageBitmap(bitmap);
								}
							}
						}, null);
				// A non-null return is shown at once; otherwise only the listener delivers the
				// bitmap.
				if (cached != null) {
					setImageBitmap(cached);
				}
			}
		}
	}

	public String getImageUrl() {

		return imageUrl;
	}
}
