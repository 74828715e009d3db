/*
 * Lists addresses from one signed POST request sent with type 2 when the view is created.
 * onCreateView inflates the list layout, initViews finds the ListView, and loadAddresses queues
 * the request. The response listener binds an OfflineAddressAdapter only after
 * RsaSignatureVerifier accepts the sign and nonce and the result code is 10000. Any other code
 * shows the server message, and a failed check shows SignFailureNotice. The list is loaded once
 * per view creation.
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

public class OperatingCenterFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private OfflineAddressAdapter addressAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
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
        RequestQueue queue = requestQueue();
        Map<String, String> map = RequestParams2.getBaseParams(getActivity());
        // Type 2 is the only value added to the shared base parameters.
        map.put("type", "2");
        GsonRequest<AddressListResult> request = new GsonRequest<AddressListResult>(Request.Method.POST, ApiUrls.areaBranchListUrl, AddressListResult.class, new Response.Listener<AddressListResult>() {
            @Override
            public void onResponse(AddressListResult response) {

                // Only a verified response reaches the code check, so unverified data never
                // reaches the list.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr()) == true) {
                    if (response.getResult().getCode() == 10000) {

                        // Each successful response replaces the adapter and with it all rows.
                        addressAdapter = new OfflineAddressAdapter(getActivity(), response.getList());
                        listView.setAdapter(addressAdapter);
                    } else {
                        // A verified response with a code other than 10000 leaves the list empty
                        // and shows the server's msg.
                        BaseFragment.showToast(getActivity(), response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity() is null once the fragment is detached, so a late network failure
                // shows no toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        // Timeout is 20000 ms with one retry; backoff 1.0 grows the retry's timeout to 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
