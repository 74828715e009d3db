/*
 * Loads bitmaps by url through three levels: a MemoryCache, a disk cache kept through ImageCache
 * under AppConfig.cacheDir, and an HTTP GET on a new thread. loadBitmap either returns a cached
 * bitmap at once, or returns null and later gives the result to an ImageLoadListener through a
 * Handler on the calling thread. Downloads are written back into both caches, and loadingUrls
 * marks urls in flight so that repeat calls start no second download. loadImage needs the
 * constructor that takes a context, since the no-argument one leaves context null.
 */
package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalnorel.alicungu.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
	public Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds urls with a download in progress. An entry is added before the thread starts and
	 * removed in the result handler, which runs even when the bitmap is null, so a failed url can
	 * be retried.
	 */
	private Map<String, Boolean> loadingUrls = new HashMap<String, Boolean>();
	private final Handler handler = new Handler();
	private HashMap<URL, SoftReference<Bitmap>> urlCache = new HashMap<URL, SoftReference<Bitmap>>();
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	private MemoryCache memoryCache = new MemoryCache();
	private Context context;

	public ImageLoader2() {
	}

	/**
	 * Binds the loader to a context, for loadImage.
	 */
	public ImageLoader2(Context context) {
		this.context = context;
	}

	/**
	 * Shows url in imageView, as ImageDisplayHelper does, with the bound context.
	 */
	public void loadImage(String url, ImageView imageView) {
		ImageDisplayHelper.setImage(context, url, imageView);
	}

	/**
	 * Returns a bitmap only on a memory or disk hit. Otherwise it returns null and, if the url is
	 * not already loading, starts a download whose result (possibly null) goes to load. While a
	 * url is loading, repeat calls return null without checking the caches or registering their
	 * listener, so only the first caller is notified. The progress bar is tagged with the url,
	 * hidden on a hit or when the result arrives, and shown during the download.
	 */
	public Bitmap loadBitmap(final Context context, final String url,
			final ProgressBar progress, final ImageLoadListener load) {
		Bitmap originBitmap = memoryCache.get(url);
		if (progress != null) {
			progress.setTag(url);
		}
		if (!loadingUrls.containsKey(url)) {
			if (originBitmap != null) {
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				return originBitmap;
			}else {
				Bitmap diskBitmap = loadBitmapFromDisk(url, context);
				if (diskBitmap != null) {
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}
					return diskBitmap;
				}
			}
			// Created on the calling thread, so handleMessage, and with it the listener and any
			// view updates, runs on that thread's Looper; the calling thread must therefore have
			// one, as the main thread does.
			final Handler resultHandler = new Handler() {
				public void handleMessage(Message msg) {
					loadingUrls.remove(url);
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}
					load.onImageLoaded((Bitmap) msg.obj, url);
					
				};
			};
			loadingUrls.put(url, true);
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
			new Thread() {
				@Override
				public void run() {
					InputStream is = null;
					HttpURLConnection conn = null;
					try {
						URL myUrl = new URL(url);
						if (myUrl != null) {
							// 打开链接
							conn = (HttpURLConnection) myUrl
									.openConnection();
							// 设置链接超时时间
							conn.setConnectTimeout(3000); // 设置请求方式为GET
							// Only the connect timeout of 3000 ms is set here; no read timeout is
							// set.
							conn.setRequestMethod("GET");
							conn.setDoInput(true); // 判断返回状态
							// Any status other than 200, and any exception above, leaves is null,
							// so the decode below yields a null bitmap.
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
							{
								is = conn.getInputStream(); // 以输入流的形式返回数据
							}
						} else {
							is = null;
						}
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					FileHelper.closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
					Log.e("bitmap", bitmap + "");
					// Both caches are filled before the message is sent, so a call made after the
					// listener fires can find the bitmap in memory.
					memoryCache.put(url, bitmap);
					ImageCache.save(context, AppConfig.cacheDir, url, bitmap);
					Message msg = resultHandler.obtainMessage();
					msg.obj = bitmap;
					resultHandler.sendMessage(msg);

				};
			}.start();
		}
		return null;
	}
	/**
	 * 从硬盘加载图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap loadBitmapFromDisk(String url, Context context) {
		// Reads the cached file for url, whose path is the cache directory path plus "/" plus
		// ImageCache's file name for that url. It decodes in two passes: bounds first, then the
		// pixels, sampled by BitmapSampler against a 600*600 = 360000 pixel limit and stored as
		// RGB_565 at 2 bytes per pixel. Any failure, including a missing file, is caught and gives
		// null, which loadBitmap treats as a cache miss.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inInputShareable = true;
			opt.inPurgeable = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ImageCache.getFilePath(
					context, AppConfig.cacheDir)
					+ "/" + ImageCache.getFileName(url), opt);
			opt.inSampleSize = BitmapSampler.calculateInSampleSize(opt, -1,
					600 * 600);
			opt.inJustDecodeBounds = false;
			FileInputStream stream = new FileInputStream(new File(
					ImageCache
							.getFilePath(context, AppConfig.cacheDir)
							+ "/"
							+ ImageCache.getFileName(url)));
			bitmap = BitmapFactory.decodeStream(stream, null, opt);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap loadBitmap(Context context, String url, ImageLoadListener load,ProgressBar progressBar) {
		// Same as the other loadBitmap with the listener and progress bar arguments swapped;
		// progressBar may be null.
		return loadBitmap(context, url, progressBar, load);
	}
	/**
	 * 加载图片的回调接口
	 * 
	 * 
	 * 
	 */
	public interface ImageLoadListener {
		public void onImageLoaded(Bitmap bitmap, String url);
	}
}
