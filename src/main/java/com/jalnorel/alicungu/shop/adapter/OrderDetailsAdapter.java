/*
 * Shows the goods of one order, one row per CartGoods, with count, name, price, weight, a level
 * badge and a main picture. Each picture's URL is the configured image base plus the item's
 * picture path. That URL is set as the ImageView's tag and also serves as the key of an in-memory
 * LRU cache. getView hands the URL to ImageDisplayHelper, then either shows the cached drawable or
 * starts an ImageLoadTask. The task downloads on a background thread and stores the result in the
 * cache. Back on the UI thread, it looks up the row still tagged with that URL in the ListView
 * that getView remembered.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.shop.entity.CartGoods;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {

	private ArrayList<CartGoods> items;
	private Context context;
	private ListView listView;
	private LruCache<String, BitmapDrawable> bitmapCache;

	public OrderDetailsAdapter(Context context,
			ArrayList<CartGoods> items) {
		
		// 获取最大的运行内存
		int maxMemorry = (int) Runtime.getRuntime().maxMemory();
		// 定义缓存的内存的大小
		int cacheSize = maxMemorry / 8;
		// The cache limit is an eighth of the heap ceiling, in bytes. With a 256 MB ceiling,
		// entries start being evicted once the cached bitmaps pass 32 MB.
		bitmapCache = new LruCache<String, BitmapDrawable>(cacheSize) {
			// 重写sizeOf方法，返回图片的大小
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return bitmapSize(key, value);
			}

			protected int bitmapSize(String key, BitmapDrawable value) {
				// Counts bitmap bytes, the same unit as the byte limit passed to the cache, so the
				// two can be compared.
				return value.getBitmap().getByteCount();
			}
		};

		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (listView == null) {
			// The parent is kept so that finished downloads can find their row by tag. getView
			// must therefore have run before any ImageLoadTask reaches onPostExecute.
			listView = (ListView) parent;
		}

		CartGoods item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_order_details_item, null);
			
			viewHolder.numText = (TextView) convertView
					.findViewById(R.id.shop_order_details_item_num);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.shop_order_details_item_name);
			viewHolder.moneyText = (TextView) convertView
					.findViewById(R.id.shop_order_details_item_money);
			viewHolder.levelIcon = (ImageView) convertView
					.findViewById(R.id.shop_order_details_item_level);
			viewHolder.mainImage = (ImageView) convertView
					.findViewById(R.id.shop_order_details_item_img);
			viewHolder.weightText = (TextView) convertView
					.findViewById(R.id.shop_goods_details_weight);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so a recycled row keeps showing whatever it held before.
		if (item != null) {
			// 以图片地址作为标记
			viewHolder.mainImage.setTag(AppConfig.imageBaseUrl
					+ item.getMain_pic());
			// 加载图片
			if (viewHolder.mainImage.getTag() != null
					&& viewHolder.mainImage.getTag().equals(
							AppConfig.imageBaseUrl + item.getMain_pic())) {

				ImageDisplayHelper.setImage(context, AppConfig.imageBaseUrl
						+ item.getMain_pic(), viewHolder.mainImage);
			}

			// 从内存缓存中获取图片
			BitmapDrawable cachedBitmap = getCachedBitmap(AppConfig.imageBaseUrl
					+ item.getMain_pic());
			// A cache hit is shown at once. On a miss, a new download starts every time the row is
			// drawn, until one of them has stored its result.
			if (cachedBitmap != null) {
				// 缓存存在
				viewHolder.mainImage.setImageDrawable(cachedBitmap);
			} else {
				// 缓存不存在(加载图片)
				new ImageLoadTask().execute(AppConfig.imageBaseUrl
						+ item.getMain_pic());
			}

			// 设置数据
			viewHolder.numText.setText("X" + item.getNum());
			viewHolder.nameText.setText(item.getName());
			// Price and weight are shown as the strings the item returns, with no prefix or
			// formatting.
			viewHolder.moneyText.setText(item.getPrice());
			viewHolder.weightText.setText(item.getS_weight());
			// 根据产品等级加等级图标
			if (item.getPro_level().equals("一级")) {
				viewHolder.levelIcon
						.setBackgroundResource(R.drawable.level_yiji);
			} else if (item.getPro_level().equals("特级")) {
				viewHolder.levelIcon
						.setBackgroundResource(R.drawable.level_teji);
			} else if (item.getPro_level().equals("顶级")) {
				viewHolder.levelIcon
						.setBackgroundResource(R.drawable.level_dingji);
			} else {
				// Any level other than the three named ones gets the same badge as the first
				// level.
				viewHolder.levelIcon
						.setBackgroundResource(R.drawable.level_yiji);
			}

		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 将图片添加到缓存中
	 */
	public void cacheBitmap(String url, BitmapDrawable bitmapDrawable) {
		// An existing entry for the URL is kept, so a repeated download does not replace the
		// drawable already in use.
		if (getCachedBitmap(url) == null) {
			this.bitmapCache.put(url, bitmapDrawable);
		}
	}

	/**
	 * 根据key来获取内存中的图片
	 */
	public BitmapDrawable getCachedBitmap(String url) {
		return bitmapCache.get(url);
	}

	class ViewHolder {
		TextView moneyText;
		TextView numText;
		TextView nameText;
		ImageView levelIcon;
		ImageView mainImage;
		TextView weightText;
	}

	/**
	 * 开启线程来根据url得到bitmapicon,异步开启下载图片任务
	 * 
	 */
	class ImageLoadTask extends AsyncTask<String, Void, BitmapDrawable> {

		/**
		 * Set in fetchDrawable on the background thread and read later in showDrawable, so each
		 * task serves exactly one URL.
		 */
		String url;

		@Override
		protected BitmapDrawable doInBackground(String... params) {
			return fetchDrawable(params);
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			showDrawable(result);
		}

		protected BitmapDrawable fetchDrawable(String... cover) {
			BitmapDrawable d = null;
			url = cover[0];
			Bitmap bitmap = downloadBitmap(url);
			if (bitmap == null) {
				return null;
			}
			d = new BitmapDrawable(context.getResources(), bitmap);
			// The drawable is cached before it is returned, so later getView calls for the same
			// URL skip the download.
			cacheBitmap(url, d);
			return d;
		}

		protected void showDrawable(BitmapDrawable result) {
			// Only a view that still carries this URL as its tag is updated. If the row has since
			// been reused for another item, findViewWithTag returns null and the picture stays
			// only in the cache.
			ImageView imageView = (ImageView) listView.findViewWithTag(url);
			if (imageView != null && result != null) {
				imageView.setImageDrawable(result);
			}
		}

		private Bitmap downloadBitmap(String imageUrl) {
			Bitmap bitmap = null;
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = (HttpURLConnection) new URL(imageUrl)
						.openConnection();
				// The connection gives up after 5 seconds of trying to connect or 10 seconds
				// without data. Any failure is printed and yields null, which fetchDrawable treats
				// as no picture.
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setReadTimeout(10 * 1000);
				bitmap = BitmapFactory.decodeStream(urlConnection
						.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return bitmap;
		}
	}

}
