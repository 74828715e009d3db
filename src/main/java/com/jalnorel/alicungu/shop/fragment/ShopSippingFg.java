/*
 * Shows the orders the server returns for status 2, and reloads them each time the fragment
 * resumes. onResume posts message 1000 to the fragment's handler, and handleMessage then calls
 * loadOrders. loadOrders sends a POST to the order endpoint with the base request parameters and
 * checks the response signature. On result code 10000 it puts the returned list into a new
 * OrderAdapter on the ListView. A failed signature check goes to SignFailureNotice instead, and a
 * network error only shows a toast.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.model.Order;
import com.jalnorel.alicungu.shop.model.ShopMyOrderResponse;
import com.jalnorel.alicungu.shop.adapter.OrderAdapter;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

public class ShopSippingFg extends BaseFragment{

    private ListView listView;

    private OrderAdapter adapter;
    /**
     * Holds the orders from the last successful load; it starts empty and is swapped for the
     * response list rather than filled in place.
     */
    private ArrayList<Order> orderList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_sipping_fg, container, false);
        initViews(rootView);
        return rootView;

    }

    private void initViews(View rootView)
    {
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setFocusable(false);
    }


    /**
     * Created without a looper argument, so its messages run on the looper of the thread that
     * built the fragment; only what value 1000 is handled, and it triggers a reload.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadOrders();
                    break;
            }
        }
    };

    /**
     * Each call uses the fragment's request queue and, on success, builds a new adapter, so the list is replaced
     * rather than merged.
     */
    private void loadOrders()
    {
        RequestQueue mRequestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        // The status parameter is fixed at 2, the same 2 that is handed to OrderAdapter below.
        params.put("status", String.valueOf(2));
        GsonRequest request = new GsonRequest<ShopMyOrderResponse>(
                Request.Method.POST,
                ApiUrls.orderMallIndexUrl, ShopMyOrderResponse.class,
                new Response.Listener<ShopMyOrderResponse>() {
                    @Override
                    public void onResponse(ShopMyOrderResponse response) {


                        // Both branches depend on the sign and nonstr values in the result block;
                        // a valid signature with any result code other than 10000 leaves the list
                        // unchanged.
                        if (RsaSignatureVerifier.verify(
                                response.getResult().getSign(),
                                response.getResult().getNonstr())) {


                            if (response.getResult().getCode() == 10000) {
                                orderList = response.getData().getList();

                                adapter = new OrderAdapter(getActivity(), orderList,2);
                                listView.setAdapter(adapter);

                            }
                        }else {
                            //验签没有通过退出应用
                            SignFailureNotice.show(getActivity());

                        }

                    }

                }, new Response.ErrorListener() {
            // A network error keeps whatever list was shown and says so.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        mRequestQueue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting rather than calling loadOrders directly runs the request on a later pass of the
        // handler's message queue, after onResume has returned; every resume starts a fresh
        // request.
        handler.sendEmptyMessage(1000);
    }
}
