/*
 * Shows a paged product list for type show and loads the next page when the list is scrolled to
 * its end. loadFirstPage asks for page 1 with 4 items and builds the GeneralizeAdapter over items;
 * loadMore asks for pageIndex, adds the rows to the same list and calls notifyDataSetChanged. The
 * loading flag keeps at most one request from the scroll listener in flight, and it stays true
 * after an empty page, a non-10000 code or a failure, which halts paging. Responses count only
 * after RsaSignatureVerifier accepts their signature and nonce.
 */
package com.jalnorel.alicungu.fragment.txtgeneralize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.GeneralizeAdapter;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.bank.Product;
import com.jalnorel.alicungu.bank.ProductListResponse;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class PhotoGalleryFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private GeneralizeAdapter adapter;
    private LinearLayout footerView;
    /**
     * The adapter's backing list; loadMore grows it in place.
     */
    private ArrayList<Product> items;
    /**
     * Only the rows of the last page loadMore received.
     */
    private ArrayList<Product> newItems;
    /**
     * Page number sent next; 1 for the first request, then 2, 3 and so on after each non-empty
     * page.
     */
    private int pageIndex = 1;
    /**
     * True until the first page arrives, so scroll events during layout cannot reach loadMore
     * while items and adapter are still null.
     */
    private boolean loading = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.offline_address_activity, container, false);
        initViews(contentView);
        loadFirstPage();
        return contentView;
    }

    private void initViews(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.listview);
        // Inflated with a null parent, so the footer row is added to the ListView by addFooterView
        // rather than by the inflater.
        View layoutFooter = LayoutInflater.from(getActivity()).inflate(R.layout.load_foot, null);
        // The inner LinearLayout is what loadMore shows and hides; the footer row itself stays in
        // the list.
        footerView = (LinearLayout) layoutFooter.findViewById(R.id.load_foot);
        listView.addFooterView(layoutFooter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading) {
                    // The footer is part of totalItemCount: 4 products plus footer give 5, and
                    // rows 0 to 4 all visible give 0 + 5 >= 5, so a load starts.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount) {
                        // Raised before loadMore so onScroll calls during the request are ignored.
                        loading = true;
                        loadMore();
                        Log.e("加载中。。。", pageIndex + "");
                    }
                }
            }
        });
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        RequestQueue queue = requestQueue();
        Map<String, String> map = RequestParams2.getBaseParams(getActivity());
        map.put("type", "show");
        // First request sends p=1 and psize=4.
        map.put("p", pageIndex + "");
        map.put("psize", 4 + "");
        GsonRequest<ProductListResponse> request = new GsonRequest<ProductListResponse>(Request.Method.POST, ApiUrls.moreListUrl, ProductListResponse.class, new Response.Listener<ProductListResponse>() {
            @Override
            public void onResponse(ProductListResponse response) {

                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr()) == true) {
                    if (response.getResult().getCode() == 10000) {
                        items = response.getData().getList();
                        // A null or empty first page keeps loading true, so the list never pages.
                        if (items != null && items.size() > 0) {
                            Log.e("数据2", response.getData().getList().get(0).getDownloadnum() + "*");
                            adapter = new GeneralizeAdapter(getActivity(), items);
                            listView.setAdapter(adapter);
                            // pageIndex becomes 2, the page the next loadMore sends.
                            pageIndex += 1;
                            loading = false;
                        } else {
                            loading = true;
                        }
                    } else {
                        // For a non-10000 code the server's msg is shown and paging stays off.
                        BaseFragment.showToast(getActivity(), response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first load leaves loading true, so scrolling requests nothing.
                loading = true;
            }
        }, map);
        // 20000 ms timeout and one retry with backoff 1.0, giving the retry 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(request);
    }

    void loadMore() {
        RequestQueue queue = requestQueue();
        // Shown for the duration of the request; hidden again by a verified response or by the
        // error listener, but not after a failed signature check.
        footerView.setVisibility(View.VISIBLE);
        Map<String, String> map = RequestParams2.getBaseParams(getActivity());
        map.put("type", "show");
        map.put("p", pageIndex + "");
        map.put("psize", 4 + "");
        GsonRequest<ProductListResponse> request = new GsonRequest<ProductListResponse>(Request.Method.POST, ApiUrls.moreListUrl, ProductListResponse.class, new Response.Listener<ProductListResponse>() {
            @Override
            public void onResponse(ProductListResponse response) {

                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr()) == true) {
                    // Other codes skip the append and leave loading true, which stops paging
                    // without a message.
                    if (response.getResult().getCode() == 10000) {
                        newItems = response.getData().getList();
                        if (newItems != null && newItems.size() > 0) {
                            // items must be the list the adapter was built with, or
                            // notifyDataSetChanged would not show these rows.
                            items.addAll(newItems);
                            adapter.notifyDataSetChanged();
                            // E.g. after pages 1, 2 and 3, pageIndex is 4.
                            pageIndex += 1;
                            loading = false;
                        } else {
                            // No rows means the end was reached; loading stays true.
                            loading = true;
                        }
                    }
                    //隐藏下拉加载视图
                    footerView.setVisibility(View.GONE);
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //隐藏下拉加载视图
                footerView.setVisibility(View.GONE);
                // After a failure loading stays true, so paging stops until the view is recreated.
                loading = true;
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
