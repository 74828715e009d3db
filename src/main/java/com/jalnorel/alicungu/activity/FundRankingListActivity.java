package com.jalnorel.alicungu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.FundRankingAdapter;
import com.jalnorel.alicungu.bank.PlatformDataResult;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

/**
 * @Description: 爱心基金排行（平台总额、我的爱心和排行榜）
 */
public class FundRankingListActivity extends BaseActivity implements View.OnClickListener {

    private TextView platView, selfView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_ranking_list);

        TextView titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("爱心基金排行");
        ImageView backIcon = (ImageView) findViewById(R.id.head_img_left);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        platView = (TextView) findViewById(R.id.fund_ranking_plat);
        selfView = (TextView) findViewById(R.id.fund_ranking_self);
        listView = (ListView) findViewById(R.id.fund_ranking_listview);

        loadRanking();
    }

    /** 获取爱心列表 */
    private void loadRanking() {
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        mQueue.add(new GsonRequest<PlatformDataResult>(Method.POST, ApiUrls.loveListUrl, PlatformDataResult.class,
                new Response.Listener<PlatformDataResult>() {
                    @Override
                    public void onResponse(PlatformDataResult response) {
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                            if (response.getResult().getCode() == 10000) {
                                platView.setText("平台爱心总额：￥" + response.getData().getPlat());
                                selfView.setText("我的爱心：￥" + response.getData().getSelf());
                                listView.setAdapter(new FundRankingAdapter(FundRankingListActivity.this,
                                        response.getData().getList()));
                            } else {
                                ShowToast(FundRankingListActivity.this, response.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(FundRankingListActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowToast(FundRankingListActivity.this, getString(R.string.connet_host_fail));
                    }
                }, params));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_img_left) {
            onBackPressed();
        }
    }
}
