/*
 * Lists the user's shipping addresses from the address-management endpoint and offers a bottom
 * button that opens Shop_Add_Address with id "0". onResume posts message 1000 to reloadHandler,
 * which calls loadAddresses, so the list is fetched again each time the screen comes back into
 * view, for example after returning from the add screen. Each verified, successful response with a
 * list builds a new AddressAdapter that shares this activity's request queue and reports list
 * changes through AddressChangeListener.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.AddressAdapter;
import com.jalnorel.alicungu.shop.listener.AddressChangeListener;
import com.jalnorel.alicungu.shop.model.ShopAddress;
import com.jalnorel.alicungu.shop.model.ShopAddressResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

/**
 * 管理收货地址
 */
public class ShopHarvestingAddresses extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headBar;
    private TextView titleView;
    private ImageView backButton;
    private ListView addressList;
    private AddressAdapter addressAdapter;

    /**
     * Routes message 1000 to loadAddresses; other codes do nothing.
     */
    private Handler reloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadAddresses();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_harvesting_addresses);

        initViews();
    }

    // 初始化控件
    private void initViews() {
        addressList = (ListView) findViewById(R.id.listview);
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        headBar = (RelativeLayout) findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("管理收货地址");

        findViewById(R.id.shop_address_bottom).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadHandler.sendEmptyMessage(1000);
    }

    void loadAddresses() {
        RequestQueue mQueue = requestQueue();
        // Only the base parameters from RequestParams2 are sent; no extra field is added.
        Map<String, String> params = RequestParams2.getBaseParams(ShopHarvestingAddresses.this);

        mQueue.add(new GsonRequest<ShopAddressResponse>(Request.Method.POST,
                ApiUrls.addressManageUrl, ShopAddressResponse.class, new Response.Listener<ShopAddressResponse>() {
            @Override
            public void onResponse(ShopAddressResponse response) {

                // A response whose sign and nonstr fail RsaSignatureVerifier shows
                // SignFailureNotice and leaves the list as it was.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        // A null list skips building the adapter, so addressAdapter keeps its
                        // previous value, which is null on the first load.
                        if (response.getData().getList() != null) {
                            addressAdapter = new AddressAdapter(ShopHarvestingAddresses.this, response.getData().getList(), requestQueue());
                            addressAdapter
                                    .setOnShopAddressChangeListener(new AddressChangeListener() {
                                        @Override
                                        public void onAddressChanged(
                                                ArrayList<ShopAddress> list) {
                                            // Only a null list hides the whole list view; a
                                            // non-null list, even an empty one, leaves its
                                            // visibility unchanged.
                                            if (list == null) {
                                                addressList
                                                        .setVisibility(View.GONE);
                                            }
                                        }
                                    });

                        }
                    }
                    // Runs for any verified response whatever its code, so the list shows
                    // whichever adapter addressAdapter holds at that point.
                    addressList.setAdapter(addressAdapter);

                } else {
                    SignFailureNotice.show(ShopHarvestingAddresses.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the VolleyError's own text rather than a fixed message.
                Toast.makeText(ShopHarvestingAddresses.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }, params));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                this.onBackPressed();
                break;
            case R.id.shop_address_bottom:
                Bundle bundle = new Bundle();
                // Id "0" is handed to Shop_Add_Address through startIntentPost in a Bundle.
                bundle.putString("id", "0");
                startIntentPost(ShopHarvestingAddresses.this, Shop_Add_Address.class, bundle);
                break;
            default:

                break;
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
