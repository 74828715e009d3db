/*
 * Shows classified products in a RecyclerView grid, one card per product with name, price,
 * picture, a level icon and buy, share and add-to-cart buttons. The constructor gives each product
 * an id through insertItem; getItemCount reads the size of that id list while onBindViewHolder
 * reads the product at the same index, so both lists must stay the same length. Each bind resets
 * the level icon, buy icon, cart button and all listeners because holders are reused. Adding to
 * the cart posts a request on one queue shared by every instance, checks the reply's signature and
 * reports the outcome in a toast.
 */
package com.jalnorel.alicungu.recycviewutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.shop.entity.ClassifiedProduct;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One id per product; only the list's size is read, as the item count.
     */
    private final List<Integer> itemIds;
    private final Context context ;
    private ArrayList<ClassifiedProduct> products;
    /**
     * Next id for insertItem; it only grows, so ids never repeat within one adapter.
     */
    private int idCounter = 0;
    /**
     * Static so every instance sends cart requests through one queue; created on the first
     * add-to-cart tap.
     */
    private static RequestQueue requestQueue;

    /**
     * The view type is ignored, so every row uses the same card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent, viewType);
    }

    /**
     * The products list must not be null, as its size is read at once. Four products give itemIds
     * [0, 1, 2, 3]; the insert notifications fire before any RecyclerView can be observing this
     * adapter.
     */
    public ShopClassificationAdapter(Context context, ArrayList<ClassifiedProduct> products) {
        this.context =context;
        itemIds = new ArrayList<Integer>(products.size());
        for (int i = 0; i < products.size(); i++) {
            insertItem(i);

        }

        this.products = products;
    }

    /**
     * Caches the card's views so each bind skips the layout search.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder  {

        public final TextView nameView;
        public final TextView priceView;
        public final ImageView imageView;
        public final ImageView addToCartView;
        public final ImageView buyView;
        public final ImageView shareView;
        public final ImageView levelIconView;
        /**
         * Private, yet read by onBindViewHolder, which Java allows because this holder is nested
         * in the adapter.
         */
        private final Drawable defaultBuyDrawable;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.shop_hot_product_name);
            priceView = (TextView) itemView.findViewById(R.id.shop_hot_product_money);
            imageView = (ImageView) itemView.findViewById(R.id.shop_hot_product_img);
            levelIconView = (ImageView)itemView.findViewById(R.id.shop_product_level_icon);
            addToCartView = (ImageView)itemView.findViewById(R.id.shop_add_to_cart);
            buyView = (ImageView) itemView.findViewById(R.id.shop_buy);
            // Taken right after the lookup, so it holds the layout's own buy icon before any bind
            // can replace it.
            defaultBuyDrawable = buyView.getDrawable();
            shareView = (ImageView) itemView.findViewById(R.id.shop_share_to_wechat);
        }

    }

    public  SimpleViewHolder createSimpleViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.shop_classification_recycler_grid_item, parent, false);

        return new SimpleViewHolder(view);
    }


    /**
     * A null level or pre-sale status throws. Each listener keeps the position passed to this
     * bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((SimpleViewHolder) holder).nameView.setText(products.get(position).getName());
        ((SimpleViewHolder) holder).priceView.setText(products.get(position).getPrice());
        // The base URL and picture path are joined with nothing between them, so any separator
        // must be in one of them.
        ImageDisplayHelper.setImage(context, AppConfig.imageBaseUrl+products.get(position).getMain_pic(), ((SimpleViewHolder) holder).imageView);

        // Only the two listed level strings set an icon. Any other value clears it, so a recycled
        // holder shows no icon of an earlier product; a null level throws.
        if (products.get(position).getPro_level().equals("特级")){
            ((SimpleViewHolder) holder).levelIconView.setImageResource(R.drawable.level_teji);
        }else if (products.get(position).getPro_level().equals("顶级")){
            ((SimpleViewHolder) holder).levelIconView.setImageResource(R.drawable.level_dingji);
        }else {
            ((SimpleViewHolder) holder).levelIconView.setImageDrawable(null);
        }

        // pre-sale items: show the pre-sale icon and hide the add-to-cart button
        if(products.get(position).getBeforehand_status().equals("1")){
            ((SimpleViewHolder) holder).buyView.setImageResource(R.drawable.yushou);
            ((SimpleViewHolder) holder).addToCartView.setVisibility(View.GONE);

        }else{
            ((SimpleViewHolder) holder).buyView.setImageDrawable(((SimpleViewHolder) holder).defaultBuyDrawable);
            ((SimpleViewHolder) holder).addToCartView.setVisibility(View.VISIBLE);
        }
        ((SimpleViewHolder) holder).buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button and the picture both open the detail screen with the product id
                // under the "id" key.
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("id", products.get(position).getId());
                intent.setClass(context, ShopGoodsDetails.class);
                // Starting an activity from a Context that isn't an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, and the adapter can't tell which kind it holds.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        ((SimpleViewHolder) holder).shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the fixed shop title with the product's own share link and share text.
                ShareHelper.share(context,"示例小铺",products.get(position).getShareUrl(),products.get(position).getShareText());
            }
        });

        ((SimpleViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("id", products.get(position).getId());
                intent.setClass(context, ShopGoodsDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        ((SimpleViewHolder) holder).addToCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestQueue == null) {
                    // Built on the application context, so the static field doesn't keep an
                    // Activity alive.
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
                RequestQueue queue = requestQueue;

                // Base parameters first, then the cart fields: quantity one and the price string
                // as shown on the card.
                Map<String, String> map = RequestParams2.getBaseParams(context);
                map.put("proid", products.get(position).getId());
                map.put("num", "1");
                map.put("price", products.get(position).getPrice());

                // Posted to the join-cart URL with the parameter map; the reply is parsed into
                // AddCartResponse.
                Request addCartRequest = new GsonRequest<AddCartResponse>(
                        Request.Method.POST,
                        ApiUrls.joinCartUrl,
                        AddCartResponse.class,
                        new Response.Listener<AddCartResponse>() {
                            @Override
                            public void onResponse(AddCartResponse response) {
                                // The reply is acted on only after its sign and nonce pass the
                                // check.
                                boolean verySign=RsaSignatureVerifier.verify(response.getResult().getSign(),response.getResult().getNonstr());
                                if(verySign){
                                    // Any code other than 10000 ends here with no message to the
                                    // user.
                                    if (response.getResult().getCode()== 10000){

                                        if (response.getData().equals("success")){
                                            Toast.makeText(context, "商品添加成功", Toast.LENGTH_SHORT).show();
                                        }else {
                                            // Any data other than "success" is shown to the user
                                            // as it came.
                                            Toast.makeText(context, response.getData().toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else{
                                    // A failed check ends the whole process once the notice is confirmed.
                                    SignFailureNotice.show(context);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors that Volley reports for this request all show the same
                                // fixed failure message.
                                Toast.makeText(context, "商品添加失败", Toast.LENGTH_SHORT).show();
                            }
                        },map);
                queue.add(addCartRequest);


            }
        });

    }
    /**
     * Inserts a fresh id at the given position and notifies observers; ids at or after it move up
     * by one.
     */
    public void insertItem(int position) {
        final int itemId = idCounter++;
        itemIds.add(position, itemId);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        // Counts ids, not products, so later changes to the products list don't change the count.
        return itemIds.size();
    }


}
