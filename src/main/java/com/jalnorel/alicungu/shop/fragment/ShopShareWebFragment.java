/*
 * Asks the server for a shop page address and a separate share link, then loads that page in a
 * WebView under a white title bar whose right text shares the link. onCreateView sends the request
 * before it looks up the views, but Volley delivers the response on the main thread after
 * onCreateView has bound webView. Only then does initWebView configure the WebView and load the
 * page. The fragment owns its own Volley queue and stops it in onDestroyView. A custom
 * WebViewClient keeps navigation inside the same view and cancels pages that have SSL errors.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BtResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;

import java.util.Map;

public class ShopShareWebFragment extends BaseFragment implements View.OnClickListener {

    private ProgressWebView webView;
    private ProgressDialog progressDialog;
    private RelativeLayout topBar;
    private ImageView backIcon;
    private TextView titleText;
    private TextView rightText;

    /**
     * Stays empty until a verified response with code 10000 arrives, and initWebView runs only
     * after it is set.
     */
    private String url = "";
    /**
     * Empty until the response arrives, so tapping share before then passes an empty link to
     * ShareHelper.
     */
    private String shareUrl = "";
    /**
     * A queue created by this fragment rather than the one from requestQueue(), so stopping it in
     * onDestroyView affects only this screen's requests.
     */
    private RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any container.
        View view = inflater.inflate(R.layout.how_to_register, null);
        ViewUtils.inject(this, view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(true);
        // Called before webView is bound; this works because the response callback runs on the
        // main thread only after this method has returned.
        requestShareUrl();
        topBar = (RelativeLayout) view.findViewById(R.id.head_top_bg);
        topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleText = (TextView) view.findViewById(R.id.head_text_middle);
        titleText.setTextColor(Color.parseColor("#000000"));
        titleText.setText("微信商城");
        rightText = (TextView) view.findViewById(R.id.head_text_right);
        rightText.setTextColor(Color.parseColor("#000000"));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("分享");
        rightText.setOnClickListener(this);
        backIcon = (ImageView) view.findViewById(R.id.head_img_left);
        backIcon.setImageResource(R.drawable.head_back_arrow_black);
        backIcon.setOnClickListener(this);
        webView = (ProgressWebView) view.findViewById(R.id.how_to_register_webview);

        // 5.0以上允许加载http和https混合的网页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return view;
    }

    private void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

        // Exposes this fragment object to page scripts under the name "WebViewJavascriptBridge".
        webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Gives the WebView focus on any touch, and returning false lets the WebView
                // handle the touch as usual.
                webView.requestFocus();
                return false;
            }
        });

        // 设置Web视图
        webView.setWebViewClient(new ShopShareWebViewClient());

        webView.setVisibility(View.VISIBLE);

        // Clears what the view showed before the new page starts loading.
        webView.clearView();

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img_left:
                // The back arrow finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.head_text_right:
                // Shares shareUrl, not the page address loaded in the WebView, with a null second
                // argument and a fixed title.
                ShareHelper.share(getActivity(), null, shareUrl,  "微信商城");
                break;
            default:
                break;
        }
    }

    private class ShopShareWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates on its own. Ordinary
            // links are loaded again into this same view, and links containing "uppay" are not
            // loaded at all. Of those, only links where "paydata" appears after position 0 show
            // the progress dialog: ".../uppay?paydata=x" shows it, but a URL that starts with
            // "paydata" does not.
            if (url != null) {
                Log.e("v", url);
                if (url.contains("uppay")) {
                    if (url.indexOf("paydata") > 0) {
                        progressDialog.show();
                    }
                } else {
                    view.loadUrl(url);
                }

            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling stops any page with a certificate error from loading instead of
            // proceeding.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    private void requestShareUrl() {
        // A new queue is created each time the view is built, and onDestroyView stops it.
        queue = Volley.newRequestQueue(getActivity());
        Map<String, String> params = RequestParams2.getBaseParams(getActivity());
        GsonRequest<BtResponse> request = new GsonRequest<BtResponse>(Request.Method.POST, ApiUrls.xinWxUrl, BtResponse.class,
                new Response.Listener<BtResponse>() {

                    @Override
                    public void onResponse(BtResponse bean) {
                        if (RsaSignatureVerifier.verify(bean.getResult().getSign(), bean.getResult().getNonstr())) {
                            if (bean.getResult().getCode() == 10000) {
                                url = bean.getData().getUrl();
                                shareUrl = bean.getData().getShare_url();
                                initWebView();
                            } else {
                                // For codes other than 10000 only the server's message is shown,
                                // and the WebView is never loaded.
                                showToast(getActivity(), bean.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        queue.add(request);
    }

    @Override
    public void onDestroyView() {
        // Stops this fragment's queue when the view is torn down.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
}
