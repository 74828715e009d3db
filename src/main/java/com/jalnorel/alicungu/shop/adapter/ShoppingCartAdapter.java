/*
 * Backs the shopping-cart list: each row shows an item's image, level icon, name, price, weight
 * and count, and has a select toggle, plus and minus buttons and an image tap that opens the
 * product details screen. Taps send POST requests through a single static Volley queue. Each
 * response's signature is checked, and a successful result calls refreshCart, which fetches the
 * cart again, replaces cartItems, informs the change listener and redraws. The select toggle also
 * adds to or subtracts from the shared CartTotals.totalPrice string. Images come from an LruCache
 * or from a background download that finds its row in the captured ListView by the image URL tag.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.CartTotals;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.listener.ShoppingCartChangeListener;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.shop.model.CartItem;
import com.jalnorel.alicungu.shop.model.ShopCartResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 购物车商品列表
 */
public class ShoppingCartAdapter extends BaseAdapter
{

    private Context context;
    /**
     * The adapter reads this reference, and refreshCart and removeCheckedGoods replace it with the
     * server's list, so the list given to the constructor stops being read after the first reload.
     */
    private ArrayList<CartItem> cartItems;
    private ShoppingCartChangeListener changeListener;

    /**
     * Keyed by the row position as a string, with the last count sent for that row as the value;
     * for example, tapping plus on row 0 showing "3" stores "0" → "4".
     */
    private Map<String, String> quantityMap = new HashMap<>();
    /**
     * Rebuilt on every getView call, so it is always set before any click callback in a row can
     * use it.
     */
    private DecimalFormat priceFormat;
    /**
     * Captured from the first getView parent; the image tasks search it by tag.
     */
    private ListView listView;
    // One queue for every cart list: the cart builds a new adapter on each load.
    private static RequestQueue requestQueue;

    // 图片缓存类，也就是内存缓存。这里我们将缓存设成分配可用最大内存的1/8。
    private LruCache<String, BitmapDrawable> imageCache;


