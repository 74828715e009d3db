/*
 * Shows hot products in a RecyclerView grid, one card per product with name, subtitle, price and
 * picture; tapping the picture opens the product's detail screen. The constructor fills an id list
 * whose size is the item count, and onBindViewHolder reads the product at the same index from the
 * products list, so both must keep the same length.
 */
package com.jalnorel.alicungu.recycviewutil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.entity.HotProduct;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopAnimationGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Integer> itemIds;
    private final Context context ;
    private ArrayList<HotProduct> products;
    private int idCounter = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent, viewType);
    }

    /**
     * The products list must not be null; each product gets an id from 0 upward through insertItem
     * before the list is stored.
     */
    public ShopAnimationGridAdapter(Context context,ArrayList<HotProduct> products) {
        this.context =context;
        itemIds = new ArrayList<Integer>(products.size());
        for (int i = 0; i < products.size(); i++) {
            insertItem(i);

        }

        this.products = products;
    }

    /**
     * Looks up the four card views once, when the card is inflated.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder  {

        public final TextView nameView;
        public final TextView priceView;
        public final ImageView imageView;
        public final TextView subnameView;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.shop_hot_product_name);
            priceView = (TextView) itemView.findViewById(R.id.shop_hot_product_money);
            subnameView = (TextView) itemView.findViewById(R.id.shop_hot_product_subname);
            imageView = (ImageView) itemView.findViewById(R.id.shop_hot_product_img);

        }

    }

    public  SimpleViewHolder createSimpleViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.shop_recycler_grid_item, parent, false);

        return new SimpleViewHolder(view);
    }


    /**
     * Only the picture gets a click listener; name, subtitle and price are plain text, set again
     * on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((SimpleViewHolder) holder).nameView.setText(products.get(position).getName());
        ((SimpleViewHolder) holder).priceView.setText("￥"+products.get(position).getPrice());
        ((SimpleViewHolder) holder).subnameView.setText(products.get(position).getSubname());
        // Base URL and picture path are joined with nothing between them.
        ImageDisplayHelper.setImage(context, AppConfig.imageBaseUrl+products.get(position).getMain_pic(), ((SimpleViewHolder) holder).imageView);

        ((SimpleViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("id", products.get(position).getId());
                intent.setClass(context, ShopGoodsDetails.class);
                // Needed when the Context isn't an Activity, which the adapter can't tell.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }
    /**
     * Ids only grow, so each stays unique; ids at or after the position move up by one.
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
