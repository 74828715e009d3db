/*
 * Shows the rate table for the level whose entry has lfid "2", marks the current grade when the
 * user's level name matches, and has an upgrade button that opens UpgradeCunZhang. onCreateView
 * inflates the layout and calls initViews, which reads the level name from the login session and
 * wires the button to onClick. Every onResume posts message 1000 so that the handler calls
 * loadRates. loadRates posts the base parameters, verifies the response signature and, on code
 * 10000, binds the matching entry's pt_info list to a new RateAdapter.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.RateAdapter;
import com.jalnorel.alicungu.activity.UpgradeCunZhang;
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

public class RateVillageheadFragment extends BaseFragment implements View.OnClickListener {
    private UserManager userManager;
    private String levelName;
    private ListView listView;
    private RateAdapter adapter;
    /**
     * A Handler built with no arguments is tied to the looper of the creating thread, so loadRates
     * runs as a separate message after onResume returns.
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
     * Holds the rows currently bound. It is replaced on each successful match.
     */
    private ArrayList<PtInfo> partnerInfos;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment framework places the returned view into
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_village_head_fragment, container, false);
        userManager = UserManager.getInstance(getActivity());
        initViews(view);
        return view;
    }




    @Override
    public void onClick(View v) {
        // Only the upgrade button reaches this switch with a handled id. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.rate_village_head_dredge:
                openActivity(getActivity(), UpgradeCunZhang.class);
                break;
        }
    }

    private void initViews(View view) {
        // Needs a login session whose profile and level are present. The name is fixed for the
        // life of this view.
        levelName = userManager.getLoginSession().getProfile().getLevel().getName();
        // The marker becomes visible only when the level name equals this literal exactly.
        if (levelName.equals("村长")){
            view.findViewById(R.id.rate_village_head_now_grade).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.rate_village_head_dredge).setOnClickListener(this);

        // Stored so the response listener can attach the adapter once data arrives.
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
                                // Checks every entry. If several have lfid "2", the last one with
                                // rows decides what is shown.
                                for (int i = 0; i < response.getData().getList().size(); i++) {
                                    if (response.getData().getList().get(i).getLfid().equals("2")) {
                                        partnerInfos = response.getData().getList().get(i).getPt_info();
                                        // Null or empty rows for the match keep the previous
                                        // adapter, so the old table remains.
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
            // Network and parse errors are ignored. The list keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params);
        mQueue.add(request);

    }
}
