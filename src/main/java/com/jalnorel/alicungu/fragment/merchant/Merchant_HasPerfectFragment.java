/*
 * Shows a category's merchants page by page, keeping only the rows whose status text contains a
 * fixed marker string. onCreateView reads the category id and title from the host activity's
 * intent, binds the views, wires the listeners and calls loadData for page 1. loadData fills the
 * shared items list and attaches the adapter; after that, the scroll listener calls loadMore
 * whenever the end of the list comes into view. The page counter and the loading flag are shared
 * by all three: page picks what is requested next, and loading decides whether a scroll may
 * request it. Every response must pass RsaSignatureVerifier before its data is used.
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
 * One list screen whose fields are only usable after initViews has run, since setListeners and
 * loadData dereference them directly.
 */
public class Merchant_HasPerfectFragment extends BaseFragment{

    private ListView listView;

    private LinearLayout loadingLayout;
    private LinearLayout footerLoadingLayout;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout noDataLayout;

    /**
     * Raw rows of the first page as the server sent them, before the status filter.
     */
    private ArrayList<MerchantItem> firstPageItems;
    /**
     * Raw rows of the latest page fetched by loadMore, before filtering.
     */
    private ArrayList<MerchantItem> nextPageItems;
    /**
     * Matching rows of the latest loadMore page; set to null when that page came back empty, so
     * nothing gets appended.
     */
    private ArrayList<MerchantItem> newItems;
    /**
     * Every matching row shown so far; the adapter is built over this list, so new rows are added
     * here and the adapter is then notified.
     */
    private ArrayList<MerchantItem> items = new ArrayList<>();

    private MerchantAdapter2 adapter;

    /**
     * Next page number to request; starts at 1 and rises by one after each verified, successful
     * page that had rows, so a failed request is retried with the same number.
     */
    private int page = 1;
    // paging on scroll is blocked while this is true
    private boolean loading = true;

