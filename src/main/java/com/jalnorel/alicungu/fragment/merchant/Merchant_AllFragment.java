/*
 * Shows a paged list of merchant items, fetched by POSTing the "lfid" extra and a page number to
 * the child-info list endpoint. loadData builds a new adapter from the first page. loadMore
 * appends each later page when the list is scrolled to its end. The loading flag gates those
 * scroll requests: it is cleared only after a page with rows arrives, and set again before each
 * loadMore and on an empty page, a non-success code or an error. Each response is used only when
 * its sign verifies against its nonstr; otherwise SignFailureNotice takes over.
 */
package com.jalnorel.alicungu.fragment.merchant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.MerchantAdapter2;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.ChannelResult;
import com.jalnorel.alicungu.info.MerchantItem;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The fields are shared by the two request callbacks and the scroll listener, all of which run on
 * the main thread.
 */
public class Merchant_AllFragment extends BaseFragment{
    private ListView merchantListView;
    private LinearLayout loadLinearData;
    private RelativeLayout noNetwork,noData;
    private LinearLayout footLoad;
    /**
     * The same list object is held by the adapter, so loadMore appends into it and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<MerchantItem> merchants;
    private MerchantAdapter2 adapter;
    /**
     * Holds only the most recent extra page; its rows are copied into merchants.
     */
    private ArrayList<MerchantItem> moreMerchants;
    /**
     * Sent as the "lfid" parameter on every request; title is handed to the adapter unchanged.
     */
    private String lfid;
    private String title;
    // 页码
    private int page = 1;
    // 判断列表是否到底
    private boolean loading = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mMainView = inflater.inflate(R.layout.activity_merchant_level, null);
        // ViewUtils.inject runs against the inflated root, and the fields below are then looked up
        // by id in initViews.
        ViewUtils.inject(this, mMainView);
        lfid = getActivity().getIntent().getStringExtra("lfid");
        title = getActivity().getIntent().getExtras().getString("title");
        // initViews must come first, because setListeners and both loaders use the views it looks
        // up.
        initViews(mMainView);
        setListeners();
        loadData();
        return mMainView;
    }

    void initViews(View mMainView){
        merchantListView = (ListView) mMainView.findViewById(R.id.merchant_item_list);
        loadLinearData = (LinearLayout) mMainView.findViewById(R.id.load_linear_data);
        noNetwork = (RelativeLayout) mMainView.findViewById(R.id.no_network);
        noData = (RelativeLayout) mMainView.findViewById(R.id.rela_no_data);

        // The footer is added here, before loadData sets the adapter, which is the order older
        // ListView versions require; only its inner footLoad view is toggled later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.load_foot, null);
        footLoad = (LinearLayout) view.findViewById(R.id.load_foot);
        // 添加footView
        merchantListView.addFooterView(view);
    }

    void setListeners(){
        merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from page 1.
                loadData();
            }
        });
        noNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        merchantListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. With 10 rows and the footer, totalItemCount
                // is 11, so firstVisibleItem 5 plus 6 visible reaches 11 and fires. The second
                // test covers a list shorter than the screen.
                if (!loading
                        && (firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount)) {
                    // Set before the request, because onScroll fires many times per gesture; this
                    // keeps one bottom-reach from sending several requests.
                    loading = true;
                    loadMore();
                }
            }
        });
    }

    /**
     * After page 1 succeeds, page becomes 2, which is the number the first loadMore sends.
     */
    void loadData(){
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        params.put("lfid", lfid);
        page = 1;
        params.put("p", "" + page);
        GsonRequest<ChannelResult> gsonObjRequest = new GsonRequest<ChannelResult>(
                Request.Method.POST, ApiUrls.childInfoListUrl, ChannelResult.class,
                new Response.Listener<ChannelResult>() {
                    @Override
                    public void onResponse(ChannelResult response) {
                        // If sign does not verify against nonstr, the whole process ends via
                        // System.exit(0) once the notice is confirmed.
                        if (RsaSignatureVerifier.verify( response.getResult().getSign(),response.getResult().getNonstr()) ) {
                            // 验签成功
                            // code为10000时 返回成功
                            if (response.getResult().getCode() == 10000) {
                                // Reached only for code 10000. Any other code shows noData and
                                // keeps loading true.
                                merchants = response.getData().getList();
                                if (merchants != null && merchants.size() > 0) {
                                    // A new adapter replaces any earlier one, so a retry shows
                                    // only the freshly loaded first page.
                                    adapter = new MerchantAdapter2(getActivity(), merchants, title);
                                    // Advanced only when rows arrived, so page always names the
                                    // next page not yet fetched.
                                    page++;
                                    loading = false;
                                    merchantListView.setAdapter(adapter);

                                    // All three overlays are hidden once rows exist; the list
                                    // itself is what remains visible.
                                    loadLinearData.setVisibility(View.GONE);
                                    noData.setVisibility(View.GONE);
                                    noNetwork.setVisibility(View.GONE);
                                }else {
                                    loadLinearData.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                    noNetwork.setVisibility(View.GONE);
                                    loading = true;
                                }
                            } else {
                                loadLinearData.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                                noNetwork.setVisibility(View.GONE);
                                loading = true;
                            }
                        } else {
                            // 验签失败
                            SignFailureNotice.show(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection shows noNetwork; any other request error shows noData.
                loadLinearData.setVisibility(View.GONE);
                // Only NoConnectionError counts as no network; timeouts and server errors go to
                // the noData view.
                boolean noConnection = error instanceof NoConnectionError;
                noData.setVisibility(noConnection ? View.GONE : View.VISIBLE);
                noNetwork.setVisibility(noConnection ? View.VISIBLE : View.GONE);
                loading = true;
            }
        }, params);
        requestQueue.add(gsonObjRequest);
    }
    // 加载更多
    void loadMore(){
        // The footer spinner shows for the whole request and is hidden in either callback.
        footLoad.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        params.put("lfid", lfid);
        // page is not advanced until a page with rows comes back, so the number sent is the one
        // still missing.
        params.put("p", "" + page);
        GsonRequest<ChannelResult> gsonObjRequest = new GsonRequest<ChannelResult>(
                Request.Method.POST, ApiUrls.childInfoListUrl, ChannelResult.class,
                new Response.Listener<ChannelResult>() {
                    @Override
                    public void onResponse(ChannelResult response) {
                        if (RsaSignatureVerifier.verify( response.getResult().getSign(),response.getResult().getNonstr()) ) {
                            // 验签成功
                            // code为10000时 返回成功
                            if (response.getResult().getCode() == 10000) {
                                moreMerchants = response.getData().getList();
                                if (moreMerchants != null && moreMerchants.size() > 0) {
                                    // merchants is non-null here, because loadMore can only start
                                    // after loadData stored a non-empty list and cleared loading.
                                    merchants.addAll(moreMerchants);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                    loading = false;
                                } else {
                                    // An empty next page ends paging: the rows stay shown and
                                    // loading stays true, so scrolling sends no more requests.
                                    loadLinearData.setVisibility(View.GONE);
                                    noData.setVisibility(View.GONE);
                                    noNetwork.setVisibility(View.GONE);
                                    loading = true;
                                }
                            }
                        } else {
                            // 验签失败
                            SignFailureNotice.show(getActivity());
                        }
                        // Runs after every response in this listener, including a failed
                        // signature, so the spinner never stays visible.
                        footLoad.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                footLoad.setVisibility(View.GONE);
                // Paging stops after a failed request; only a retry through loadData clears the
                // flag again.
                loading = true;
            }
        }, params);
        requestQueue.add(gsonObjRequest);
    }

}
