/*
 * Shows a list of addresses fetched from the server by one POST request made when the view is
 * created. onCreateView inflates the list layout, finds the ListView in initViews and then calls
 * loadAddresses. The Volley response listener of loadAddresses fills that list through an
 * OfflineAddressAdapter. A response is used only after RsaSignatureVerifier accepts its signature
 * and nonce; result code 10000 then fills the list, any other code shows the server message, and a
 * failed check shows SignFailureNotice. The request sends type 1, with no paging or refresh.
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

public class FilialeAddressFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private OfflineAddressAdapter addressAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater with attachToRoot false: the fragment framework attaches
        // the returned view, and container only supplies layout params.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.offline_address_activity, container, false);
        initViews(contentView);
        // Runs on every view creation, so recreating the view sends a fresh request.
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
        // Type 1 is the only value added to the base parameters from RequestParams2.
        map.put("type", "1");
        GsonRequest<AddressListResult> request = new GsonRequest<AddressListResult>(Request.Method.POST, ApiUrls.areaBranchListUrl, AddressListResult.class, new Response.Listener<AddressListResult>() {
            @Override
            public void onResponse(AddressListResult response) {

                // The signature is checked before the result code is read, so a response that
                // fails the check is never shown.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr()) == true) {
                    if (response.getResult().getCode() == 10000) {

                        // A new adapter is built per successful response, so the rows are replaced
                        // rather than appended.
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
                // The error callback can arrive after the fragment is detached, when getActivity()
                // returns null; the toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
        // Volley policy of a 20000 ms timeout, one retry and backoff 1.0, so the retry allows
        // 20000 + 20000 × 1.0 = 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
