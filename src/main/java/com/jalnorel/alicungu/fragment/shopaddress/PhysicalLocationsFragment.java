/*
 * Lists addresses for type 3 from one signed POST request made when the view is created, using its
 * own Volley queue. loadAddresses builds that queue, sends the base parameters plus type, and
 * binds an OfflineAddressAdapter only when RsaSignatureVerifier accepts the response and the
 * result code is 10000. Other codes show the server message, and a failed check shows
 * SignFailureNotice. onDestroyView stops the queue that loadAddresses made.
 */
package com.jalnorel.alicungu.fragment.shopaddress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.OfflineAddressAdapter;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.bank.AddressListResult;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class PhysicalLocationsFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private OfflineAddressAdapter addressAdapter;
    /**
     * Set only by loadAddresses and cleared by onDestroyView, so it holds a queue only while this
     * fragment's view exists.
     */
    private RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.offline_address_activity, container, false);
        initViews(contentView);
        loadAddresses();
        return contentView;
    }

    private void initViews(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.listview);
    }

    /**
     * 加载地址列表
     */
    private void loadAddresses() {
        // Volley.newRequestQueue creates and starts a new queue with its own dispatcher threads on
        // each call, instead of taking one from requestQueue().
        queue = Volley.newRequestQueue(getActivity());
        Map<String, String> map = RequestParams2.getBaseParams(getActivity());
        map.put("type", "3");
        GsonRequest<AddressListResult> request = new GsonRequest<AddressListResult>(Request.Method.POST, ApiUrls.areaBranchListUrl, AddressListResult.class, new Response.Listener<AddressListResult>() {
            @Override
            public void onResponse(AddressListResult response) {

                // The response is used only after the signature check passes.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr()) == true) {
                    if (response.getResult().getCode() == 10000) {

                        // A new adapter replaces any earlier rows.
                        addressAdapter = new OfflineAddressAdapter(getActivity(), response.getList());
                        listView.setAdapter(addressAdapter);
                    } else {
                        BaseFragment.showToast(getActivity(), response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the toast when the fragment is no longer attached and getActivity() is
                // null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        // Timeout is 20000 ms, one retry, backoff 1.0; the retry therefore waits up to 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onDestroyView() {
        // stop() halts the queue's dispatcher threads; setting the field to null means a later
        // call finds nothing to stop.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
