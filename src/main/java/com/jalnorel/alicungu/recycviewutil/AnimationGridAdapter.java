/*
 * Shows a grid of classified products in a RecyclerView, one card per product with name, price,
 * picture and buy, share and add-to-cart buttons. The constructor gives each product a numeric id
 * through insertItem, and getItemCount reads the size of that id list. onBindViewHolder reads the
 * product at the same index from the products list, so the two lists must stay the same length.
 * Each bind sets every view and listener again because holders are reused. Adding to the cart
 * posts a request on one queue shared by all instances, checks the reply's signature, then reports
 * the outcome in a toast.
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

public class AnimationGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One id per product, built in the constructor; only its size is read, as the item count.
     */
    private final List<Integer> itemIds;
    private final Context context ;
    private ArrayList<ClassifiedProduct> products;
    /**
     * Next id handed out by insertItem; it only grows, so ids are unique within one adapter.
     */
    private int idCounter = 0;
    /**
     * Shared queue for add-to-cart requests, created on first use.
     */
    private static RequestQueue cartQueue;

    /**
     * The view type is ignored, so every row uses the same grid card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent, viewType);
    }

    /**
     * The products list must not be null, as its size is read at once. Three products give itemIds
     * [0, 1, 2]; the insert notifications fire inside the constructor, before any RecyclerView can
     * be observing this adapter.
     */
    public AnimationGridAdapter(Context context,ArrayList<ClassifiedProduct> products) {
        this.context =context;
        itemIds = new ArrayList<Integer>(products.size());
        for (int i = 0; i < products.size(); i++) {
            insertItem(i);

        }

        this.products = products;
    }

    /**
     * Holds the card's views, looked up once per inflated card so binds don't search the layout
     * again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder  {

        public final TextView nameView;
        public final TextView priceView;
        public final ImageView imageView;
        public final ImageView addToCartView;
        public final ImageView buyView;
        public final ImageView shareView;
        public final Drawable buyDefaultDrawable;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.shop_hot_product_name);
            priceView = (TextView) itemView.findViewById(R.id.shop_hot_product_money);
            imageView = (ImageView) itemView.findViewById(R.id.shop_hot_product_img);
            addToCartView = (ImageView)itemView.findViewById(R.id.shop_add_to_cart);
            buyView = (ImageView) itemView.findViewById(R.id.shop_buy);
            shareView = (ImageView) itemView.findViewById(R.id.shop_share_to_wechat);
            // Saved from the freshly inflated layout so a bind can put the normal buy icon back
            // after the same holder showed a pre-sale product.
            buyDefaultDrawable = buyView.getDrawable();
        }

    }

    public  SimpleViewHolder createSimpleViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.recycler_grid_item, parent, false);

        return new SimpleViewHolder(view);
    }


    /**
     * Every branch sets both the buy icon and the cart button's visibility, so a reused holder
     * carries nothing over from its last product. A null pre-sale status throws here. Each
     * listener keeps the position passed to this bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((SimpleViewHolder) holder).nameView.setText(products.get(position).getName());
        ((SimpleViewHolder) holder).priceView.setText(products.get(position).getPrice());
        // The base URL and picture path are joined with nothing between them, so any separator
        // must be part of one of them.
        ImageDisplayHelper.setImage(context, AppConfig.imageBaseUrl+products.get(position).getMain_pic(), ((SimpleViewHolder) holder).imageView);

        // pre-sale items: show the pre-sale icon and hide the add-to-cart button
        if(products.get(position).getBeforehand_status().equals("1")){
            ((SimpleViewHolder) holder).buyView.setImageResource(R.drawable.yushou);
            ((SimpleViewHolder) holder).addToCartView.setVisibility(View.GONE);

        } else {
            ((SimpleViewHolder) holder).buyView.setImageDrawable(((SimpleViewHolder) holder).buyDefaultDrawable);
            ((SimpleViewHolder) holder).addToCartView.setVisibility(View.VISIBLE);
        }
        ((SimpleViewHolder) holder).buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the buy button and the picture open the detail screen with the product id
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
                // The queue is built on the application context, so the static field doesn't keep
                // an Activity alive.
                if (cartQueue == null) {
                    cartQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
                RequestQueue queue = cartQueue;

                // Base parameters come first; the cart fields are added to them, with a quantity
                // of one and the listed price as shown on the card.
                Map<String, String> map = RequestParams2.getBaseParams(context);
                map.put("proid", products.get(position).getId());
                map.put("num", "1");
                map.put("price", products.get(position).getPrice());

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
                                    // A failed signature check ends the whole process once the notice is
                                    // confirmed.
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
     * Inserts a fresh id at the given position and notifies observers; ids already at or after
     * that position move up by one.
     */
    public void insertItem(int position) {
        final int itemId = idCounter++;
        itemIds.add(position, itemId);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        // Counts ids, not products, so a later change to the products list doesn't change the
        // count.
        return itemIds.size();
    }


}
