/*
 * Shows a ranking list from the month sale ranking endpoint, requested with type "3", with a
 * header row for the current user's rank and monthly order total. The layout is inflated and bound
 * before loadRank sends the request, so the callbacks always find bound views. A response must
 * pass the signature check and carry code 10000 before the list and header are filled. Otherwise
 * the self header is hidden and a message is shown in the content text view.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.ChartAdapter;
import com.jalnorel.alicungu.shop.entity.chart.RankItem;
import com.jalnorel.alicungu.shop.entity.chart.RankResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class ShopRankJLFragment extends BaseFragment {

    private ImageView headIcon;
    private TextView headName;
    private TextView headRank;
    private TextView headMoney;
    private TextView contentText;
    private RelativeLayout selfLayout;
    private ListView listView;
    private ChartAdapter adapter;
    /**
     * Holds the response's list after a load; the list is swapped in whole, not appended to, so
     * this initial empty list is only a placeholder value.
     */
    private ArrayList<RankItem> rankList = new ArrayList<RankItem>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater taken from the host activity and leaves attaching the returned
        // view to the framework.
        LayoutInflater inflaters = LayoutInflater.from(getActivity());
        View layout = inflaters.inflate(R.layout.shop_chart_bang_jl_fragment, container, false);
        bindViews(layout);
        // Each creation of the view sends a fresh ranking request.
        loadRank();
        return layout;
    }

    private void bindViews(View view) {
        headIcon = (ImageView) view.findViewById(R.id.shop_chart_bang_head_icon);
        headName = (TextView) view.findViewById(R.id.shop_chart_bang_head_name);
        headRank = (TextView) view.findViewById(R.id.shop_chart_bang_head_rank);
        headMoney = (TextView) view.findViewById(R.id.shop_chart_bang_head_money);
        contentText = (TextView) view.findViewById(R.id.shop_chart_content);
        selfLayout = (RelativeLayout) view.findViewById(R.id.shop_rank_self_rl);
        listView = (ListView) view.findViewById(R.id.shop_chart_listview);
    }

    private void loadRank() {
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        params.put("type", "3");
        GsonRequest<RankResponse> request = new GsonRequest<RankResponse>(Request.Method.POST, ApiUrls.monthSaleRankingUrl, RankResponse.class,
                new Response.Listener<RankResponse>() {

                    @Override
                    public void onResponse(RankResponse bean) {
                        // Nothing in the response is used until its sign and nonce verify; on
                        // failure only the sign failure notice appears.
                        if (RsaSignatureVerifier.verify(bean.getResult().getSign(), bean.getResult().getNonstr())) {
                            if (bean.getResult().getCode() == 10000) {
                                contentText.setVisibility(View.GONE);
                                rankList = bean.getData().getList();
                                adapter = new ChartAdapter(getActivity(), rankList);
                                listView.setAdapter(adapter);
                                // A missing or empty user name hides the self row, yet the three
                                // header texts are still written below.
                                if (bean.getData().getSelf().getUs_name() == null || bean.getData().getSelf().getUs_name().equals("")) {
                                    selfLayout.setVisibility(View.GONE);
                                }
                                headName.setText(bean.getData().getSelf().getUs_name());
                                // String.valueOf turns the rank into text before concatenation, so
                                // rank 12 shows as "第12名".
                                headRank.setText("第" + String.valueOf(bean.getData().getSelf().getRank()) + "名");
                                headMoney.setText("￥" + String.valueOf(bean.getData().getSelf().getOrder_total_month_price()));
                            } else {
                                // Any code other than 10000 hides the self row and shows the
                                // server's message in the content text, which stays visible.
                                selfLayout.setVisibility(View.GONE);
                                contentText.setText(bean.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors hide the self row and show a fixed retry message.
                        selfLayout.setVisibility(View.GONE);
                        contentText.setText("网络请求失败，请稍后重试");
                    }
                }, params);
        // No retry policy is set here, so the request keeps the one it was built with.
        queue.add(request);
    }
}
