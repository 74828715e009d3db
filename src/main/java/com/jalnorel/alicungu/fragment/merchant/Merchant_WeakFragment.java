/*
 * Lists a category's merchants in pages, keeping only those whose status text contains a fixed
 * marker string that differs from the one the sibling list screen uses. The category id and title
 * come from the host activity's intent; onCreateView binds the views, installs the listeners and
 * calls loadData for the first page. Once that page is shown, scrolling to the end calls loadMore,
 * which filters the next page and appends it to the same items list the adapter wraps. The page
 * number and the loading flag are shared by these methods and decide which page is fetched next
 * and whether a scroll may fetch it. No response data is used until RsaSignatureVerifier accepts
 * its sign and nonstr.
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
 * A single merchant list screen; initViews must run before setListeners and loadData, since both
 * use the view fields it sets.
 */
public class Merchant_WeakFragment extends BaseFragment{

    private ListView listView;

    private LinearLayout loadingLayout;
    private LinearLayout footerLoadingLayout;
    private RelativeLayout noNetworkLayout;// 无网络
    private RelativeLayout noDataLayout;// 无数据

    /**
     * Unfiltered rows of the first page as delivered by the server.
     */
    private ArrayList<MerchantItem> firstPageItems;
    /**
     * Unfiltered rows of the most recent page fetched by loadMore.
     */
    private ArrayList<MerchantItem> nextPageItems;
    /**
     * Starts as an empty list, but loadMore always reassigns it, to a fresh list or to null,
     * before reading it.
     */
    private ArrayList<MerchantItem> newItems = new ArrayList<>();
    /**
     * All matching rows displayed so far; the adapter wraps this very list, so appending here and
     * notifying the adapter is enough to show new rows.
     */
    private ArrayList<MerchantItem> items = new ArrayList<>();

    private MerchantAdapter2 adapter;
    /**
     * Number of the page to request next; it moves up only after a verified, successful page with
     * rows, so a failed request asks for the same page again.
     */
    private int page = 1;
    // paging on scroll is blocked while this is true
    private boolean loading = true;

