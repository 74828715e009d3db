/*
 * Shows a paged list of merchant entries fetched from the accurate-detail endpoint, loading more
 * as the user scrolls to the end. Each request sends the page number p, which goes up by one after
 * every page that returned items. isNoData gates paging: the scroll listener sends a request only
 * while it is false and sets it true first, and only a non-empty page sets it false again. The
 * first-page listener builds a new adapter over the list it receives, while the next-page listener
 * appends to that list and refreshes the adapter. Tapping the no-data or no-network layout sends
 * the first-page request again.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.MerchantAdapter2;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.ChannelResult;
import com.jalnorel.alicungu.info.MerchantItem;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class RealMerchantActivity extends BaseActivity {
    private TextView titleTv;
    private ListView listView;
    private LinearLayout loadingLayout, footerLoadingLayout;
    private RelativeLayout noNetworkLayout, noDataLayout;

    /**
     * details backs the adapter; the next-page listener appends into it and calls
     * notifyDataSetChanged, which relies on the adapter reading this same list.
     */
    private ArrayList<MerchantItem> details, nextPageItems;
    private MerchantAdapter2 adapter;
    /**
     * Page number sent as "p", starting at 1; requestFirstPage does not reset it, so a retry asks
     * for whatever page p now holds.
     */
    private int p = 1;
    /**
     * Starts true so scrolling sends nothing until a first page with items has loaded.
     */
    private boolean isNoData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_merchant_level);
        initViews();
        bindListeners();
        requestFirstPage();
    }

    void initViews() {
        titleTv = (TextView) findViewById(R.id.head_text_title);
        titleTv.setText("有效村长店主");
        listView = (ListView) findViewById(R.id.merchant_item_list);
        loadingLayout = (LinearLayout) findViewById(R.id.load_linear_data);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_no_data);

        // The footer is added here, before any adapter is set, as older ListView versions require;
        // its spinner is shown only while a next page is loading.
        View view = LayoutInflater.from(this).inflate(R.layout.load_foot, null);
        footerLoadingLayout = (LinearLayout) view.findViewById(R.id.load_foot);
        listView.addFooterView(view);
    }

    void bindListeners() {
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries use the current p, which is still 1 if no page with items has loaded.
                requestFirstPage();
            }
        });
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFirstPage();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isNoData) {
                    // Example: 10 rows plus the footer give totalItemCount 11; with
                    // firstVisibleItem 2 and 9 rows visible, 2 + 9 = 11 triggers a load. The
                    // second test covers a list shorter than the screen. Setting isNoData first
                    // stops later scroll callbacks from sending duplicate requests while this one
                    // is pending.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount) {
                        isNoData = true;
                        requestNextPage();
                    }
                }
            }
        });
    }

    /**
     * No retry policy is set, so Volley's default timeout and retries apply to both page requests.
     */
    void requestFirstPage() {
        RequestQueue mQueue = requestQueue();

        Map<String, String> params = RequestParams2.getBaseParams(RealMerchantActivity.this);
        params.put("p", p + "");
        GsonRequest<ChannelResult> myReq = new GsonRequest<ChannelResult>(Request.Method.POST, ApiUrls.accurateDetailUrl,
                ChannelResult.class, createMyReqSuccessListener(), createMyReqErrorListener(), params);
        mQueue.add(myReq);
    }

    void requestNextPage() {
        footerLoadingLayout.setVisibility(View.VISIBLE);
        RequestQueue mQueue = requestQueue();

        Map<String, String> params = RequestParams2.getBaseParams(RealMerchantActivity.this);
        params.put("p", p + "");
        GsonRequest<ChannelResult> myReq = new GsonRequest<ChannelResult>(Request.Method.POST, ApiUrls.accurateDetailUrl,
                ChannelResult.class, createMyReqSuccessListener1(), createMyReqErrorListener1(), params);
        mQueue.add(myReq);
    }

    private Response.Listener<ChannelResult> createMyReqSuccessListener() {
        return new Response.Listener<ChannelResult>() {
            @Override
            public void onResponse(ChannelResult response) {
                // The signature is verified before the result code or list is read; a failed check
                // goes to SignFailureNotice.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        // A new adapter is built over the returned list each time this page loads,
                        // replacing any earlier one.
                        details = response.getData().getList();

                        if (details != null && details.size() > 0) {
                            adapter = new MerchantAdapter2(RealMerchantActivity.this, details, "村长店主");// 创建适配器
                            // Example: p goes from 1 to 2, so the next scroll load asks for page
                            // 2.
                            p++;
                            isNoData = false;
                            listView.setAdapter(adapter);// 添加适配器
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.GONE);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noNetworkLayout.setVisibility(View.GONE);
                            isNoData = true;
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noNetworkLayout.setVisibility(View.GONE);
                        isNoData = true;
                    }
                } else {
                    SignFailureNotice.show(RealMerchantActivity.this);// 验签失败，退出程序
                }
            }
        };
    }

    private Response.Listener<ChannelResult> createMyReqSuccessListener1() {
        return new Response.Listener<ChannelResult>() {
            @Override
            public void onResponse(ChannelResult response) {
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        nextPageItems = response.getData().getList();
                        if (nextPageItems != null && nextPageItems.size() > 0) {
                            // New rows are appended to the same list the adapter was built on,
                            // then the view is refreshed.
                            details.addAll(nextPageItems);
                            adapter.notifyDataSetChanged();
                            p++;
                            isNoData = false;
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.GONE);
                            isNoData = true;
                        }
                    }
                    // Runs for both empty and non-empty pages, and for a non-10000 code, in which
                    // case isNoData stays true from the scroll listener and paging stops.
                    footerLoadingLayout.setVisibility(View.GONE);
                } else {
                    SignFailureNotice.show(RealMerchantActivity.this);// 验签失败，退出程序
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                footerLoadingLayout.setVisibility(View.GONE);
                // After a failed next page, scrolling requests nothing more, because only a page
                // with items sets isNoData back to false.
                isNoData = true;
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
                // A failed first page shows the no-data layout rather than the no-network one;
                // tapping it calls requestFirstPage again.
                noDataLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                isNoData = true;
            }
        };
    }
}
