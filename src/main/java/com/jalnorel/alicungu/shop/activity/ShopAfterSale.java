/*
 * Shows an after-sale list. onCreate inflates the layout, binds views in initView and then calls
 * loadData, which must come after initView because its success callback writes into saleListView.
 * loadData posts the base parameters to the after-sale URL through a GsonRequest that parses the
 * body as ShopGoodsListResponse. On response, the result's sign and nonstr must pass
 * RsaSignatureVerifier before the code is looked at. A verified code of 10000 replaces saleList
 * and builds a fresh AfterSaleAdapter for the list view, while a failed check shows
 * SignFailureNotice.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.AfterSaleAdapter;
import com.jalnorel.alicungu.shop.entity.AfterSaleItem;
import com.jalnorel.alicungu.shop.entity.ShopGoodsListResponse;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

public class ShopAfterSale extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;

    private ListView saleListView;
    private AfterSaleAdapter saleAdapter;
    /**
     * Null until the first verified response with code 10000; after that it holds that response's
     * list, which the adapter is built over.
     */
    private ArrayList<AfterSaleItem> saleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_after_sale);
        initView();
        loadData();

    }

    private void initView() {
        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("售后");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        saleListView = (ListView) findViewById(R.id.shop_after_sale_listview);
    }

    /**
     * Posts to the after-sale endpoint and fills the list on success. Each call uses the base
     * class's request queue.
     */
    private void loadData() {
        RequestQueue requestQueue = requestQueue();

        // The base parameter map is the whole request body, and no screen-specific keys are added.
        Map<String, String> params = RequestParams2.getBaseParams(this);

        GsonRequest<ShopGoodsListResponse> request = new GsonRequest<ShopGoodsListResponse>(
                Request.Method.POST, ApiUrls.afterBuyServiceUrl,
                ShopGoodsListResponse.class, new Response.Listener<ShopGoodsListResponse>() {
            @Override
            public void onResponse(ShopGoodsListResponse response) {
                // Verification comes first, so a body whose sign does not verify never reaches the
                // list, whatever its code.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    // A verified response with any code other than 10000 leaves the list as it was
                    // and shows nothing.
                    if (response.getResult().getCode() == 10000) {
                        saleList = response.getData().getList();
                        saleAdapter = new AfterSaleAdapter(ShopAfterSale.this, saleList);
                        saleListView.setAdapter(saleAdapter);
                    }
                } else {
                    SignFailureNotice.show(ShopAfterSale.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, params);

        // Adding to the queue starts the request asynchronously. Under Volley's default delivery,
        // the callbacks arrive later on the main thread.
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
        }
    }
}