    /**
     * Category id taken from the "lfid" intent extra and posted under that same name.
     */
    private String categoryId;
    /**
     * Title from the intent extras, passed to the adapter.
     */
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_merchant_level, null);
        ViewUtils.inject(this, view);
        this.categoryId = this.getActivity().getIntent().getStringExtra("lfid");
        this.title = this.getActivity().getIntent().getExtras().getString("title");

        // initViews has to come first: the listeners and the first request both use the fields it
        // assigns.
        initViews(view);
        setListeners();
        loadData();
        return view;
    }

    void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.merchant_item_list);
        loadingLayout = (LinearLayout) view.findViewById(R.id.load_linear_data);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.no_network);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rela_no_data);

        // The footer's indicator is shown while loadMore waits, and the footer adds one row to
        // totalItemCount in onScroll.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_foot, null);
        footerLoadingLayout = (LinearLayout) footerView.findViewById(R.id.load_foot);
        // Added before loadData calls setAdapter, which older Android versions require for
        // ListView footers.
        listView.addFooterView(footerView);
    }

    void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Both empty-state views retry loadData on tap, with a page number that a failed request
        // left unchanged.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Fetches more rows once the end of the list, footer included, is on screen.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stays true until the first page succeeds, during each request, and once paging
                // has ended, so scrolling then does nothing.
                if (loading) {
                    return;
                }
                // 判断如果滑到了最后
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        || visibleItemCount >= totalItemCount) {
                    // Raised before the call so that the stream of onScroll events from one fling
                    // sends only one request. Example: 4 matching rows plus the footer make
                    // totalItemCount 5; firstVisibleItem 0 with visibleItemCount 5 gives 0 + 5 >=
                    // 5, and page 2 is requested once.
                    loading = true;
                    loadMore();
                }
            }
        });
    }

    /**
     * A missing connection shows the no-network view; another error, an empty first page or a code
     * other than 10000 shows the no-data view. Paging stays blocked on each of these.
     */
    void loadData() {
        // RequestParams2 supplies the base map; the category and page number are put into it
        // before the POST is queued.
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this.getActivity());
        params.put("lfid", categoryId);
        params.put("p", "" + page);
        GsonRequest<ChannelResult> request = new GsonRequest<>(Request.Method.POST, ApiUrls.childInfoListUrl, ChannelResult.class,
                new Response.Listener<ChannelResult>() {
                    @Override
                    public void onResponse(ChannelResult channelResult) {
                        handleResult(channelResult);
                    }

                    public void handleResult(ChannelResult channelResult){
                        // Nothing from the response is used unless its sign and nonstr verify; a
                        // failure only shows the notice and leaves views, page and loading
                        // untouched.
                        if (RsaSignatureVerifier.verify(channelResult.getResult().getSign(), channelResult.getResult().getNonstr())){
                            if (channelResult.getResult().getCode() == 10000){
                                firstPageItems = channelResult.getData().getList();
                                if (firstPageItems != null && firstPageItems.size() > 0) {
                                    for (int i = 0; i < firstPageItems.size(); i++) {
                                        // Only rows whose status text contains this marker are
                                        // kept; the rest of the page is skipped.
                                        if(firstPageItems.get(i).getStatus().indexOf("未完善") != -1) {
                                            items.add(firstPageItems.get(i));
                                        }
                                    }
                                    // Built over the shared items list, so loadMore later only
                                    // calls notifyDataSetChanged. Example: 20 rows with 6 matching
                                    // give 6 items, page 2 and scrolling enabled.
                                    adapter = new MerchantAdapter2(getActivity(), items, title);
                                    page++;
                                    loading = false;

                                    listView.setAdapter(adapter);
                                    loadingLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.GONE);
                                    noNetworkLayout.setVisibility(View.GONE);
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    noNetworkLayout.setVisibility(View.GONE);
                                    loading = true;
                                }
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noNetworkLayout.setVisibility(View.GONE);
                                loading = true;
                            }
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingLayout.setVisibility(View.GONE);
                        // A NoConnectionError shows the no-network view; every other Volley error
                        // shows the no-data view.
                        boolean noConnection = volleyError instanceof NoConnectionError;
                        noDataLayout.setVisibility(noConnection ? View.GONE : View.VISIBLE);
                        noNetworkLayout.setVisibility(noConnection ? View.VISIBLE : View.GONE);
                        loading = true;
                    }
                }, params);
        requestQueue.add(request);

    }

    /**
     * Any outcome that does not reset loading to false ends scroll paging: an error, a code
     * other than 10000, or an empty page.
     */
    void loadMore() {
        // Makes the footer's indicator visible until a verified response or an error comes back.
        footerLoadingLayout.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this.getActivity());
        params.put("lfid", categoryId);
        // page was already advanced by the last success, so this fetches the next page.
        params.put("p", "" + page);
        GsonRequest<ChannelResult>  request = new GsonRequest<>(Request.Method.POST, ApiUrls.childInfoListUrl, ChannelResult.class,
                new Response.Listener<ChannelResult>() {
                    @Override
                    public void onResponse(ChannelResult channelResult) {
                        handleResult(channelResult);
                    }

                    public void handleResult(ChannelResult channelResult){
                        // The same signature check as the first page; an unverified response
                        // leaves loading true and no further page is requested.
                        if (RsaSignatureVerifier.verify(channelResult.getResult().getSign(), channelResult.getResult().getNonstr())){
                            if (channelResult.getResult().getCode() == 10000){
                                nextPageItems = channelResult.getData().getList();
                                if (nextPageItems != null && nextPageItems.size() > 0) {
                                    // A new list per page, so only this page's matching rows get
                                    // appended.
                                    newItems = new ArrayList<>();
                                    for (int i = 0; i < nextPageItems.size(); i++) {
                                        if(nextPageItems.get(i).getStatus().indexOf("未完善") != -1) {
                                            newItems.add(nextPageItems.get(i));
                                        }
                                    }
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    // Shows the no-data view only if no page has produced a match
                                    // yet; otherwise the rows on screen remain.
                                    noDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                                    noNetworkLayout.setVisibility(View.GONE);
                                    loading = true;
                                    // keep the previous page from being added again
                                    newItems = null;
                                }
                                // page moves on whenever the page had rows, even if none of
                                // them matched.
                                if (newItems != null) {
                                    // Goes into the list the adapter already wraps, followed by a
                                    // redraw request.
                                    items.addAll(newItems);
                                    adapter.notifyDataSetChanged();
                                    // With page advanced and loading cleared, the next scroll to
                                    // the end asks for the following page. Example: page 2 brings
                                    // 20 rows with 2 matching; items grows by 2 and page becomes
                                    // 3.
                                    page++;
                                    loading = false;
                                }
                            }
                            // Also runs when the code is not 10000, so the footer hides while
                            // loading remains true.
                            footerLoadingLayout.setVisibility(View.GONE);
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Hides the footer indicator; no retry of this page is made here.
                        footerLoadingLayout.setVisibility(View.GONE);
                        loading = true;
                    }
                }, params);
        requestQueue.add(request);
    }
}
