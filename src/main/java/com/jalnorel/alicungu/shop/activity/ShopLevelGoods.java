/*
 * Shows the goods of one category in a two-column grid with a fade-in animation, plus a share
 * button in the header. onCreate maps the "level" extra, which also becomes the title, to a
 * cate_id; initViews sets up the header and then calls loadGoods, which posts the signed request.
 * A verified, successful response installs the adapter and stores the share URL and text that the
 * share button later passes to ShareHelper.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.recycviewutil.AnimationGridAdapter;
import com.jalnorel.alicungu.shop.entity.ShopEntityResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.Map;

/**
 * 分类商品列表
 */
public class ShopLevelGoods extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headBar;
    RecyclerView goodsList;
    private TextView titleView;
    private TextView shareButton;
    private ImageView backButton;
    private String level;
    private String cateId;
    protected AnimationGridAdapter goodsAdapter;
    private String shareUrl;
    private String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_level_goods);
        level = getIntent().getExtras().getString("level", "0");
        // Known level names map to ids 1 to 3; any other value, including the "0" default, falls
        // through to "4". E.g. "糯米" gives "2".
        if (level.equals("香菇")) {
            cateId = "1";
        } else if (level.equals("糯米")) {
            cateId = "2";
        } else if (level.equals("山茶油")) {
            cateId = "3";
        } else {
            cateId = "4";
        }
        initViews();
    }

    private void initViews() {
        headBar = (RelativeLayout) findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText(level);
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        shareButton = (TextView) findViewById(R.id.right_tv);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
        shareButton.setTextColor(Color.parseColor("#000000"));
        shareButton.setOnClickListener(this);

        loadGoods();
    }

    private void loadGoods() {

        goodsList = (RecyclerView) findViewById(R.id.recycler_list);
        // Two columns per row.
        goodsList.setLayoutManager(new GridLayoutManager(this,2));
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // cate_id is the only field added on top of RequestParams2's base parameters.
        params.put("cate_id", cateId);

        mQueue.add(new GsonRequest<ShopEntityResponse>(Request.Method.POST,
                ApiUrls.goodsListsUrl, ShopEntityResponse.class, new Response.Listener<ShopEntityResponse>() {

            @Override
            public void onResponse(ShopEntityResponse response) {
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        goodsAdapter = new AnimationGridAdapter(getApplication(), response.getData().getList());
                        // The grid adapter is wrapped so rows fade in over 500 ms; the
                        // RecyclerView holds the wrapper, not goodsAdapter itself.
                        AlphaAnimatorAdapter alphaAnimatorAdapter=new AlphaAnimatorAdapter<>(goodsAdapter,goodsList);
                        alphaAnimatorAdapter.getViewAnimator().setAnimationDurationMillis(500);
                        goodsList.setAdapter(alphaAnimatorAdapter);

                        // Kept for onClick; until a successful response arrives both stay null and
                        // are passed to ShareHelper as null.
                        shareUrl = response.getData().getShareUrl();
                        shareText = response.getData().getShareText();
                    } else {
                        // A verified response with any code other than 10000 shows the server's
                        // msg text.
                        ShowToast(ShopLevelGoods.this, response.getResult().getMsg());

                    }
                } else {
                    SignFailureNotice.show(ShopLevelGoods.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShopLevelGoods.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }, params));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                this.onBackPressed();
                break;
            case R.id.right_tv:
                // The title string is fixed; only the URL and text come from the server.
                ShareHelper.share(ShopLevelGoods.this, "阿里村菇农产品商城", shareUrl, shareText);
                break;
            default:

                break;
        }
    }
}