    public ShoppingCartAdapter(Context context, ArrayList<CartItem> cartItems)
    {
        // 获取当前应用程序所分配的最大内存
        int mMaxMemory = (int) Runtime.getRuntime().maxMemory();
        // 这里我们将缓存设成分配可用最大内存的1/8
        int cacheMaxSize = mMaxMemory / 8;
        // The budget is in bytes, one eighth of the heap limit; for example, a 256 MB limit allows
        // 32 MB of bitmaps before the least recently used ones are evicted.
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
                // Each image is charged its full pixel memory; a 200×200 ARGB_8888 bitmap costs
                // 160,000 bytes.
                return bitmap.getByteCount();
            }

        };


        this.context = context;
        this.cartItems = cartItems;
    }


    public int getCount()
    {
        return cartItems != null ? cartItems.size() : 0;
    }


    public Object getItem(int pos)
    {
        return cartItems.get(pos);
    }


    public long getItemId(int pos)
    {
        // Ids are just positions and change when the list is reloaded.
        return pos;
    }


    public View getView(
            final int position,
            View convertView,
            ViewGroup parent)
    {
        if (listView == null)
        {
            // The cast requires a ListView parent.
            listView = (ListView) parent;
        }
        final CartViewHolder holder;
        // Read outside the null-view branch, so the handlers below each capture the item bound in
        // this call.
        final CartItem cartItem = cartItems.get(position);
        if (convertView == null)
        {
            holder = new CartViewHolder();
            // 获取控件对象
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_listview_item,
                    null);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.shop_cart_img);
                    holder.levelView = (ImageView) convertView.findViewById(R.id.shop_cart_level);
                    holder.nameView = (TextView) convertView.findViewById(R.id.shop_cart_name);
                    holder.priceView = (TextView) convertView.findViewById((R.id.shop_cart_money));
                    holder.numView = (TextView) convertView.findViewById(R.id.shop_cart_num_tv);
                    holder.selectView = (ImageView) convertView.findViewById(R.id.shop_cart_img_del);
                    holder.addView = (ImageView) convertView.findViewById(R.id.shop_cart_add_iv);
                    holder.minusView = (ImageView) convertView.findViewById(R.id.shop_cart_minus_iv);
                    holder.weightView = (TextView) convertView.findViewById(R.id.shop_goods_details_weight);

            //存放选中标记
            holder.selectView.setTag(cartItem.getChecked_status());
            // This first tag is overwritten by the tag set in the bind step below.
            holder.imageView.setTag(AppConfig.baseUrl + cartItems.get(position).getMain_pic()); //绑定图片在view的引用

            // 将组件存放到view中
            convertView.setTag(holder);
        }
        else
        {
            // 获取view中的组件对象
            holder = (CartViewHolder) convertView.getTag();
        }


        if (cartItem != null)
        {
            // Cache keys and download URLs are AppConfig.baseUrl plus main_pic. The ImageView tag
            // holds that full URL too and is set on every bind.
            holder.imageView.setTag(AppConfig.baseUrl + cartItem.getMain_pic());
            BitmapDrawable bitmapDrawable = getCachedBitmap(AppConfig.baseUrl + cartItem.getMain_pic());

            if(bitmapDrawable != null){
                holder.imageView.setImageDrawable(bitmapDrawable);
            }else{
                // A new download starts on every cache miss, including when a row is rebound while
                // an earlier download for it is still running.
                new CartImageLoadTask().execute(new String[]{AppConfig.baseUrl + cartItem.getMain_pic()});
            }

            // The tag was set to this same string just above, so this test passes on every bind.
            if (holder.imageView.getTag() != null && holder.imageView.getTag().equals(AppConfig.baseUrl + cartItem.getMain_pic())) {
                ImageDisplayHelper.setImage(context, AppConfig.baseUrl + cartItem.getMain_pic(), holder.imageView);
            }

            //设置选择按钮状态
            Log.e("getChecked_status", cartItem.getChecked_status() + "*-*");
            // A status other than 1 or 0 leaves whatever image the recycled row already had.
            if (cartItem.getChecked_status() == 1)
            {
                holder.selectView.setImageResource(R.drawable.shop_cart_selected);
            }
            else if (cartItem.getChecked_status() == 0)
            {
                holder.selectView.setImageResource(R.drawable.shop_cart_select_bg);
            }
            //根据等级显示等级小图标
            if (cartItem.getPro_level().equals("一级"))
            {
                holder.levelView.setBackgroundResource(R.drawable.level_yiji);
            }
            else if (cartItem.getPro_level().equals("特级"))
            {
                holder.levelView.setBackgroundResource(R.drawable.level_teji);
            }
            else if (cartItem.getPro_level().equals("顶级"))
            {
                holder.levelView.setBackgroundResource(R.drawable.level_dingji);
            }
            else
            {
                // Any level other than the three listed shows the 一级 icon.
                holder.levelView.setBackgroundResource(R.drawable.level_yiji);
            }
            //显示商品重量
            holder.weightView.setText(cartItem.getS_weight());
                    holder.nameView.setText(cartItem.getName());         //名称
            holder.priceView.setText("￥"+cartItem.getPrice());
                    // The count text shown here is what the plus and minus handlers later parse
                    // with Integer.parseInt, so it must be an integer string.
                    holder.numView.setText(cartItem.getNum());          //数量
        }

        // Locale.US keeps the decimal separator a '.', which Float.parseFloat needs when the total
        // is read back on the next toggle.
        priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        //点击图片获取商品详情
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // 利用Intent传值，点击item获取相应的id号
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // 当前item商品的id号
                bundle.putString("id", cartItems.get(position).getProid());
                intent.setClass(context, ShopGoodsDetails.class);
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        });

        //商品选择状态
        holder.selectView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One Volley queue is shared by every cart adapter. The request runs off the main
                // thread, and Volley delivers the listener callbacks on the main thread.
                RequestQueue mQueue = getRequestQueue();
                Map<String, String> params = RequestParams2.getBaseParams(context);
                params.put("id", cartItem.getId());
                if (cartItem.getChecked_status() == 1)
                {
                    // The request asks for the opposite of the status the item currently holds;
                    // with any other status no checked_status is sent.
                    params.put("checked_status", "0");
                }
                else if (cartItem.getChecked_status() == 0)
                {
                    params.put("checked_status", "1");
                }
                mQueue.add(new GsonRequest<AddCartResponse>(Request.Method.POST, ApiUrls.editCheckedStatusUrl, AddCartResponse.class, new Response.Listener<AddCartResponse>()
                {

                    @Override
                    public void onResponse(AddCartResponse response)
                    {
                        handleResponse(response);
                    }


                    public void handleResponse(AddCartResponse response)
                    {

                        // The signature is verified before the code is read. A failed check shows
                        // a notice and ends the whole process once it is confirmed, so nothing after
                        // it runs.
                        boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());

                        if (verified)
                        {
                            // Success needs both result code 10000 and the data string "success";
                            // any other result changes nothing locally.
                            if (response.getResult().getCode() == 10000 && response.getData().equals("success"))
                            {
                                // The item's status is still the value from before the toggle, so
                                // 1 here means it is being deselected and its line total is
                                // subtracted.
                                if (cartItem.getChecked_status() == 1)
                                {
                                    if (!CartTotals.totalPrice.equals(""))
                                    {
                                        // The line total is price × num, parsed as float and
                                        // formatted with "0.00". Example: total "12.50", price
                                        // "2.50", num "5" gives 12.50 − 12.50 = 0, printed "0.00".
                                        CartTotals.totalPrice = priceFormat.format(Float.parseFloat(CartTotals.totalPrice) - Float.parseFloat(cartItem.getPrice()) * Float.parseFloat(cartItem.getNum()));
                                    }
                                    // After a deselect, the cart is reloaded as after a select.
                                    refreshCart(); //刷新购物车
                                }
                                else if (cartItem.getChecked_status() == 0)
                                {
                                    if (!CartTotals.totalPrice.equals(""))
                                    {
                                        // A select adds the line total; for example, total "6.40",
                                        // price "3.20", num "2" gives 6.40 + 6.40, printed
                                        // "12.80".
                                        CartTotals.totalPrice = priceFormat.format(Float.parseFloat(CartTotals.totalPrice) + Float.parseFloat(cartItem.getPrice()) * Float.parseFloat(cartItem.getNum()));

                                        refreshCart(); //刷新购物车
                                    }
                                    else
                                    {
                                        // With no total yet, the line total alone becomes the
                                        // total; for example, price "3.20", num "2" gives "6.40".
                                        CartTotals.totalPrice = priceFormat.format(Float.parseFloat(cartItem.getPrice()) * Float.parseFloat(cartItem.getNum()));
                                        refreshCart(); //刷新购物车
                                    }
                                }
                            }
                        }
                        else
                        {
                            SignFailureNotice.show(context);
                        }

                    }

                }, new Response.ErrorListener() {

                    // Network or parse failures are ignored, so the icon and the total stay as
                    // they were.
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {

                    }

                },params));


            }
        });

        //数量加
        holder.addView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v){
                // The new count is built from the count shown on screen, so taps made before the
                // server answers add up. It is shown at once, and quantityMap keeps it under
                // the row position as a string.
                quantityMap.put(""+position,(Integer.parseInt(holder.numView.getText().toString())+1)+"");
                // The new count is shown before the server answers.
                holder.numView.setText(quantityMap.get("" + position));
                RequestQueue mQueue = getRequestQueue();
                Map<String, String> params = RequestParams2.getBaseParams(context);
                params.put("id", cartItem.getId());
                params.put("num", quantityMap.get("" + position));
                mQueue.add(new GsonRequest<AddCartResponse>(Request.Method.POST, ApiUrls.cartEditNumUrl, AddCartResponse.class, new Response.Listener<AddCartResponse>()
                {

                    @Override
                    public void onResponse(AddCartResponse response)
                    {
                        handleResponse(response);
                    }


                    public void handleResponse(AddCartResponse response)
                    {

                        boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());

                        if (verified)
                        {
                            if (response.getResult().getCode() == 10000 && response.getData().equals("success"))
                            {
                                // The reload replaces cartItems, so the count shown afterwards
                                // comes from the server.
                                refreshCart();
                            }
                        }
                        else
                        {
                            SignFailureNotice.show(context);
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        // Redrawing rebinds the row from cartItem's unchanged num, which undoes
                        // the count already shown on screen.
                        notifyDataSetChanged();
                    }

                },params));
            }
        });

        //数量减
        holder.minusView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v){
                // Decrementing happens only while the count shown is above 1, so this control never
                // sends a count below 1. Like add, it counts from the screen.
                if(Integer.parseInt(holder.numView.getText().toString())>1){
                    quantityMap.put(""+position,(Integer.parseInt(holder.numView.getText().toString())-1)+"");
                    holder.numView.setText(quantityMap.get("" + position));
                    RequestQueue mQueue = getRequestQueue();
                    Map<String, String> params = RequestParams2.getBaseParams(context);
                    params.put("id", cartItem.getId());
                    params.put("num", quantityMap.get("" + position));
                    mQueue.add(new GsonRequest<AddCartResponse>(Request.Method.POST, ApiUrls.cartEditNumUrl, AddCartResponse.class, new Response.Listener<AddCartResponse>()
                    {

                        @Override
                        public void onResponse(AddCartResponse response)
                        {
                            handleResponse(response);
                        }


                        public void handleResponse(AddCartResponse response)
                        {

                            boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());

                            if (verified)
                            {
                                if (response.getResult().getCode() == 10000 && response.getData().equals("success"))
                                {
                                    refreshCart();
                                }
                            }
                            else
                            {
                                SignFailureNotice.show(context);
                            }

                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            // As with plus, the redraw puts back the count held in cartItems.
                            notifyDataSetChanged();
                        }

                    },params));
                }
            }
        });

        return convertView;

    }


    /**
     * Stored as the row view's tag so that recycled rows skip the child lookups.
     */
    class CartViewHolder{
        ImageView imageView;
        ImageView levelView;
        TextView nameView;
        TextView priceView;
        TextView weightView;
        TextView numView;
        ImageView selectView;
        ImageView addView;
        ImageView minusView;
    }



    // 调用此方法通知listView重新加载，数据更改之后需要执行这个方法
    @Override
    public void notifyDataSetChanged()
    {
        // Redraws visible rows through getView, which rereads cartItems; the plus and minus error
        // paths rely on this to restore the shown count.
        super.notifyDataSetChanged();
    }


    public void setOnShoppingCartChangeListener(ShoppingCartChangeListener listener)
    {
        // Only one listener is held; a later call replaces the earlier one.
        this.changeListener = listener;
    }


    private RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
        {
            // Created once, on first use, from the application context, because the static queue
            // outlives any single adapter and its context.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    private void notifyChangeListener()
    {
        if (changeListener != null)
        {
            // The listener gets the current list reference, which after a reload is the list from
            // the server.
            changeListener.onShoppingCartChanged(cartItems);
        }
    }


    /**
     * Deletes the cart entry with the given cart item id, then reloads the cart on code 10000.
     */
    public void removeGoods(String id){
        RequestQueue mQueue = getRequestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(context);
        params.put("id", id);
        mQueue.add(new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.deleteCheckedCartUrl, BaseResponse.class, new Response.Listener<BaseResponse>()
        {

            @Override public void onResponse(BaseResponse response){
                handleResponse(response);
            }

            public void handleResponse(BaseResponse response)
            {

                boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());

                if (verified)
                {
                    // Only the result code is checked here, not the data string.
                    if (response.getResult().getCode() == 10000)
                    {
                        refreshCart();
                    }
                }
                else
                {
                    SignFailureNotice.show(context);
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // The text is the Volley error's string form.
                Toast.makeText(context, volleyError.toString(), Toast.LENGTH_SHORT).show();

            }

        }, params));
    }




    /**
     * Fetches the full cart with only the base parameters and makes the response the adapter's
     * data.
     */
    public void refreshCart(){
        RequestQueue mQueue = getRequestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(context);
        mQueue.add(new GsonRequest<ShopCartResponse>(Request.Method.POST, ApiUrls.cartIndexUrl, ShopCartResponse.class, new Response.Listener<ShopCartResponse>()
        {

            @Override
            public void onResponse(ShopCartResponse response)
            {
                handleResponse(response);
            }


            public void handleResponse(ShopCartResponse response)
            {

                boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());


                if (verified)
                {
                        // Any response whose signature passes replaces the list; the result code
                        // is not checked here.
                        cartItems = response.getData().getList();
                        // The listener is told before the redraw, so it sees the new list first.
                        notifyChangeListener(); // 通知购物车页面数据已更新
                        notifyDataSetChanged();
                }
                else
                {
                    SignFailureNotice.show(context);
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {


            }

        }, params));



    }




    /**
     * Fetches the current cart, then sends one delete for each item whose status is 1. Each
     * successful delete triggers its own refreshCart, so three checked items cause three reloads.
     * The fetched list replaces cartItems and the list is redrawn.
     */
    public void removeCheckedGoods(){
        RequestQueue mQueue = getRequestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(context);
        mQueue.add(new GsonRequest<ShopCartResponse>(Request.Method.POST, ApiUrls.cartIndexUrl, ShopCartResponse.class, new Response.Listener<ShopCartResponse>()
        {

            @Override
            public void onResponse(ShopCartResponse response)
            {
                handleResponse(response);
            }


            public void handleResponse(ShopCartResponse response)
            {

                boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());


                if (verified)
                {
                    if (response.getResult().getCode() == 10000)
                    {
                        cartItems = response.getData().getList();
                        notifyDataSetChanged();

                        // Volley delivers callbacks on the main thread, so no removeGoods response
                        // can replace cartItems while this loop is still running.
                        for (int i = 0; i < cartItems.size(); i++)
                        {
                            if (cartItems.get(i).getChecked_status() == 1)
                            {
                                removeGoods(cartItems.get(i).getId());
                            }
                        }

                    }
                }
                else
                {
                    SignFailureNotice.show(context);
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {


            }

        }, params));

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
        // If the URL is already cached, the new drawable is dropped and the first one stays.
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
    class CartImageLoadTask extends AsyncTask<String, Void, BitmapDrawable>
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
            // Stored so that onPostExecute, which runs later on the main thread, knows which
            // tagged view to look for.
            imageUrl = params[0];
            // 在后台开始下载图片
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap == null)
            {
                // No image is cached for a failed download, so the next bind of that row tries
                // again.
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
                // Connecting waits at most 5 s and reading at most 10 s.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(10 * 1000);
                // Undecodable data makes decodeStream return null; an exception is printed and
                // also leaves the result null.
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
                    // The connection is closed whether or not the download succeeded.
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
