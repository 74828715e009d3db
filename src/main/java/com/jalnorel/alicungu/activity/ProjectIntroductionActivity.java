/*
 * Shows the project introduction as a list loaded from the server. onCreate sets up the header and
 * the list, then posts type=project with the base parameters to moreListUrl. A reply with a valid
 * signature and code 10000 fills instructionsList through InstructionsAdapter. A valid reply with
 * any other code leaves the list empty with no message, and a failed signature shows
 * SignFailureNotice.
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

/**
 * 项目介绍
 */

public class ProjectIntroductionActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleText;
    private ListView instructionsList;
    private InstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        initViews();
        // The request is sent only after initViews, so instructionsList is already set when the
        // reply arrives on the main thread.
        loadInstructions();
    }

    private void initViews(){
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("项目介绍");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        instructionsList = (ListView) findViewById(R.id.instructions_listview);
    }

    private void loadInstructions(){
        // requestQueue comes from BaseActivity and supplies the queue this request is added to.
        RequestQueue mQueue = requestQueue();
        Map<String, String> maps = RequestParams2.getBaseParams(this);
        // This screen always sends type=project alongside the base parameters.
        maps.put("type","project");
        GsonRequest<ContactListResult> request = new GsonRequest<ContactListResult>(
                Request.Method.POST,
                ApiUrls.moreListUrl,
                ContactListResult.class,
                new Response.Listener<ContactListResult>() {
                    @Override
                    public void onResponse(ContactListResult response) {
                        handleInstructionsResponse(response);
                    }

                    public void handleInstructionsResponse(ContactListResult response) {
                        // The signature is checked before the code, so a reply that fails the
                        // check never reaches the list, even with code 10000.
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                response.getResult().getNonstr())){
                            if (response.getResult().getCode() == 10000){
                                // A new adapter is built from getData().getList() on each
                                // successful reply.
                                adapter = new InstructionsAdapter(ProjectIntroductionActivity.this,response.getData().getList());
                                instructionsList.setAdapter(adapter);
                            }

                        } else {
                            SignFailureNotice.show(ProjectIntroductionActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors show a short message and the list stays empty.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ProjectIntroductionActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }, maps);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()){
            case R.id.head_img_left:
                onBackPressed();
                break;
        }
    }
}
