/*
 * Shows a goods item's picture-and-text description in a ProgressWebView. onCreate reads the "id"
 * extra, defaulting to "0", then loadDetails builds the page address from goodsDescWebUrl plus the
 * login session's access token, profile id and the goods id, loads it, and configures the web
 * view's settings.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.view.ProgressWebView;

/**
 * 商品图文详情
 */
public class ShopImgDetails extends BaseActivity implements View.OnClickListener {
    private RelativeLayout headBar;
    private TextView titleView;
    private ImageView backButton;
    private ProgressWebView detailsWebView;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_img_details);
        goodsId = getIntent().getExtras().getString("id", "0");

        initViews();
        loadDetails();
    }

    private void initViews() {
        headBar = (RelativeLayout) findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("商品详情");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        detailsWebView = (ProgressWebView) findViewById(R.id.shop_goods_details_web_view);

    }

    private void loadDetails() {
        // Requires a login session with a profile; the results of getLoginSession and getProfile
        // are used without null checks.
        UserManager userManager = UserManager.getInstance(this);
        LoginSession loginSession = userManager.getLoginSession();
        // goodsDescWebUrl must already carry a query string, since every parameter here is
        // appended starting with "&".
        detailsWebView.loadUrl(ApiUrls.goodsDescWebUrl + "&access_token=" + loginSession.getAccess_token() + "&usid=" + loginSession.getProfile().getId() + "&id=" + goodsId);

        WebSettings webSettings = detailsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the page from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The activity is exposed to page scripts as "WebViewJavascriptBridge" only on API 17
        // (JELLY_BEAN_MR1) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            detailsWebView.addJavascriptInterface(ShopImgDetails.this, "WebViewJavascriptBridge");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                this.onBackPressed();
                break;
            default:

                break;
        }
    }
}
