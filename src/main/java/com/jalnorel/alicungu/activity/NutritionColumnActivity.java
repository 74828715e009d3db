/*
 * Shows the nutrition column as a list. After binding the header and list view, onCreate posts one
 * request to the shared "more" list endpoint with the type set to nutrition. The response listener
 * verifies the RSA signature, and only when the result code is 10000 does it build an
 * InstructionsAdapter over the returned list and attach it to the ListView. A failed signature
 * shows the shared failure notice, and a network or parse error shows a toast.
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
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ContactListResult;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class NutritionColumnActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView leftButton;
    private ListView listView;
    /**
     * A new adapter is created on each successful response rather than updated in place.
     */
    private InstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen reuses the activity_instructions layout and its instructions_listview, with
        // only the title text changed.
        setContentView(R.layout.activity_instructions);
        initViews();
        loadData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("营养专栏");

        leftButton = (ImageView) findViewById(R.id.head_img_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.instructions_listview);
    }

    private void loadData() {
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // The type value picks which list the shared endpoint returns; it is added on top of the
        // base parameters in the same map.
        params.put("type","nutrition");
        GsonRequest<ContactListResult> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.moreListUrl,
                ContactListResult.class,
                new Response.Listener<ContactListResult>() {
                    @Override
                    public void onResponse(ContactListResult response) {

                        // The signature over sign and nonstr is checked before any list data is
                        // touched.
                        boolean success = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                        if (success) {
                            // A verified response with any other code leaves the list view without
                            // an adapter and shows no message.
                            if (response.getResult().getCode() == 10000) {
                                adapter = new InstructionsAdapter(NutritionColumnActivity.this, response.getData().getList());
                                listView.setAdapter(adapter);
                            }
                        }else {
                            SignFailureNotice.show(NutritionColumnActivity.this);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NutritionColumnActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                },params
        );
        // No retry policy is set on this request, unlike the 10000 ms timeout used by
        // MySuperiorActivity, so the request's own default applies.
        requestQueue.add(gsonRequest);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; clicks from any other view fall through the switch with
        // no effect.
        switch (view.getId()){
            case R.id.head_img_left:
                onBackPressed();
                break;
        }
    }
}
