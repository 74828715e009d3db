/*
 * Lists the orders that the order mall index endpoint returns for status "3", and reloads them
 * each time the fragment resumes. onResume posts message 1000 to a handler whose only case calls
 * loadReceipts, so the load runs on a later pass of the message loop rather than inside onResume.
 * A response that passes the signature check and has code 10000 replaces the whole list and
 * adapter. Other codes leave the list as it was and show nothing.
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
import com.jalnorel.alicungu.shop.adapter.OrderAdapter;
import com.jalnorel.alicungu.shop.model.Order;
import com.jalnorel.alicungu.shop.model.ShopMyOrderResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class ShopReceiptFg extends BaseFragment {

    private ListView receiptList;
    private OrderAdapter adapter;
    /**
     * Swapped for the response's list on each successful load rather than added to, so repeated
     * resumes never pile up duplicate orders.
     */
    private ArrayList<Order> receipts = new ArrayList<Order>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflaters = LayoutInflater.from(getActivity());
        View layout = inflaters.inflate(R.layout.shop_receipt_fg, container, false);
        bindViews(layout);
        return layout;
    }

    private void bindViews(View view) {
        receiptList = (ListView) view.findViewById(R.id.listview);
        receiptList.setFocusable(false);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; any message code other than 1000 is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadReceipts();
                    break;
            }
        }
    };


    private void loadReceipts() {
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        params.put("status", "3");
        GsonRequest<ShopMyOrderResponse> request = new GsonRequest<>(Request.Method.POST, ApiUrls.orderMallIndexUrl, ShopMyOrderResponse.class,
                new Response.Listener<ShopMyOrderResponse>() {

                    @Override
                    public void onResponse(ShopMyOrderResponse bean) {
                        if (RsaSignatureVerifier.verify(bean.getResult().getSign(), bean.getResult().getNonstr())) {
                            if (bean.getResult().getCode() == 10000) {
                                receipts = bean.getData().getList();
                                // The 3 passed to the adapter is the same value as the status
                                // parameter sent in the request.
                                adapter = new OrderAdapter(getActivity(), receipts, 3);
                                receiptList.setAdapter(adapter);
                            }
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error can arrive after the fragment has left its activity; the null check
                // skips the toast in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        queue.add(request);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always fetches the list again.
        handler.sendEmptyMessage(1000);
    }
}
