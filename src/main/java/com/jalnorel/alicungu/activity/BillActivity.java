/*
 * Shows the user's bills in a pull-to-refresh list, loaded one page at a time by signed POST
 * requests to the account list endpoint. onCreate binds the views and listeners, then requests
 * page 1. A pull refresh sets page back to 1 and repeats that request, while scrolling to the end
 * calls loadMoreBills for the next page. Both loaders share page, canLoadMore, bills and
 * billAdapter: loadBills replaces the list and adapter, and loadMoreBills adds to that same list,
 * so it depends on an earlier successful load having set them.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.BillAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.info.ItemListResult;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 账单
 * 
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;

    /** 明细 */
    private TextView rightText;

    private PullToRefreshListView pullListView;
    private ListView listView;

    private LinearLayout loadLayout;
    private RelativeLayout noBillLayout;
    private RelativeLayout noDataLayout;

    private BillAdapter billAdapter;
    private ImageView backImage;

    /**
     * Backing list that billAdapter also uses; loadBills replaces it with the first page, and
     * loadMoreBills adds later pages to it in place.
     */
    private ArrayList<BillItem> bills;
    /**
     * Next page to request, sent as parameter p. It goes up by one after each non-empty page, e.g.
     * from 1 to 2 after the first load, so the next scroll asks for page 2.
     */
    private int page = 1;
    /**
     * Set true only after a non-empty page arrives, and cleared before each load-more request. It
     * stays false when loadMoreBills gets an empty page, another code or an error, which stops
     * paging until a later loadBills returns items.
     */
    private boolean canLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_listview_new);
        initViews();
        initListeners();
        // This first load runs with page still at its initial 1.
        loadBills();
    }

    void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("账单");
        rightText = (TextView) findViewById(R.id.right_tv);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("明细");
        rightText.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_container);
        listView = pullListView.getList();

        loadLayout = (LinearLayout) findViewById(R.id.load_linear_data);
        noBillLayout = (RelativeLayout) findViewById(R.id.no_bill_data);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_no_data);
        noDataLayout.setOnClickListener(this);
    }

    private void initListeners() {
        rightText.setOnClickListener(this);

        pullListView.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
            @Override
            public void onStateChanged(PullToRefreshListView listView, int state) {
                switch (state) {
                    // On refreshing, page goes back to 1 so loadBills fetches the first page again
                    // and replaces the adapter instead of appending.
                    case PullToRefreshListView.STATE_REFRESHING:
                        page = 1;
                        loadBills();
                        break;
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // True when the last visible row reaches the end, e.g. first 15 + visible 5 >=
                // total 20, or when every row already fits on screen.
                if ((visibleItemCount + firstVisibleItem >= totalItemCount)
                        || (visibleItemCount >= totalItemCount)) {
                    if (canLoadMore) {
                        // Cleared before the request starts, so more scroll callbacks during the
                        // request cannot start a second load for the same page.
                        canLoadMore = false;
                        loadMoreBills();
                    }
                }
            }
        });

    }

    /**
     * Requests the current page. A verified response with code 10000 and a non-empty list gets a
     * new BillAdapter, moves page on and allows paging. A verified response with any other code
     * hides the detail link and shows the no-bill view. A failed check shows SignFailureNotice,
     * and a network error shows the retry view.
     */
    private void loadBills() {
        RequestQueue mRequestQueue = requestQueue();
        // The base parameters come from RequestParams2, and p is added to them as the page number
        // in decimal text.
        Map<String, String> mVolleyParams = RequestParams2.getBaseParams(this);

        mVolleyParams.put("p", page + "");
        GsonRequest<ItemListResult> mGsonRequest = new GsonRequest<ItemListResult>(
                Request.Method.POST, ApiUrls.accountListUrl, ItemListResult.class,
                new Response.Listener<ItemListResult>() {
                    @Override
                    public void onResponse(ItemListResult response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ItemListResult response) {
                        // The error listener makes the same call, so a pull refresh stops spinning
                        // whatever the outcome.
                        pullListView.onRefreshComplete();
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                response.getResult().getNonstr())) {
                            if (response.getResult().getCode() == 10000) {
                                bills = response.getData().getList();
                                // With code 10000 but a null or empty list, the old adapter, page
                                // and canLoadMore stay as they were and no empty view is shown.
                                if (bills != null && bills.size() > 0) {
                                    billAdapter = new BillAdapter(BillActivity.this, bills);
                                    listView.setAdapter(billAdapter);
                                    page++;
                                    canLoadMore = true;
                                }
                            } else {
                                rightText.setVisibility(View.GONE);
                                noBillLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            SignFailureNotice.show(BillActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pullListView.onRefreshComplete();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }, mVolleyParams);
        mRequestQueue.add(mGsonRequest);
    }

    /**
     * Fetches the page after the last one loaded, adds it to bills and tells billAdapter to
     * redraw. It needs bills and billAdapter from a successful loadBills; canLoadMore is set true
     * only on success paths where both exist. Errors and other codes are dropped without feedback.
     */
    private void loadMoreBills() {
        RequestQueue mRequestQueue = requestQueue();
        Map<String, String> mVolleyParams = RequestParams2.getBaseParams(this);

        mVolleyParams.put("p", page + "");
        GsonRequest<ItemListResult> mGsonRequest = new GsonRequest<ItemListResult>(
                Request.Method.POST, ApiUrls.accountListUrl, ItemListResult.class,
                new Response.Listener<ItemListResult>() {
                    @Override
                    public void onResponse(ItemListResult response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ItemListResult response) {
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                response.getResult().getNonstr())) {
                            if (response.getResult().getCode() == 10000) {
                                if (response.getData().getList() != null
                                        && response.getData().getList().size() > 0) {
                                    bills.addAll(response.getData().getList());
                                    billAdapter.notifyDataSetChanged();
                                    page++;
                                    canLoadMore = true;
                                }
                            }
                        } else {
                            SignFailureNotice.show(BillActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, mVolleyParams);
        // Volley policy: a 10 s timeout, one retry, and a backoff multiplier of 1, so the retry
        // keeps the same timeout.
        mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        mRequestQueue.add(mGsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.right_tv:
                startIntent(BillActivity.this, BillDetailTabActivity.class);
                break;
            // The retry view is hidden before reloading; the error listener shows it again if this
            // attempt fails too.
            case R.id.rela_no_data:
                noDataLayout.setVisibility(View.GONE);
                loadBills();
                break;
        }
    }
}
