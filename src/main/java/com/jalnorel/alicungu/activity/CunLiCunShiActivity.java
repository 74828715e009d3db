/*
 * Shows the story list in a plain ListView. onCreate binds the header and the list, then
 * loadStories posts the base parameters plus type=story to the more-list endpoint. A response that
 * passes the signature check with code 10000 gets a new InstructionsAdapter over its list. A
 * failed check shows SignFailureNotice, and a network error shows a toast. initViews registers a
 * click listener only on the header back image.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.InstructionsAdapter;
import com.jalnorel.alicungu.bank.ContactListResult;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

/**
 * 村里村事activity
 */
public class CunLiCunShiActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backImage;
    private ListView listView;

    /**
     * Replaced by a new adapter on each successful load.
     */
    private InstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        initViews();
        // Runs once per creation with no refresh, so a failed load stays empty until the screen is
        // opened again.
        loadStories();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("村里村事");
        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.instructions_listview);

    }

    /**
     * 加载村里村事的故事列表
     */
    private void loadStories() {
        RequestQueue mRequestQueue = requestQueue();
        // Only type is added to the shared base parameters; no page number is sent, unlike the
        // bill list.
        Map<String, String> mVolleyParams = RequestParams2.getBaseParams(this);
        mVolleyParams.put("type", "story");
        GsonRequest<ContactListResult> mGsonRequest = new GsonRequest<ContactListResult>(Request.Method.POST,
                ApiUrls.moreListUrl, ContactListResult.class,
                new Response.Listener<ContactListResult>() {
                    @Override
                    public void onResponse(ContactListResult response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ContactListResult response) {
                        // A failed check of sign and nonstr ends the whole process once its notice is
                        // confirmed, not only this screen.
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                response.getResult().getNonstr())) {
                            // Any other code sets no adapter, so the list stays empty and shows no
                            // message.
                            if (response.getResult().getCode() == 10000) {
                                adapter = new InstructionsAdapter(CunLiCunShiActivity.this,
                                        response.getData().getList());
                                listView.setAdapter(adapter);
                            }
                        } else {
                            SignFailureNotice.show(CunLiCunShiActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast is the only feedback; the list keeps whatever adapter it
                        // already had.
                        Toast.makeText(CunLiCunShiActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                }, mVolleyParams);
        mRequestQueue.add(mGsonRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.activity_business_qr_code:
                ShowToast(this, "暂未开放,敬请期待!");
                break;
            case R.id.instructions_my_superior:
                startIntent(this, MySuperiorActivity.class);
                break;
        }
    }

}
