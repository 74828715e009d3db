/*
 * Shows the paid upgrade levels. The list gets a header with the user's current level name, then a
 * signed POST fetches the level list and, when it is valid, fills the list through UpgradeAdapter.
 * A progress dialog is created before the views and shown for the whole request, and every
 * response and error path dismisses it. The header back image finishes the activity.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.UpgradeAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.LevelListResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class Update_List extends BaseActivity implements View.OnClickListener {
    private ListView levelList;
    private UpgradeAdapter levelAdapter;
    private UserManager accountManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);
        accountManager = UserManager.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中...");
        progressDialog.setCancelable(false);
        // initViews must come first so the header is already in the list when the response sets
        // the adapter; older ListView versions refuse headers added after setAdapter.
        initViews();
        loadLevelList();
    }

    void initViews() {
        ((TextView)findViewById(R.id.head_text_middle)).setText("付费升级");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        levelList = (ListView) findViewById(R.id.update_list);
        // Needs a login session whose profile has a level, because that level's name is shown as
        // the current level in the header.
        View view = LayoutInflater.from(this).inflate(R.layout.update_head, null);
        ((TextView)view.findViewById(R.id.update_text_level)).setText("当前等级："+accountManager.getLoginSession().getProfile().getLevel().getName());
        levelList.addHeaderView(view);
        
        // Replaces the anonymous listener set above with this activity; onClick finishes on the
        // same id, so tapping back still closes the screen.
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        
    }

    void loadLevelList() {
        progressDialog.show();
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<LevelListResponse> req = new GsonRequest<LevelListResponse>(Request.Method.POST, ApiUrls.levelFeeListAltUrl,
                LevelListResponse.class, new Response.Listener<LevelListResponse>() {
            @Override
            public void onResponse(LevelListResponse response) {
                // The result is used only if the RSA check of sign against nonstr passes;
                // otherwise a sign-failure notice appears and the list holds only its header.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    // Only code 10000 fills the list; any other code just closes the dialog
                    // without a message.
                    if (response.getResult().getCode() == 10000) {
                        levelAdapter = new UpgradeAdapter(Update_List.this, response.getData().getList());
                        levelList.setAdapter(levelAdapter);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }

                } else {
                    progressDialog.dismiss();
                    SignFailureNotice.show(Update_List.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only closes the dialog and leaves the header-only list.
                progressDialog.dismiss();
            }
        }, params);
        requestQueue.add(req);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left: // 返回
			finish();
		default:
			break;
		}
	}
}
