/*
 * Shows the rate table for the level whose entry has lfid "3", and marks the current grade for
 * either of two level names. onCreateView inflates the layout, reads the level name from the login
 * session and wires the upgrade button, which opens PayPartnerActivity. Each onResume posts
 * message 1000 to the handler, whose handleMessage calls loadRates, so the table is fetched again
 * whenever the fragment resumes. loadRates posts the base parameters, verifies the signature and,
 * on code 10000, binds the matching entry's pt_info list to a new RateAdapter. Errors show a
 * toast.
 */
package com.jalnorel.alicungu.fragment;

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
import com.jalnorel.alicungu.adapter.RateAdapter;
import com.jalnorel.alicungu.activity.PayPartnerActivity;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.UserRateResponse;
import com.jalnorel.alicungu.info.PtInfo;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class RatePartnerFragment extends BaseFragment {
    private UserManager userManager;
    private String levelName;
    private ListView listView;
    private RateAdapter adapter;
    /**
     * A Handler built with no arguments runs on the creating thread's looper, so loadRates runs
     * after onResume returns rather than during it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    //加载费率表
                    loadRates();
                    break;
            }
        }
    };
    /**
     * Holds the rows last bound to the list. A later successful load replaces it.
     */
    private ArrayList<PtInfo> partnerInfos;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_partner_fragment, container, false);
        userManager = UserManager.getInstance(getActivity());
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Needs a login session whose profile and level are all present. The name is read only
        // when the view is created.
        levelName = userManager.getLoginSession().getProfile().getLevel().getName();
        // Both branches show the same marker, once for each of the two level names compared.
        if (levelName.equals("合伙人")){
            view.findViewById(R.id.rate_partner_now_grade).setVisibility(View.VISIBLE);
        }else if (levelName.equals("主管")){
            view.findViewById(R.id.rate_partner_now_grade).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.rate_partner_dredge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment screen through BaseFragment's static helper, using the host
                // activity as the context.
                BaseFragment.openActivity(getActivity(), PayPartnerActivity.class);
            }
        });
        // Assigned here so the response listener can bind the adapter to it later.
        listView = (ListView) view.findViewById(R.id.listview);
    }


    @Override
    public void onResume() {
        super.onResume();
        //通知加载费率表
        handler.sendEmptyMessage(1000);
    }

    /**
     * 加载费率
     */
    void loadRates() {
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        GsonRequest<UserRateResponse> request = new GsonRequest<UserRateResponse>(
                Request.Method.POST,
                ApiUrls.levelFeeInfoUrl,
                UserRateResponse.class,
                new Response.Listener<UserRateResponse>() {
                    @Override
                    public void onResponse(UserRateResponse response) {
                        // A failed signature check ends the process once the notice is confirmed.
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                response.getResult().getNonstr())) {
                            if (response.getResult().getCode() == 10000) {
                                for (int i = 0; i < response.getData().getList().size(); i++) {
                                    // Every entry is scanned. When more than one has lfid "3", the
                                    // last one with a non-empty pt_info wins.
                                    if (response.getData().getList().get(i).getLfid().equals("3")) {
                                        partnerInfos = response.getData().getList().get(i).getPt_info();
                                        // If the matching entry's rows are null or empty, the
                                        // adapter already bound is kept.
                                        if (partnerInfos != null && partnerInfos.size() > 0) {
                                            adapter = new RateAdapter(getActivity(), partnerInfos);
                                            listView.setAdapter(adapter);
                                        }
                                    }
                                }
                            }
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors show a short notice and the list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checked because the response can arrive after the fragment has been detached,
                // when getActivity returns null and no toast can be shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载费率失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        mQueue.add(request);

    }
}
