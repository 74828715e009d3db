/*
 * Shows two pages of account images in a ViewPager with a CircleIndicator. Once the view exists,
 * it fetches the data from the head-portrait endpoint on its own Volley queue. Nothing is read
 * from the reply until the signature passes. On code 10000 it fills the pager and binds the
 * indicator. The queue lives only as long as the view: it is made in onViewCreated and stopped and
 * cleared in onDestroyView, so each new view sends a fresh request.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.SamplePagerAdapter;
import com.jalnorel.alicungu.shop.entity.ShopAccountResult;
import com.jalnorel.alicungu.shop.utils.CircleIndicator;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class ChangeColorFragment extends Fragment {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private RequestQueue queue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_center_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both views are looked up here rather than in onCreateView, because the response listener
        // needs them as fields.
        viewPager = (ViewPager) view.findViewById(R.id.center_viewpager);
        indicator = (CircleIndicator) view.findViewById(R.id.center_indicator);

        // This fragment owns this queue, not the shared requestQueue() of BaseFragment, and must
        // stop it itself.
        queue = Volley.newRequestQueue(getActivity());
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        GsonRequest<ShopAccountResult> request = new GsonRequest<ShopAccountResult>(Request.Method.POST, ApiUrls.getHeadPortraitUrl,
                ShopAccountResult.class, new Response.Listener<ShopAccountResult>() {
            @Override
            public void onResponse(ShopAccountResult response) {
                handleResult(response);
            }

            public void handleResult(ShopAccountResult response) {
                // The signature and nonce are checked before any other field is read. If the check
                // fails, a notice is shown and the process exits once it is confirmed.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                    // Any other code leaves the pager without an adapter and shows nothing to the
                    // user.
                    if (response.getResult().getCode() == 10000) {

                        // The page count 2 matches the two values passed after it, getFirst() and
                        // getSecond().
                        viewPager.setAdapter(new SamplePagerAdapter(getActivity(), 2,
                                response.getData().getFirst(), response.getData().getSecond()));
                        // The indicator is bound only after the pager has its adapter, and only on
                        // success.
                        indicator.setViewPager(viewPager);

                    }

                } else {
                    SignFailureNotice.show(getActivity());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; no retry is made, and the pager stays empty.
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }, params);

        queue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onViewCreated assigned the queue, and a
        // second call after the queue was cleared.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }
}
