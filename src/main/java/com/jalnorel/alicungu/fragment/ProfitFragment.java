/*
 * Shows a paged, pull-to-refresh list of profit-sharing records under two tabs, each tab sending
 * its own type code to the server. The first onCreateView builds and caches the view, loads page 1
 * and registers a receiver for search broadcasts; later calls only detach the cached view from its
 * old parent. Refresh, scroll-to-end, tab switches and searches all go through loadProfitList,
 * which reads the shared pageNo, currentType and searchPhone fields. The response handler drops
 * stale replies by sequence number, verifies the signature, clears the list on page 1 and appends
 * items, and advances pageNo. onDestroy unregisters the receiver and stops the queue.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.ProfitDetailAdapter;
import com.jalnorel.alicungu.bank.GoodsData;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.GoodsListResult;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class ProfitFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance and is visible outside the class. initViews
     * and the tab clicks set it to an entry of profitTypes, and loadProfitList sends it as "type".
     */
    public static String currentType = "";//当前查询的参数
    //收支明细相关
    private LinearLayout ordinaryTab, upgradeTab;//收支明细-普通分润Tab,升级分润Tab
    private View ordinaryLine, upgradeLine;//收支明细-普通分润线条,升级分润线条
    /**
     * isOrdinary and isUpgrade record the current tab so that clicking the tab already shown does
     * not reload. initViews sets them to true and false, which replaces the constructor's values.
     */
    private boolean isOrdinary, isUpgrade, unusedFlag;//普通分润Tab被选中,升级分润Tab被选中
    private View rootView;//收支明细-收支明细View
    /**
     * 分润相关参数
     */
    private LoadingDialog loadingDialog;//进度框
    private PullToRefreshListView listContainer;
    /**
     * Index 0 is the type for the ordinary tab and index 1 the type for the upgrade tab.
     */
    private String[] profitTypes = {"3", "6"};
    /**
     * This is the page sent as "p". Refresh, tab switch and search reset it to 1. It goes up only
     * after a non-empty page arrives, so after each successful load it names the next page to
     * fetch.
     */
    private int pageNo = 1;
    /**
     * Becomes true after a non-empty page. The scroll handler clears it before loading, so the
     * many onScroll calls made while a request is in flight do not send the same page twice.
     */
    private boolean canLoadMore = false; //是否可以加载更多
    /**
     * The adapter is built on this same list. Responses change it in place and then notify the
     * adapter.
     */
    private ArrayList<GoodsData> dataList;//分润列表数据源
    private ProfitDetailAdapter adapter;
    private String searchPhone = "";
    private ProfitReceiver receiver = null;
    private RequestQueue profitQueue;
    /**
     * Each request stores the incremented value. A response is applied only if its value is still
     * the latest, so after a tab switch or a search the reply to the earlier request is ignored.
     */
    private int requestSeq = 0;

    public ProfitFragment() {
        isOrdinary = true;
        isUpgrade = true;
        unusedFlag = true;
        // Created here so the adapter in initViews can wrap a list that already exists.
        dataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once per fragment instance. When the framework asks for the view
        // again, the cached one is returned instead. A view can have only one parent, and adding
        // one that still has a parent throws, so it is first removed from its old container.
        if (rootView == null) {
            initViews();
            loadProfitList();
            receiver = new ProfitReceiver();
            // Set before registering, so the receiver already has its fragment when the first
            // broadcast arrives.
            receiver.profitFragment = this;
            // Registered only on first creation, which matches the single unregister in onDestroy.
            getActivity().registerReceiver(receiver, new IntentFilter("search_key"));
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Inflated with no parent because the cached view is attached later to whatever container
        // the framework passes in.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_profit, null);
        //找到普通分润和tab的标签
        ordinaryTab = (LinearLayout) rootView.findViewById(R.id.ordinary_fenrun_ll);
        upgradeTab = (LinearLayout) rootView.findViewById(R.id.upgrade_fenrun_ll);
        ordinaryTab.setOnClickListener(this);
        upgradeTab.setOnClickListener(this);
        rootView.findViewById(R.id.tv_ordinary).setOnClickListener(this);
        rootView.findViewById(R.id.tv_upgrade).setOnClickListener(this);
        ordinaryTab.setSelected(true);
        upgradeTab.setSelected(false);
        // Matches the ordinary tab being marked selected just above.
        currentType = profitTypes[0];
        //找到普通和升级的线条
        ordinaryLine = rootView.findViewById(R.id.ordinary_fenrun_line_v);
        upgradeLine = rootView.findViewById(R.id.upgrade_fenrun_line_v);

        isOrdinary = true;
        isUpgrade = false;

        //上下拉刷新布局listview
        listContainer = (PullToRefreshListView) rootView.findViewById(R.id.pull_container);
        ListView listView = listContainer.getList();
        adapter = new ProfitDetailAdapter(getActivity(), dataList);
        //找到listview将数据放入适配器
        listView.setAdapter(adapter);
        listContainer.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
            @Override
            public void onStateChanged(PullToRefreshListView listViewLayout, int state) {
                switch (state) {
                    // Only the refreshing state reloads, restarting from page 1; every other
                    // state is ignored.
                    case PullToRefreshListView.STATE_REFRESHING:
                        pageNo = 1;
                        loadProfitList();
                        break;
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(
                    AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {
                // Loads more when the last visible row reaches the end of the list, or when the
                // whole list fits on screen. For example, first 5, visible 10 and total 15 gives
                // 15 >= 15, so the next page loads. An empty list (0 >= 0) still waits until
                // canLoadMore is true.
                if (
                        (firstVisibleItem + visibleItemCount >= totalItemCount
                                || visibleItemCount >= totalItemCount
                        )
                                && canLoadMore
                        ) {
                    canLoadMore = false;
                    loadProfitList();
                }
            }
        });
    }

    /**
     * 获取分润列表
     */
    private void loadProfitList() {
        // The dialog is shown only for page-1 loads: the first load, refresh, tab switch and
        // search. Further pages are added without it.
        if (pageNo == 1) {
            setLoading(true);
        }
        // One request queue is created on the first call and reused afterwards.
        if (profitQueue == null) {
            profitQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        RequestQueue requestQueue = profitQueue;
        // final so the listener can compare it later with the field.
        final int seq = ++requestSeq;
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        params.put("p", "" + pageNo);
        params.put("type", "" + currentType);
        params.put("search", "" + searchPhone);
        GsonRequest<GoodsListResult> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.splitListUrl,
                GoodsListResult.class,
                new Response.Listener<GoodsListResult>() {
                    @Override
                    public void onResponse(GoodsListResult response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Dismissed before the signature check so the dialog closes on both
                        // branches.
                        setLoading(false);
                        if (RsaSignatureVerifier.verify(
                                response.getResult().getSign(),
                                response.getResult().getNonstr())) {
                            // Reads pageNo when the response arrives. Every reset of pageNo is
                            // followed by a new request with a new sequence number, so a response
                            // that gets this far still sees the page it asked for.
                            if (pageNo == 1) {//如果是第一页
                                listContainer.onRefreshComplete();
                                // Cleared whatever the result code, so a first page that comes
                                // back without code 10000 leaves an empty list.
                                dataList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if (response.getResult().getCode() == 10000) {
                                ArrayList<GoodsData> goodsDatas = response.getData().getList();
                                // An empty or missing page leaves pageNo as it was and canLoadMore
                                // false, so scrolling stops fetching at the end of the data.
                                if (goodsDatas != null && goodsDatas.size() > 0) {
                                    pageNo++;
                                    dataList.addAll(goodsDatas);
                                    canLoadMore = true;
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // When the signature check fails, the whole process ends once the notice
                            // is confirmed.
                            SignFailureNotice.show(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a scroll-triggered error canLoadMore is set again, so scrolling
                        // retries the same page.
                        setLoading(false);
                        listContainer.onRefreshComplete();
                        if (pageNo > 1) {
                            canLoadMore = true;
                        }
                    }
                },
                params
        );
        // 20 s timeout, 1 retry and Volley's default backoff multiplier of 1. The retry's timeout
        // grows to 20000 + 20000 × 1 = 40000 ms, so the call makes at most two attempts.
        gsonRequest.setRetryPolicy(
                new DefaultRetryPolicy
                        (
                                20 * 1000,
                                1,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        )
        );
        requestQueue.add(gsonRequest);
    }

    /**
     * Creates the dialog lazily on first show. Hiding does nothing if the dialog was never created
     * or is already closed.
     */
    private void setLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    /**
     * 点击事件-切换Tab
     */
    @Override
    public void onClick(View v) {
        // Both the tab container and its text view lead to the same handling. Clicking the tab
        // already selected skips the reload and only sets the flags again.
        switch (v.getId()) {
            case R.id.ordinary_fenrun_ll:
                if (!isOrdinary) {//从升级切换到普通, 进行查询
                    pageNo = 1;//重置为第一页
                    currentType = profitTypes[0];
                    ordinaryTab.setSelected(true);
                    upgradeTab.setSelected(false);
                    ordinaryLine.setVisibility(View.VISIBLE);
                    upgradeLine.setVisibility(View.GONE);
                    loadProfitList();
                }
                isOrdinary = true;
                isUpgrade = false;
                break;
            case R.id.tv_ordinary:
                if (!isOrdinary) {//从升级切换到普通, 进行查询
                    pageNo = 1;//重置为第一页
                    currentType = profitTypes[0];
                    ordinaryTab.setSelected(true);
                    upgradeTab.setSelected(false);
                    ordinaryLine.setVisibility(View.VISIBLE);
                    upgradeLine.setVisibility(View.GONE);
                    loadProfitList();
                }
                isOrdinary = true;
                isUpgrade = false;
                break;
            case R.id.upgrade_fenrun_ll://从普通切换到升级, 进行查询
                if (!isUpgrade) {
                    pageNo = 1;//重置为第一页
                    currentType = profitTypes[1];
                    ordinaryTab.setSelected(false);
                    upgradeTab.setSelected(true);
                    ordinaryLine.setVisibility(View.GONE);
                    upgradeLine.setVisibility(View.VISIBLE);
                    loadProfitList();
                }
                isOrdinary = false;
                isUpgrade = true;
                break;
            case R.id.tv_upgrade://从普通切换到升级, 进行查询
                if (!isUpgrade) {
                    pageNo = 1;//重置为第一页
                    currentType = profitTypes[1];
                    ordinaryTab.setSelected(false);
                    upgradeTab.setSelected(true);
                    ordinaryLine.setVisibility(View.GONE);
                    upgradeLine.setVisibility(View.VISIBLE);
                    loadProfitList();
                }
                isOrdinary = false;
                isUpgrade = true;
                break;

        }
    }



    /**
     * Stops the queue so pending requests are dropped after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (profitQueue != null) {
            profitQueue.stop();
        }
    }

    /**
     * An inner class that reaches back into the fragment through profitFragment. onCreateView sets
     * that field, not the constructor.
     */
    public class ProfitReceiver extends BroadcastReceiver {
        ProfitFragment profitFragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is missing, so only broadcasts whose "current" is
            // exactly 2 cause a reload.
            int current = intent.getIntExtra("current", -1);
            if (current == 2) {
                // Replaces the previous search text while keeping the current tab, then reloads
                // from page 1. If the intent has no "phone" extra this stores null, which "" +
                // searchPhone sends as the text "null".
                profitFragment.searchPhone = intent.getStringExtra("phone");
                profitFragment.pageNo = 1;
                profitFragment.loadProfitList();
            }
        }
    }


}