    /**
     * Category id read from the "lfid" intent extra and sent back under the same parameter name in
     * every request.
     */
    private String categoryId;
    /**
     * Title from the intent extras, handed to each adapter that is created.
     */
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_merchant_level, null);
        ViewUtils.inject(this, view);
        this.categoryId = this.getActivity().getIntent().getStringExtra("lfid");
        this.title = this.getActivity().getIntent().getExtras().getString("title");

        // Order matters: initViews binds the fields that setListeners and loadData use.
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

        // The footer holds the small loading indicator shown while loadMore waits; it counts as
        // one row in totalItemCount inside onScroll.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.load_foot, null);
        footerLoadingLayout = (LinearLayout) footerView.findViewById(R.id.load_foot);
        // Added here, before loadData calls setAdapter, because on older Android versions a
        // ListView footer must be added before the adapter is set.
        listView.addFooterView(footerView);
    }

    void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Tapping either empty-state view retries loadData with the current page number, which a
        // failed request has not advanced.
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

        // Requests the next page once the last row, the footer included, comes into view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True before the first page arrives, while a request is in flight, and after
                // paging has ended; in each case no request is sent.
                if (loading) {
                    return;
                }
                // 判断如果滑到了最后
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        || visibleItemCount >= totalItemCount) {
                    // Set before calling loadMore so that the many onScroll calls of one fling do
                    // not send the same page twice. Example: 5 matching rows plus the footer give
                    // totalItemCount 6; with firstVisibleItem 0 and visibleItemCount 6, 0 + 6 >=
                    // 6, so one request for page 2 goes out.
                    loading = true;

                    loadMore();
                }
            }
        });
    }

    /**
     * A missing connection shows the no-network view; another error, an empty page or a code other
     * than 10000 shows the no-data view. Paging stays blocked on each of these.
     */
    void loadData() {
        // Base parameters come from RequestParams2; the category and page are added to that same
        // map before the POST is queued.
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
                        // The response's sign and nonstr must verify before any of its data is
                        // read; otherwise only the failure notice appears, and the views, page and
                        // loading flag stay as they were.
                        if (RsaSignatureVerifier.verify(channelResult.getResult().getSign(), channelResult.getResult().getNonstr())){
                            if (channelResult.getResult().getCode() == 10000){
                                firstPageItems = channelResult.getData().getList();
                                if (firstPageItems != null && firstPageItems.size() > 0) {
                                    for (int i = 0; i < firstPageItems.size(); i++) {
                                        // A row is kept only when its status text contains this
                                        // marker; the other rows of the page are dropped.
                                        if(firstPageItems.get(i).getStatus().indexOf("已开通") != -1) {
                                            items.add(firstPageItems.get(i));
                                        }
                                    }
                                    // The adapter wraps the shared items list, so later appends in
                                    // loadMore only need notifyDataSetChanged. Example: a page of
                                    // 20 rows with 5 matching leaves 5 items, page set to 2 and
                                    // scrolling enabled.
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
                        // NoConnectionError selects the no-network view; any other Volley error,
                        // such as a timeout or a server error, selects the no-data view.
                        boolean noConnection = volleyError instanceof NoConnectionError;
                        noDataLayout.setVisibility(noConnection ? View.GONE : View.VISIBLE);
                        noNetworkLayout.setVisibility(noConnection ? View.VISIBLE : View.GONE);
                        loading = true;
                    }
                }, params);
        requestQueue.add(request);

    }

    /**
     * The following outcomes leave loading true, as onScroll set it, so scroll paging stops
     * for good: an error, a code other than 10000, or an empty page.
     */
    void loadMore() {
        // Shows the footer's loading indicator until a verified response or an error arrives.
        footerLoadingLayout.setVisibility(View.VISIBLE);

        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this.getActivity());
        params.put("lfid", categoryId);
        // page already points past the last page loaded, so this asks for the next one.
        params.put("p", "" + page);
        GsonRequest<ChannelResult>  request = new GsonRequest<>(Request.Method.POST, ApiUrls.childInfoListUrl, ChannelResult.class,
                new Response.Listener<ChannelResult>() {
                    @Override
                    public void onResponse(ChannelResult channelResult) {
                        handleResult(channelResult);
                    }

                    public void handleResult(ChannelResult channelResult){
                        // Same signature check as in loadData; an unverified response leaves
                        // loading true, so scrolling sends no more requests.
                        if (RsaSignatureVerifier.verify(channelResult.getResult().getSign(), channelResult.getResult().getNonstr())){
                            if (channelResult.getResult().getCode() == 10000){
                                nextPageItems = channelResult.getData().getList();
                                if (nextPageItems != null && nextPageItems.size() > 0) {
                                    // A fresh list each time, so only this page's matching rows
                                    // are appended below.
                                    newItems = new ArrayList<>();
                                    for (int i = 0; i < nextPageItems.size(); i++) {
                                        if(nextPageItems.get(i).getStatus().indexOf("已开通") != -1) {
                                            newItems.add(nextPageItems.get(i));
                                        }
                                    }
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    // The no-data view appears only when nothing has matched on
                                    // any page so far; otherwise the rows already shown stay
                                    // visible.
                                    noDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                                    noNetworkLayout.setVisibility(View.GONE);
                                    loading = true;
                                    // keep the previous page from being added again
                                    newItems = null;
                                }
                                // page advances whenever the page had rows, even if none of
                                // them passed.
                                if (newItems != null) {
                                    // Appended to the list the adapter already holds, then the
                                    // adapter is told to redraw.
                                    items.addAll(newItems);
                                    adapter.notifyDataSetChanged();
                                    // Advancing page and clearing loading lets the next scroll to
                                    // the end request the following page. Example: page 2 returns
                                    // 20 rows with 3 matching; items grows by 3 and page becomes
                                    // 3.
                                    page++;
                                    loading = false;
                                }
                            }
                            // Also reached for a code other than 10000, hiding the footer while
                            // loading stays true.
                            footerLoadingLayout.setVisibility(View.GONE);
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Hides the footer indicator; nothing here retries the page.
                        footerLoadingLayout.setVisibility(View.GONE);
                        loading = true;
                    }
                }, params);
        requestQueue.add(request);
    }
}
