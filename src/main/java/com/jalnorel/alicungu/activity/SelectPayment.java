/*
 * Shows the amount and type passed in by the caller and lists the payment channels the server
 * returns for them. onCreate reads the extras and fills the header and text views. Each onResume
 * posts the payment value to the channel-list endpoint. A signed, successful reply rebuilds the
 * list adapter from the channel list, the UserManager instance and the amount. Failures end in a
 * toast or the signature-failure notice.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.PaymentMethodAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.SelectPaymentInfoList;
import com.jalnorel.alicungu.info.SelectPaymentResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择支付通道
 */

public class SelectPayment extends BaseActivity implements View.OnClickListener {

    private ListView paymentListView;
    private PaymentMethodAdapter adapter;
    private TextView typeTextView, moneyTextView, titleTextView;

    private ArrayList<SelectPaymentInfoList> paymentList;
    /**
     * From the Intent extras, each defaulting to "0" when absent: money is shown and handed to the
     * adapter, type is shown as text, and payment is sent as note.
     */
    private String type, money, payment;
    private UserManager paymentConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_payment);
        paymentConfig = UserManager.getInstance(this);
        // getExtras() must be non-null, so this screen has to be started with at least one extra.
        money = getIntent().getExtras().getString("money", "0");
        payment = getIntent().getExtras().getString("payment", "0");
        type = getIntent().getExtras().getString("type", "0");

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list each time the screen returns to
        // the front, replacing the adapter.
        loadPaymentList();
    }

    private void initViews() {
        paymentListView = (ListView) findViewById(R.id.o2o_select_pay_type_listview);
        paymentListView.setFocusable(false);
        titleTextView = (TextView) findViewById(R.id.head_text_middle);
        titleTextView.setText("选择通道");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);

        typeTextView = (TextView) findViewById(R.id.o2o_select_pay_mark);
        typeTextView.setText(type);

        moneyTextView = (TextView) findViewById(R.id.o2o_select_pay_money);
        moneyTextView.setText("￥" + money + "元");
    }

    /**
     * 获取支付通道列表
     */
    private void loadPaymentList() {
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // Added to the base parameters as the only extra field of the request.
        params.put("note", payment);
        GsonRequest<SelectPaymentResponse> request = new GsonRequest<SelectPaymentResponse>(Request.Method.POST, ApiUrls.payListUrl, SelectPaymentResponse.class, new Response.Listener<SelectPaymentResponse>() {
            @Override
            public void onResponse(SelectPaymentResponse response) {

                // Same checks as the shop screen: the signature first, then code 10000, else the
                // server's msg.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        // The cast requires getList to return an ArrayList. A new adapter replaces
                        // the old one on every successful load.
                        paymentList = (ArrayList<SelectPaymentInfoList>) response.getData().getList();

                        adapter = new PaymentMethodAdapter(SelectPayment.this, paymentList, paymentConfig, money);
                        paymentListView.setAdapter(adapter);
                    } else {
                        ShowToast(SelectPayment.this, response.getResult().getMsg());
                    }

                } else {
                    SignFailureNotice.show(SelectPayment.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectPayment.this, "获取支付通道失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, params);
        // Each attempt waits up to 10000 ms and one retry is allowed. Volley's default backoff
        // multiplier lengthens the timeout for that retry.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the queue returned by BaseActivity's requestQueue() rather than building a new one.
        requestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
        }
    }

}
