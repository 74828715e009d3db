/*
 * Lists the orders the server returns for status "1" and reloads them on each onResume. onResume
 * sends message 1000 straight to the handler, which calls loadOrders; that method POSTs the base
 * parameters plus the status to orderMallIndexUrl. When the reply's signature verifies and its
 * code is 10000, the order list is replaced by the server's list and a new OrderAdapter is
 * attached to the ListView. A failed check shows the sign-failure notice, and a network error
 * shows a toast.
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
import com.android.volley.Response.ErrorListener;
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
 *类描述：待付款
 */
public class ShopObligationFg extends BaseFragment {
    private ListView listView;
    private OrderAdapter adapter;
    /**
     * Replaced as a whole on each successful load rather than appended to, so it holds only the
     * latest reply.
     */
    private ArrayList<Order> orderList = new ArrayList<Order>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_obligation_fg, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setFocusable(false);

    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on the main thread, so sending the message only defers loadOrders to a later turn
        // of the main looper.
        handler.sendEmptyMessage(1000);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadOrders();
                    break;
            }
        }
    };

    private void loadOrders(){
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        // The only parameter added to the base set; it selects which orders the server returns.
        params.put("status", "1");

        GsonRequest<ShopMyOrderResponse> request = new GsonRequest<>(
                Request.Method.POST, ApiUrls.orderMallIndexUrl,
                ShopMyOrderResponse.class, new Response.Listener<ShopMyOrderResponse>() {
            @Override
            public void onResponse(ShopMyOrderResponse response) {
                // If the signature check fails, a notice is shown and System.exit(0) ends the
                // process once it is confirmed.
                boolean verified = RsaSignatureVerifier.verify(response
                        .getResult().getSign(), response.getResult()
                        .getNonstr());

                if (verified) {
                    if (response.getResult().getCode() == 10000) {
                        orderList = response.getData().getList();
                        // A new adapter is built on each successful load, with the int 1 passed
                        // along with the list; a code other than 10000 leaves the previous list on
                        // screen.
                        adapter = new OrderAdapter(getActivity(), orderList,1);
                        listView.setAdapter(adapter);
                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Guards against the error arriving after the fragment has detached, when
                // getActivity() returns null and no toast can be shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        requestQueue.add(request);
    }

}
