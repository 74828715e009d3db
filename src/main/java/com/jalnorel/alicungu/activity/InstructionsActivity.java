/*
 * Shows the usage manual as a list. onCreate sets up the header, then requests the manual entries
 * from the more-list endpoint with type "manual". A signature-verified response with code 10000
 * fills the ListView through InstructionsAdapter, and any other outcome leaves the list empty.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.InstructionsAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ContactListResult;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

/**
 * 使用手册
 */
public class InstructionsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ListView instructionsList;
    private InstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        initViews();
        loadInstructions();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("使用手册");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        instructionsList = (ListView) findViewById(R.id.instructions_listview);
    }

    private void loadInstructions() {
        // A new Volley queue is created just for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("type", "manual");
        GsonRequest<ContactListResult> gsonRequest =
                new GsonRequest<>(Request.Method.POST, ApiUrls.moreListUrl, ContactListResult.class, new Response.Listener<ContactListResult>() {
                    // The result block's sign and nonstr are checked first. A mismatch shows
                    // SignFailureNotice, and the list is not filled.
                    @Override
                    public void onResponse(ContactListResult response) {
                        /****签名验证********************************************/
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                            // Codes other than 10000 are ignored silently, leaving the list
                            // without an adapter.
                            if (response.getResult().getCode() == 10000) {
                                adapter = new InstructionsAdapter(InstructionsActivity.this, response.getData().getList());
                                instructionsList.setAdapter(adapter);
                            }
                        } else {
                            SignFailureNotice.show(InstructionsActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    // Request errors are ignored: no message is shown and the list stays empty.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, params);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens MySuperiorActivity through startIntent.
            case R.id.instructions_my_superior://我上阶
                startIntent(this, MySuperiorActivity.class);
                break;

            case R.id.activity_business_qr_code://商家二维码
                // The business QR code feature only shows a notice toast.
                ShowToast(this, "暂未开放,敬请期待!");
                break;

            case R.id.head_img_left:
                // Back delegates to onBackPressed rather than calling finish directly.
                onBackPressed();
                break;
        }
    }
}
