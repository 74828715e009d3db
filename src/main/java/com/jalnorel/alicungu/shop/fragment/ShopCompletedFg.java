/*
 * Order list screen for completed orders, which are requested with status "4". Each resume sends
 * message 1000 to the handler, and the handler runs loadOrders. loadOrders sends the base
 * parameters plus the status through BaseFragment's requestQueue() to the same order endpoint
 * ShopAllOrderFg uses. Once the signature passes and the code is 10000, the returned list replaces
 * orders and a new OrderAdapter in mode 4 is set on the ListView. The view is found in
 * onCreateView, before onResume can start a request.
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

/**
 * Lists completed orders. Loading starts from onResume() through the handler, not from onCreateView.
 */
public class ShopCompletedFg extends BaseFragment {

    private ListView listView;
    private OrderAdapter adapter;
    private ArrayList<Order> orders = new ArrayList<Order>();
    /**
     * Bound to the Looper of the creating thread, as no Looper is passed. The callback can
     * therefore update the ListView directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 is the only message this handler acts on.
                case 1000:
                    loadOrders();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_completed_fg, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request goes out on every resume, so coming back to this tab reloads the completed
        // orders.
        handler.sendEmptyMessage(1000);
    }

    private void loadOrders() {
        //加载历史订单
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        // Status "4" is the only difference from the all-orders request; it narrows the server's
        // list to this screen's orders.
        params.put("status", "4");
        GsonRequest<ShopMyOrderResponse> request = new GsonRequest<ShopMyOrderResponse>(Request.Method.POST, ApiUrls.orderMallIndexUrl,
                ShopMyOrderResponse.class, new Response.Listener<ShopMyOrderResponse>() {
            @Override
            public void onResponse(ShopMyOrderResponse response) {
                handleResult(response);
            }

            public void handleResult(ShopMyOrderResponse response) {
                // Signature and nonce are verified first. On failure a notice is shown and the
                // process exits once it is confirmed.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    // Other codes leave the list shown before, with no message.
                    if (response.getResult().getCode() == 10000) {
                        // The declared empty list is used only before the first successful reply.
                        orders = response.getData().getList();
                        // Mode 4 here matches the status "4" sent above; the all-orders screen
                        // passes 0 with no status.
                        adapter = new OrderAdapter(getActivity(), orders, 4);
                        listView.setAdapter(adapter);
                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            // An error keeps the last list visible and says so.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the toast when the fragment is no longer attached and getActivity()
                // returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        queue.add(request);
    }
}
