/*
 * Displays the items of an order being confirmed as list rows, each showing a product image,
 * count, name, price, weight and a level icon. getView fills a recycled row through
 * OrderItemViewHolder and tags the image view with the full image URL, which is AppConfig.baseUrl
 * plus main_pic. When the image is missing from the memory LruCache, an OrderImageLoadTask
 * downloads it on a background thread and caches it. Back on the main thread, the task finds the
 * row's image view in the captured ListView by that URL tag. This keeps a late download from
 * landing on a row that has since been rebound to another item.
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

public class ConfirmOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CartGoods> orderItems;

    /**
     * Taken from the first parent passed to getView and kept from then on; showImage searches it
     * for the tagged image view.
     */
    private ListView listView;

    // 图片缓存类，也就是内存缓存。这里我们将缓存设成分配可用最大内存的1/8。
    private LruCache<String, BitmapDrawable> imageCache;


    public ConfirmOrderAdapter(Context context, ArrayList<CartGoods> orderItems)
    {
        this.context = context;
        // 获取当前应用程序所分配的最大内存
        int mMaxMemory = (int) Runtime.getRuntime().maxMemory();
        // 这里我们将缓存设成分配可用最大内存的1/8
        int cacheMaxSize = mMaxMemory / 8;
        // The limit is in bytes because sizeOf returns bytes. For example, a 256 MB heap limit
        // gives a 32 MB budget, and the least recently used images are evicted beyond that.
        imageCache = new LruCache<String, BitmapDrawable>(cacheMaxSize)
        {

            // 这里需要重写该方法，以准确计算图片所占的内存
            @Override
            protected int sizeOf(String key, BitmapDrawable value)
            {
                return bitmapSize(key, value);
            }

            /**
             * 计算单张图片占用内存
             */
            protected int bitmapSize(String key, BitmapDrawable value)
            {
                Bitmap bitmap = value.getBitmap();
                // getByteCount is row bytes times height, so a 200×200 ARGB_8888 bitmap counts as
                // 160,000 bytes against the limit.
                return bitmap.getByteCount();
            }

        };

        this.orderItems = orderItems;
    }


    public int getCount()
    {
        return orderItems != null ? orderItems.size() : 0;
    }


    public Object getItem(int pos)
    {
        return orderItems.get(pos);
    }


    public long getItemId(int pos)
    {
        // The row position doubles as the id, so ids are not stable across changes to the list.
        return pos;
    }


    public View getView(
            final int position,
            View convertView,
            ViewGroup parent)
    {
        if (listView == null)
        {
            // The cast requires the adapter to be attached to a ListView.
            listView = (ListView) parent;
        }
        final OrderItemViewHolder holder;
        final CartGoods cartGoods = orderItems.get(position);
        if (convertView == null)
        {
            holder = new OrderItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_confirm_an_order_item,
                    null);
            holder.numView = (TextView) convertView.findViewById(R.id.shop_confirm_an_order_item_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.shop_confirm_an_order_item_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.shop_confirm_an_order_item_money);
            holder.levelView = (ImageView) convertView.findViewById(R.id.shop_confirm_an_order_item_level);
            holder.imageView = (ImageView) convertView.findViewById(R.id.shop_confirm_an_order_item_img);
            holder.weightView = (TextView) convertView.findViewById(R.id.shop_goods_details_weight);


            // The tag must match the key used for download and lookup, because showImage finds
            // this view with findViewWithTag on that exact string.
            holder.imageView.setTag(AppConfig.baseUrl + cartGoods.getMain_pic()); //绑定图片在view的引用

            // 将组件存放到view中
            convertView.setTag(holder);
        }

        else
        {
            // 获取view中的组件对象
            holder = (OrderItemViewHolder) convertView.getTag();
            // A recycled row gets the new item's URL here, so a download still running for the
            // row's old item no longer finds this view.
            holder.imageView.setTag(AppConfig.baseUrl + cartGoods.getMain_pic());
        }


        if (cartGoods != null)
        {
            // Cache keys and download URLs are AppConfig.baseUrl plus main_pic. The ImageView tag
            // holds that full URL too and is set each time the row is bound.
            BitmapDrawable bitmapDrawable = getCachedBitmap(AppConfig.baseUrl + cartGoods.getMain_pic());

            if(bitmapDrawable != null){
                holder.imageView.setImageDrawable(bitmapDrawable);
            }else{
                // Each cache miss starts its own download, so a row that is rebound before its
                // image arrives can start another task for the same URL.
                new OrderImageLoadTask().execute(new String[]{AppConfig.baseUrl + cartGoods.getMain_pic()});
            }

            // The tag was set to this same string earlier in this call, so this test passes on
            // every bind and ImageDisplayHelper is always given the URL.
            if (holder.imageView.getTag() != null && holder.imageView.getTag().equals(AppConfig.baseUrl + cartGoods.getMain_pic())) {
                ImageDisplayHelper.setImage(context, AppConfig.baseUrl + cartGoods.getMain_pic(), holder.imageView);
            }

            // The count is shown with an X prefix; for example, num 3 shows "X3".
            holder.numView.setText("X" + cartGoods.getNum());
            holder.nameView.setText(cartGoods.getName());
            holder.priceView.setText(cartGoods.getPrice());
            // Levels other than the three listed clear the background.
            if (cartGoods.getPro_level().equals("一级"))
            {
                holder.levelView.setBackgroundResource(R.drawable.level_yiji);
            }
            else if (cartGoods.getPro_level().equals("特级"))
            {
                holder.levelView.setBackgroundResource(R.drawable.level_teji);
            }
            else if (cartGoods.getPro_level().equals("顶级"))
            {
                holder.levelView.setBackgroundResource(R.drawable.level_dingji);
            }
            else
            {
                holder.levelView.setBackgroundResource(0);
            }

            holder.weightView.setText(cartGoods.getS_weight());

        }

        return convertView;

    }


    /**
     * Stored as the row view's tag, so a recycled row reuses its looked-up child views instead of
     * calling findViewById again.
     */
    class OrderItemViewHolder{
        ImageView imageView;
        TextView numView;
        TextView nameView;
        TextView priceView;
        ImageView levelView;
        TextView weightView;
    }

    // 调用此方法通知listView重新加载，数据更改之后需要执行这个方法
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * 将一张图片存储到LruCache中。
     * @param url
     * 图片的URL地址，用做key值
     * @param bitmapDrawable
     * 待缓存的图片
     */
    public void cacheBitmap(String url, BitmapDrawable bitmapDrawable)
    {
        // Only the first drawable stored for a URL is kept; a later download of the same URL does
        // not replace it.
        if (getCachedBitmap(url) == null)
        {
            imageCache.put(url, bitmapDrawable);
        }
    }


    /**
     * 从LruCache中获取一张图片，如果不存在就返回null。
     * @param key
     * LruCache的键，这里传入图片的URL地址。
     * @return 对应传入键的图片，或者null。
     */
    public BitmapDrawable getCachedBitmap(String key)
    {
        return imageCache.get(key);
    }


    /**
     * 异步下载图片的任务。
     */
    class OrderImageLoadTask extends AsyncTask<String, Void, BitmapDrawable>
    {

        /**
         * 图片的URL地址
         */
        String imageUrl;


        @Override
        protected BitmapDrawable doInBackground(String... params)
        {
            return loadImage(params);
        }


        @Override
        protected void onPostExecute(final BitmapDrawable result)
        {
            showImage(result);
        }


        protected BitmapDrawable loadImage(String... params){
            // Kept in a field because onPostExecute runs later on the main thread and needs the
            // URL to find the row; each task has its own instance.
            imageUrl = params[0];
            // 在后台开始下载图片
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap == null)
            {
                // With a null result nothing is cached, and showImage leaves the view as it is.
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // 把下载的图片添加到缓存当中供itemView加载图片使用
            cacheBitmap(imageUrl, drawable);
            return drawable;
        }


        /**
         * 建立HTTP请求，并获取Bitmap对象。
         *
         * @param imageUrl
         * 图片的URL地址
         * @return 解析后的Bitmap对象
         */
        private Bitmap downloadBitmap(String imageUrl)
        {
            Bitmap bitmap = null;
            HttpURLConnection con = null;
            try
            {
                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                // The connect wait is capped at 5 s and the read wait at 10 s, so a stalled server
                // ends in an exception rather than holding the background thread.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(10 * 1000);
                // decodeStream gives null for data it cannot decode, and any exception is printed
                // and also yields null.
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (con != null)
                {
                    // The connection is closed in both the success and the failure path.
                    con.disconnect();
                }
            }
            return bitmap;
        }


        protected void showImage(BitmapDrawable drawable)
        {
            // 找到当前已经出现的项的ImageView
            ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
            if (imageView != null && drawable != null)
            {
                imageView.setImageDrawable(drawable);
            }
        }

    }

}
