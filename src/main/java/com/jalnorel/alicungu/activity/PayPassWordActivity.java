/*
 * Lets the user set a payment security password by typing it twice. Tapping the set button
 * compares the two trimmed entries. When they match, the password is posted with the base
 * parameters to setPayPasswordUrl through BaseActivity's requestQueue. A signed reply with code
 * 10000 sets AppConfig.payPasswordStatus to "1" and closes the screen. Other codes show the server
 * message, and a failed signature shows SignFailureNotice.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.config.AppConfig;

import java.util.Map;

public class PayPassWordActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleText;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_pass_word);
		initViews();
	}

	private void initViews(){
		titleText = (TextView) findViewById(R.id.head_text_middle);
		titleText.setText("设置安全密码");
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.pay_pass_word_et1);
		confirmPasswordEdit = (EditText) findViewById(R.id.pay_pass_word_et2);
		findViewById(R.id.pay_pass_word_set).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.head_img_left:
				finish();
				break;
			case R.id.pay_pass_word_set:
				// Both fields are trimmed before the comparison, so "123 " and "123" match. Two
				// empty fields also match and are sent.
				if (passwordEdit.getText().toString().trim()
						.equals(confirmPasswordEdit.getText().toString().trim())){
					RequestQueue mQueue = requestQueue();
					Map<String, String> maps = RequestParams2.getBaseParams(this);
					// The trimmed value is sent under the key paypassword, added to the shared
					// base parameters.
					maps.put("paypassword",passwordEdit.getText().toString().trim());
					GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(
							Request.Method.POST,
							ApiUrls.setPayPasswordUrl,
							BaseResponse.class,
							new Response.Listener<BaseResponse>() {
								@Override
								public void onResponse(BaseResponse response) {
									handleResponse(response);
								}

								public void handleResponse(BaseResponse response) {
									if (RsaSignatureVerifier.verify(response.getResult().getSign(),
											response.getResult().getNonstr())){
										if (response.getResult().getCode() == 10000){
											ShowToast(PayPassWordActivity.this,"安全密码设置成功!");
											// The flag changes only after a verified 10000 reply,
											// just before the screen closes.
											AppConfig.payPasswordStatus = "1";
											finish();
										} else {
											Toast.makeText(PayPassWordActivity.this, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
										}
									} else {
										SignFailureNotice.show(PayPassWordActivity.this);
									}
								}
							}, new Response.ErrorListener() {
						// Network errors show a short message and the screen stays as it was.
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(PayPassWordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}, maps);
					// Sets a 20 000 ms timeout and one retry. Volley grows the timeout by timeout
					// × multiplier, so the second attempt may wait up to 40 000 ms.
					request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
					mQueue.add(request);
				} else {
					// When the entries differ, nothing is sent and the fields keep their text.
					ShowToast(this,"请输入相同的安全密码!");
				}

				break;
		}
	}
}
