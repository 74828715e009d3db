/*
 * Shows paged search results for one of three lists, chosen by the "current" extra: 0 for bill
 * records, 1 for settlement records and 2 for profit-sharing details. Each load method posts the
 * shared page counter and filters through a lazily created Volley queue. It then verifies the
 * response signature, clears the list when the page is the first, appends the returned rows and
 * advances the page. A scroll listener triggers the next load when the end of the list is visible
 * and the last load reported more rows. The hasMore flag is cleared before each load, so only one
 * page request is in flight at a time.
 */
package com.jalnorel.alicungu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.GetMoneyBillAdapter;
import com.jalnorel.alicungu.adapter.ProfitDetailAdapter;
import com.jalnorel.alicungu.adapter.SettlementBillAdapter;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.bank.GoodsData;
import com.jalnorel.alicungu.bank.SettlementItem;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.fragment.ProfitFragment;
import com.jalnorel.alicungu.fragment.SettlementFragment;
import com.jalnorel.alicungu.info.GoodsListResult;
import com.jalnorel.alicungu.info.MoneySummaryResult;
import com.jalnorel.alicungu.info.RecordResult;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultActivity extends Activity implements View.OnClickListener {
    private TextView totalMoneyText;
    private RelativeLayout noDataLayout;
    private LoadingDialog loadingDialog;
    private GetMoneyBillAdapter billAdapter;
    private SettlementBillAdapter settlementAdapter;
    private ProfitDetailAdapter profitAdapter;

    /**
     * Next page to request, starting at 1. It advances only when a response carries at least one
     * row, so an empty page stops paging.
     */
    private int page = 1;
    /**
     * Expected values of the "current" extra. Any other value, including the default -1, attaches
     * no adapter and loads nothing.
     */
    int typeBill = 0;
    int typeSettlement = 1;
    int typeProfit = 2;
    private ArrayList<BillItem> billItems = new ArrayList<BillItem>();
    private ArrayList<SettlementItem> settlementItems = new ArrayList<SettlementItem>();
    private ArrayList<GoodsData> profitItems = new ArrayList<GoodsData>();
    private String searchKey = "";
    private String startDate = "";
    private String endDate = "";
    private String phone = "";
    /**
     * Set true after a page returns rows and cleared just before the next load starts. The scroll
     * listener reads it, so errors and empty pages leave paging stopped.
     */
    private boolean hasMore = false;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initViews();
    }

    private void initViews() {
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);

        findViewById(R.id.img_left).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("搜索结果");
        noDataLayout = (RelativeLayout) findViewById(R.id.no_serch_data);
        Intent intent = getIntent();
        final int type = intent.getIntExtra("current", -1);
        ListView listView = (ListView) findViewById(R.id.list_result);
        page = 1;
        // Bills and settlements filter by the date extras; profits filter by a phone extra and
        // hide the bottom total bar.
        if (type == typeBill) {
            startDate = intent.getStringExtra("start_date");
            endDate = intent.getStringExtra("end_date");
            billAdapter = new GetMoneyBillAdapter(this, billItems);
            listView.setAdapter(billAdapter);
            loadBills();
        } else if (type == typeSettlement) {
            startDate = intent.getStringExtra("start_date");
            endDate = intent.getStringExtra("end_date");
            settlementAdapter = new SettlementBillAdapter(this, settlementItems);
            listView.setAdapter(settlementAdapter);
            loadSettlements();
        } else if (type == typeProfit) {
            findViewById(R.id.ll_buttom).setVisibility(View.GONE);
            phone = intent.getStringExtra("phone");
            profitAdapter = new ProfitDetailAdapter(this, profitItems);
            listView.setAdapter(profitAdapter);
            loadProfits();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int count,
                                 int total) {
                // Fires once the last row is visible, or when every row fits on screen. For
                // example, first 10, count 8 and total 18 loads the next page.
                if ((first + count >= total || count >= total) && hasMore) {
                    hasMore = false;
                    if (type == typeBill) {
                        loadBills();
                    } else if (type == typeSettlement) {
                        loadSettlements();
                    } else if (type == typeProfit) {
                        loadProfits();
                    }
                }
            }
        });
    }

    /**
     * 查看账单
     */
    private void loadBills() {
        // The blocking dialog appears only for the first page, so later pages load in the
        // background.
        if (page == 1) {
            showLoading(true);
        }
        RequestQueue queue = getQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // Values are prefixed with "" so that a missing date extra is sent as the text "null" and
        // not as a null value.
        params.put("p", "" + page);
        params.put("starttime", "" + startDate);
        params.put("endtime", "" + endDate);
        GsonRequest<RecordResult> request = new GsonRequest<RecordResult>(
                Request.Method.POST, ApiUrls.orderFtfListsAltUrl, RecordResult.class,
                new Response.Listener<RecordResult>() {
                    @Override
                    public void onResponse(RecordResult response) {
                        handleBills(response);
                    }

                    public void handleBills(RecordResult results) {
                        showLoading(false);
                        // The signature is checked before anything is touched. On failure the list
                        // and page stay unchanged and a notice is shown.
                        boolean verify = RsaSignatureVerifier.verify(results
                                        .getResult().getSign(), results.getResult()
                                .getNonstr());
                        if (verify) {
                            // The clear happens only once a verified response has arrived, so the
                            // old rows stay on screen while page 1 reloads.
                            if (page == 1) {
                                billItems.clear();
                            }
                            if (results.getResult().getCode() == 10000) {
                                // The total amount comes from each page's response and overwrites
                                // the previous total.
                                totalMoneyText.setText("￥" + results.getData()
                                        .getTotal_money());
                                ArrayList<BillItem> list = results.getData()
                                        .getList();
                                if (list != null && list.size() > 0) {
                                    page++;
                                    billItems.addAll(list);
                                    hasMore = true;
                                }
                                if (null != billAdapter) {
                                    billAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Only this list shows the no-data layout on a non-success code;
                                // the other two lists leave the screen unchanged.
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            SignFailureNotice.show(SearchResultActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                showLoading(false);
            }

        }, params);
        queue.add(request);
    }

    /**
     * 查看结算记录
     */
    private void loadSettlements() {
        if (page == 1) {
            showLoading(true);
        }
        RequestQueue queue = getQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("p", "" + page);
        // The settlement type is read from a static field on SettlementFragment at the moment of
        // the request.
        params.put("type", "" + SettlementFragment.type);
        params.put("starttime", "" + startDate);
        params.put("endtime", "" + endDate);
        GsonRequest<MoneySummaryResult> request = new GsonRequest<MoneySummaryResult>(
                Request.Method.POST, ApiUrls.cashListDetailUrl,
                MoneySummaryResult.class,
                new Response.Listener<MoneySummaryResult>() {
                    @Override
                    public void onResponse(MoneySummaryResult response) {
                        handleSettlements(response);
                    }

                    public void handleSettlements(
                            MoneySummaryResult resultBean) {
                        showLoading(false);
                        boolean verify = RsaSignatureVerifier.verify(resultBean
                                        .getResult().getSign(), resultBean
                                .getResult().getNonstr());
                        if (verify) {
                            if (page == 1) {
                                settlementItems.clear();
                            }
                            if (resultBean.getResult().getCode() == 10000) {
                                totalMoneyText.setText("￥"
                                        + resultBean.getData().getTotal_money());
                                ArrayList<SettlementItem> serviceData = resultBean
                                        .getData().getList();
                                if (serviceData != null
                                        && serviceData.size() > 0) {
                                    page++;
                                    settlementItems.addAll(serviceData);
                                    hasMore = true;
                                }
                                if (null != settlementAdapter) {
                                    settlementAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            SignFailureNotice.show(SearchResultActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                showLoading(false);
            }

        }, params);
        queue.add(request);
    }

    /**
     * 搜索分润详情
     */
    private void loadProfits() {
        if (page == 1) {
            showLoading(true);
        }
        RequestQueue queue = getQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("p", "" + page);
        // The profit type likewise comes from a static field on ProfitFragment, and the phone
        // extra is sent as the search term.
        params.put("type", "" + ProfitFragment.currentType);
        params.put("search", "" + phone);
        GsonRequest<GoodsListResult> request = new GsonRequest<GoodsListResult>(
                Request.Method.POST, ApiUrls.splitListUrl, GoodsListResult.class,
                new Response.Listener<GoodsListResult>() {
                    @Override
                    public void onResponse(GoodsListResult response) {
                        handleProfits(response);
                    }

                    public void handleProfits(GoodsListResult results) {
                        showLoading(false);
                        boolean verify = RsaSignatureVerifier.verify(results
                                        .getResult().getSign(), results.getResult()
                                .getNonstr());
                        if (verify) {
                            if (page == 1) {
                                profitItems.clear();
                            }
                            if (results.getResult().getCode() == 10000) {
                                ArrayList<GoodsData> goods = results.getData()
                                        .getList();
                                if (goods != null && goods.size() > 0) {
                                    page++;
                                    profitItems.addAll(goods);
                                    hasMore = true;
                                }
                                if (null != profitAdapter) {
                                    profitAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            SignFailureNotice.show(SearchResultActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                showLoading(false);
            }

        }, params);
        queue.add(request);
    }

    /**
     * Creates the dialog on first use. Dismissal is skipped when the dialog was never created or
     * is already hidden, so error handlers may call it freely.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Creates one queue on first use and reuses it for every later page.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads when the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }
}
