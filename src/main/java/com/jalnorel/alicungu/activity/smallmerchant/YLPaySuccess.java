/*
 * Shows the outcome of the payment named by the "sn" extra. When "isPage" is "1" it queries the
 * result at once and starts a 30-second countdown. A Timer thread posts a message each second to a
 * Handler on the main thread, which lowers the count, updates the hint and queries again at 25,
 * 20, 15, 10 and 5 seconds left. A verified response with a final status, a non-10000 result or a
 * request error stops the countdown and shows an outcome, and reaching zero shows the result as
 * awaiting confirmation. Any other isPage value shows completion without querying.
 */
package com.jalnorel.alicungu.activity.smallmerchant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.DataResult;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PackageName : com.jalnorel.alicungu.activity.smallmerchant
 */
public class YLPaySuccess extends BaseActivity implements View.OnClickListener {
    private TextView titleText, statusText, hintText;
    private ImageView resultImage;
    private String sn, isPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_pay_success);
        // Both extras default to the string "0", and getExtras() is dereferenced directly, so the
        // intent must carry a bundle.
        sn = getIntent().getExtras().getString("sn", "0");
        isPage = getIntent().getExtras().getString("isPage", "0");
        initViews();
        if (isPage.equals("1")) {
            startCountdown();
            queryPayResult();
        } else {
            statusText.setText("支付已完成");
            hintText.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.yl_pay_success_ok);
        }

    }

    /*方法描述：请求解析
       请求地址:ApiUrls.getPayMsgUrl
       请求方式：post
       请求参数: Map<String, String> :sn
       回调方法:void  handleResponse (DataResult response)
       */
    private void queryPayResult() {
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("sn", sn);

        GsonRequest request = new GsonRequest<>(Request.Method.POST, ApiUrls.getPayMsgUrl, DataResult.class, new Response.Listener<DataResult>() {
            @Override
            public void onResponse(DataResult response) {
                handleResponse(response);
            }

            /**
             * @param response  code --》1支付成功  2失败
             */
            public void handleResponse(DataResult response) {
                //响应数据验签
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    // Data code "0" leaves the countdown running so the next scheduled query can
                    // try again; "1" and "2" are final and stop it, and a non-10000 result code
                    // also stops it and shows the server message.
                    if (response.getResult().getCode() == 10000) {
                        if (response.getData().getCode().equals("0")) {
                        } else if (response.getData().getCode().equals("1")) {
                            stopCountdown();
                            statusText.setText("支付成功");
                            hintText.setText(response.getData().getMsg());
                            resultImage.setImageResource(R.drawable.yl_pay_success_ok);
                        } else if (response.getData().getCode().equals("2")) {
                            stopCountdown();
                            statusText.setText("支付失败");
                            hintText.setText(response.getData().getMsg());
                            resultImage.setImageResource(R.drawable.yl_pay_success_defeat);
                        }
                    } else {
                        stopCountdown();
                        statusText.setText("网络请求失败");
                        hintText.setText(response.getResult().getMsg());
                        resultImage.setImageResource(R.drawable.yl_pay_success_defeat);
                    }
                } else {
                    //验签失败
                    SignFailureNotice.show(YLPaySuccess.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error ends polling at once and hides the hint, even if earlier
                // queries might still succeed.
                stopCountdown();
                statusText.setText("网络请求失败");
                hintText.setVisibility(View.GONE);
                resultImage.setImageResource(R.drawable.yl_pay_success_defeat);
            }
        }, params);
        // One retry after the 30-second timeout at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));//设置超时时间
        mQueue.add(request);

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("等待支付结果");
        resultImage = (ImageView) findViewById(R.id.yl_pay_success_img);
        statusText = (TextView) findViewById(R.id.yl_pay_success_text1);
        hintText = (TextView) findViewById(R.id.yl_pay_success_text2);
        findViewById(R.id.yl_pay_success_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yl_pay_success_ok:
                finish();
                break;
        }
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left, starting at 30 and changed only by the handler on the main thread.
     */
    private int countdown = 30;

    /**
     * Fires immediately and then every 1000 ms on the Timer's own thread, which only posts message
     * 0 so the count and the views change on the main thread; the first tick shows 29.
     */
    private void startCountdown() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdown--;
                    hintText.setText("已提交申请，请等待支付处理（" + countdown + "）");
                    // Together with the query in onCreate this makes up to six queries in all,
                    // fewer if a final status stops the countdown first.
                    if (countdown == 25) {
                        queryPayResult();
                    } else if (countdown == 20) {
                        queryPayResult();
                    } else if (countdown == 15) {
                        queryPayResult();
                    } else if (countdown == 10) {
                        queryPayResult();
                    } else if (countdown == 5) {
                        queryPayResult();
                    } else if (countdown == 0) {
                        stopCountdown();
                        statusText.setText("支付结果待确认");
                        hintText.setText("请稍后查询支付结果");
                        resultImage.setImageResource(R.drawable.yl_pay_success_defeat);
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread.
     */
    private Handler handler = new Handler(callback);

    /**
     * Cancels and nulls the timer and its task so later calls do nothing; it runs on a final
     * status, a failed request, a count of zero and onDestroy.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it posts no more ticks once the activity is destroyed.
        stopCountdown();
    }
}
