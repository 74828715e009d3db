/*
 * Shows a paged list of settlement records with a running total under two tabs, loaded from a POST
 * endpoint. Every load goes through loadSettlements, which reads the shared page, type and
 * date-range fields. Its success listener verifies the response signature, clears the list on page
 * 1, appends rows and advances page. Pull-to-refresh, tab taps and a "search_key" broadcast reset
 * page to 1 before loading. Scrolling to the end loads the next page when hasMore allows it. A
 * sequence number makes only the latest request's success response count.
 */
package com.jalnorel.alicungu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.SettlementBillAdapter;
import com.jalnorel.alicungu.bank.SettlementItem;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.MoneySummaryResult;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class SettlementFragment extends Fragment implements OnClickListener {

    private View rootView;

    private LinearLayout getMoneyLayout;
    private LinearLayout fenrunLayout;
    private View getMoneyLine;
    private View fenrunLine;

    private TextView totalMoneyText;

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private SettlementBillAdapter adapter;

    private LoadingDialog loadingDialog;

    private RequestQueue mRequestQueue;
    /**
     * Incremented by each load; a success listener whose captured number no longer matches is
     * stale and drops its response.
     */
    private int requestSeq = 0;

    /**
     * Next page to request: 1 means the list is rebuilt from scratch, and each non-empty page
     * received moves it on by one.
     */
    private int page = 1;// 第几页
    /**
     * Guards the scroll trigger. It is set true only after a non-empty page arrives or a later
     * page fails, and cleared before each scroll load so only one request goes out per reach of
     * the end.
     */
    private boolean hasMore = false;
    private String[] tabTypes = { "1", "2" };
    /**
     * Static, so the value is shared by every instance of this class; it holds one of tabTypes and
     * is sent as the type parameter.
     */
    public static String type;

    private ArrayList<SettlementItem> items = new ArrayList<SettlementItem>();

    /**
     * Tracks the active tab so a tap on the tab already shown does nothing.
     */
    private boolean isGetMoneyTab = true;

    /**
     * Date range sent with each request; empty until a search broadcast supplies both values.
     */
    private String startTime = "";
    private String endTime = "";

    private SettlementReceiver receiver = null;

    public class SettlementReceiver extends BroadcastReceiver {

        SettlementFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose current extra is 1 apply; a missing extra reads as -1 and is
            // ignored. A new range restarts paging at page 1.
            int index = intent.getIntExtra("current", -1);
            if (index == 1) {
                fragment.startTime = intent.getStringExtra("start_date");
                fragment.endTime = intent.getStringExtra("end_date");
                fragment.page = 1;
                fragment.loadSettlements();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so setup, the first load and the
        // receiver registration run only the first time.
        if (rootView == null) {
            initViews();

            loadSettlements();
            receiver = new SettlementReceiver();
            receiver.fragment = this;
            getActivity().registerReceiver(receiver, new IntentFilter("search_key"));
        } else {
            // 删除掉原来的view
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A cached view still attached to its old parent must be detached before the framework
            // can add it again.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_settlement, null);
        getMoneyLayout = (LinearLayout) rootView
                .findViewById(R.id.getmoney_ll);
        getMoneyLayout.setOnClickListener(this);
        rootView.findViewById(R.id.tv_getmoney).setOnClickListener(this);
        fenrunLayout = (LinearLayout) rootView.findViewById(R.id.fenrun_ll);
        fenrunLayout.setOnClickListener(this);
        rootView.findViewById(R.id.tv_fenrun).setOnClickListener(this);
        // The first tab (getMoneyLayout) starts selected, matching type = tabTypes[0] set below.
        getMoneyLayout.setSelected(true);
        fenrunLayout.setSelected(false);
        getMoneyLine = rootView.findViewById(R.id.getmoney_line_v);
        fenrunLine = rootView.findViewById(R.id.fenrun_line_v);

        totalMoneyText = (TextView) rootView.findViewById(R.id.tv_total_money);

        type = tabTypes[0];
        pullToRefreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_container);
        listView = pullToRefreshList.getList();
        // The adapter wraps the same items list the listeners change, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new SettlementBillAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        pullToRefreshList
                .setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {

                    @Override
                    public void onStateChanged(PullToRefreshListView v,
                                               int newStatus) {
                        switch (newStatus) {
                            // Only the refreshing state triggers a reload, and the reload starts
                            // again from page 1.
                            case PullToRefreshListView.STATE_REFRESHING:
                                page = 1;
                                loadSettlements();
                                break;

                            default:
                                break;
                        }
                    }
                });

        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滑到底部且还有数据时加载下一页
                if ((((firstVisibleItem + visibleItemCount) >= totalItemCount) || (visibleItemCount >= totalItemCount))
                        && hasMore) {
                    // Cleared before loading so further scroll callbacks while this request is
                    // pending do not start another. Example: 20 rows, first visible 12, 8 visible:
                    // 12 + 8 >= 20 fires the load.
                    hasMore = false;
                    loadSettlements();
                }
            }
        });
    }

    private void loadSettlements() {
        // show the loading...
        if (page == 1) {
            // Only the first page shows the blocking dialog; later pages load behind the list.
            setLoading(true);
        }

        // Created lazily and set back to null in onDestroy.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        // Concatenation with "" turns each value into a string; a null field becomes the text
        // "null".
        params.put("p", page + "");
        params.put("type", type + "");
        params.put("starttime", startTime + "");
        params.put("endtime", endTime + "");
        // ++requestSeq both bumps the counter and hands the new value to this request's success
        // listener, so any earlier request still in flight becomes stale.
        GsonRequest<MoneySummaryResult> myReq = new GsonRequest<MoneySummaryResult>(
                Method.POST, ApiUrls.cashListDetailUrl, MoneySummaryResult.class,
                createMyReqSuccessListener(++requestSeq), createMyReqErrorListener(), params);
        // 10 second initial timeout with Volley's default retry count and backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(myReq);
    }

    private Response.Listener<MoneySummaryResult> createMyReqSuccessListener(final int seq) {
        return new Response.Listener<MoneySummaryResult>() {
            @Override
            public void onResponse(MoneySummaryResult response) {
                // Response from a superseded request: dropped without touching the dialog or the
                // list.
                if (seq != requestSeq)
                    return;
                setLoading(false);

                // Rows change only after the signature check passes; a failed check shows a notice
                // and leaves items as they were.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
                    // On page 1 the old rows are cleared and the pull-to-refresh header is closed,
                    // even when the result code is not 10000.
                    if (page == 1) {

                        pullToRefreshList.onRefreshComplete();
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Data is read only when the code is 10000.
                    if (response.getResult().getCode() == 10000) {
                        totalMoneyText.setText("￥"+response.getData().getTotal_money());
                        ArrayList<SettlementItem> list = response.getData()
                                .getList();
                        // A null or empty list leaves page and hasMore unchanged, so scrolling
                        // stops loading. Example: page 2 returns 15 rows and page becomes 3; page
                        // 3 returns none and page stays 3.
                        if ((list != null) && (list.size() > 0)) {
                            page++;
                            items.addAll(list);
                            hasMore = true;
                        }

                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                    }
                } else {
                    SignFailureNotice.show(getActivity());
                }
            }
        };
    }


    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are not checked against requestSeq. For later pages hasMore is restored
                // so the next scroll to the end retries the same page; on page 1 it stays as it
                // was.
                setLoading(false);

                pullToRefreshList.onRefreshComplete();
                if (page > 1)
                    hasMore = true;
            }
        };
    }

    /**
     * Creates the dialog on first use; hiding does nothing when no dialog is showing.
     */
    private void setLoading(boolean show) {
        if (show) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(getActivity());

            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getmoney:
            case R.id.getmoney_ll:

                // Tapping the tab already active does nothing; switching resets the total to ￥0
                // and reloads from page 1 with the new type.
                if (!isGetMoneyTab) {
                    totalMoneyText.setText("￥"+0);
                    page = 1;
                    type = tabTypes[0];
                    getMoneyLayout.setSelected(true);
                    fenrunLayout.setSelected(false);
                    getMoneyLine.setVisibility(View.VISIBLE);
                    fenrunLine.setVisibility(View.GONE);
                    loadSettlements();
                }

                isGetMoneyTab = true;

                break;

            case R.id.tv_fenrun:
            case R.id.fenrun_ll:

                // Mirror of the first tab: selects tabTypes[1] and swaps which underline is
                // visible.
                if (isGetMoneyTab) {
                    totalMoneyText.setText("￥"+0);
                    page = 1;
                    type = tabTypes[1];
                    fenrunLayout.setSelected(true);
                    getMoneyLayout.setSelected(false);
                    getMoneyLine.setVisibility(View.GONE);
                    fenrunLine.setVisibility(View.VISIBLE);
                    loadSettlements();
                }

                isGetMoneyTab = false;

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver registered in onCreateView is removed here. The queue is stopped and
        // dropped, so a later load would create a fresh one.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);

        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

}
