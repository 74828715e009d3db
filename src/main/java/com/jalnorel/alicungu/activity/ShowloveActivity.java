/*
 * Implements a donation screen that receives a balance and a type in its intent extras, lets the
 * user enter an amount up to that balance, and posts it to the offer-love endpoint. An input
 * filter limits the amount's format, and a TextWatcher enables the confirm button whenever the
 * field has text. A tap then compares the amount with the balance and opens a confirmation dialog,
 * and only that dialog's confirm sends the request. A signed success lowers the shown balance
 * locally, clears the field and shows a praise dialog.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.util.TypedValue;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.dialog.PraiseDialog;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class ShowloveActivity extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private EditText amountInput;
	private TextView okButton;

	private TextView tipText;

	private TextView balanceText;
	/**
	 * From extra "type" (default "1"): "1" picks the profit-share wording, any other value the
	 * commission wording, and it is sent unchanged as the request type.
	 */
	private String donationType;
	/**
	 * From extra "money" (default "0"); used as the upper limit, as the text filled by the "all"
	 * button, and replaced after a successful donation.
	 */
	private String balance;
	/**
	 * Set only by AmountTextWatcher; while false, taps on the confirm button are ignored.
	 */
	private boolean canSubmit = false;

	/**
	 * Created once in onCreate and shown only while the donation request is in flight.
	 */
	private ProgressDialog loadingDialog;

	private UserManager userConfig;
	/**
	 * Holds the amount parsed in validateAmount; the success handler subtracts it from the
	 * balance.
	 */
	private Float amount = Float.valueOf("0");
	private Float maxAmount = Float.valueOf("0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_love);

		userConfig = UserManager.getInstance(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在提交申请中...");
		initViews();
	}

	private void initViews() {
		// The launching intent must carry extras; the defaults cover only missing keys.
		balance = getIntent().getExtras().getString("money", "0");
		donationType = getIntent().getExtras().getString("type", "1");
		titleText = (TextView) findViewById(R.id.head_text_middle);
		titleText.setText("献爱心");
		amountInput = (EditText) findViewById(R.id.activity_getmoney_edit);

		// Turns a leading "." into "0." and allows at most two decimal places
		amountInput.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, //
					Spanned dest, int dstart, int dend) {
				if (source.equals(".") && dest.toString().length() == 0) {
					return "0.";
				}
				// Once the text already has two decimals, e.g. "12.34" where ".34" has length 3,
				// any edit after the "." that would lengthen the decimals is rejected.
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					String substr = dest.toString().substring(index);
					// Deletions and same-length replacements pass because the inserted length is
					// not greater than the replaced one. Edits before the point, such as making
					// "12.34" into "112.34", are not limited.
					if (substr.length() == 3 && dstart > index && end - start > dend - dstart) {
						return "";
					}
				}
				// Returning null keeps the typed text as it is.
				return null;
			}
		} });

		okButton = (TextView) findViewById(R.id.getmoney_text_ok);
		okButton.setOnClickListener(this);

		tipText = (TextView) findViewById(R.id.textView1);
		if (donationType.equals("1")) {
			tipText.setText("该贡献金额从您的分润收益中扣除。");
		} else {
			tipText.setText("该贡献金额从您的佣金收益中扣除。");
		}

		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.head_back_arrow_black);

		balanceText = (TextView) findViewById(R.id.balance_number_tv);
		balanceText.setText(balance);

		amountInput.addTextChangedListener(new AmountTextWatcher());
		findViewById(R.id.to_the_account_all_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.to_the_account_all_tv:
			// setText triggers afterTextChanged, which enables the confirm button.
			amountInput.setText(balance);
			break;
		case R.id.getmoney_text_ok:
			if (canSubmit) {
				validateAmount();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm sends the donation; cancel just closes the dialog and sends nothing.
	 */
	private void showConfirmDialog() {
		LoadingDialog dialog = new LoadingDialog(this, "温馨提醒", 2,
				new LoadingDialog.DialogListener() {
					@Override
					public void onConfirm() {
						submitDonation();
					}

					@Override
					public void onCancel() {
					}
				});
		TextView tv = new TextView(this);
		// Reads the field at display time, so the dialog shows the amount exactly as typed.
		tv.setText("您确定要贡献出" + amountInput.getText().toString() + "元献爱心吗？");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getResources().getDimension(R.dimen.font_size_xlarge));
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.showContent(tv);
	}

	void validateAmount() {
		// Equal values pass: an amount of 50 with a balance of "50" opens the dialog, while 50.01
		// shows the over-limit toast.
		amount = Float.parseFloat(amountInput.getText().toString());
		maxAmount = Float.parseFloat(balance);
		if (amount > maxAmount) {
			ShowToast(this, "您输入的金额超过可贡献金额");
		} else {
			showConfirmDialog();
		}
	}

	private void submitDonation() {
		loadingDialog.show();
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);

		// The trimmed text is sent, not the parsed float, so "0.5" goes exactly as typed.
		params.put("money", amountInput.getText().toString().trim());
		params.put("type", donationType);

		GsonRequest<BaseResponse> gsonRequest = new GsonRequest<BaseResponse>(Method.POST,
				ApiUrls.offerLoveUrl, BaseResponse.class, new Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				loadingDialog.dismiss();
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					int retCode = response.getResult().getCode();
					if (retCode == 10000) {
						// Starts from the shown balance; for example "100" minus 30 becomes the
						// string "70.0".
						Float newBalance = Float.parseFloat(balanceText.getText().toString());
						newBalance = newBalance - amount;
						balance = "" + newBalance;
						balanceText.setText(balance);
						// Clearing the field triggers the watcher, which disables the button
						// again.
						amountInput.setText("");
						PraiseDialog praiseDialog = new PraiseDialog(ShowloveActivity.this,
								R.style.praiseDialog);
						praiseDialog.show();
					} else {
						ShowToast(ShowloveActivity.this, response.getResult().getMsg());
					}
				} else {
					SignFailureNotice.show(ShowloveActivity.this);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast(ShowloveActivity.this, error.toString());
				loadingDialog.dismiss();
			}
		}, params);

		// Each attempt waits up to 10 seconds, with Volley's default retry count and backoff.
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(gsonRequest);
	}

	class AmountTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty text enables submission and switches the button to its selected
			// background.
			if (amountInput.length() != 0 && !amountInput.toString().equals("")) {
				okButton.setBackgroundResource(R.drawable.login_button_selected);
				canSubmit = true;
			} else {
				okButton.setBackgroundResource(R.drawable.login_button_default);
				canSubmit = false;
			}
		}
	}
}
