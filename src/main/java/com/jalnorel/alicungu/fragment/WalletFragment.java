/*
 * Shows the user's wallet balances and sends the user on to the bill, withdrawal, explanation and
 * contribution screens. Each time the fragment resumes, loadWalletData posts a request. When the
 * response passes the signature check and its code is 10000, it fills the amount TextViews and
 * stores the totals, usable amounts, pay types, agency rate and ali fields in instance fields. The
 * click handlers set up in bindViews read those fields when they build intents, so until a load
 * succeeds they pass null values or do nothing. The store-credit, split, commission and pay-type
 * routes first require AppConfig.payPasswordStatus to differ from "0"; otherwise they show a toast
 * and open PayPassWordActivity.
 */
package com.jalnorel.alicungu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.activity.PayPassWordActivity;
import com.jalnorel.alicungu.activity.ShowloveActivity;
import com.jalnorel.alicungu.activity.StoreWithdrawDeposit;
import com.jalnorel.alicungu.activity.ToTheAccountActivity;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.bank.UserWithdrawData;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.AliPayAccountResponse;
import com.jalnorel.alicungu.info.FeeRate;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.lidroid.xutils.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class WalletFragment extends BaseFragment {

	private TextView titleText, totalGetMoneyText, totalGetProfitText,
			getMoneyText, getProfitText, promotionCommissionText,
			getCommissionText;
	private TextView totalStoreCreditText, storeCreditText, totalAlcgCoinText,
			alcgCoinText;
	private UserManager userManager;
	/**
	 * Pay-type entries from the last successful load. While this is null, the ptid loops in the
	 * click handlers and in showPayTypeDialog run zero times, so those taps open nothing.
	 */
	private ArrayList<UserWithdrawData> payTypes;
	private int pendingCount = 0;
	/**
	 * Kept in a field so the row listeners can dismiss it. Each call to showShowLoveDialog
	 * replaces it with a new dialog.
	 */
	private Dialog showLoveDialog;
	/**
	 * Amount strings as sent in the last successful response. They are kept so the click handlers
	 * can pass them on as intent extras, and they stay null until that first load.
	 */
	private String splitTotal, splitUsable, productTotal, productUsable,
			commissionTotal, commissionUsable, cunbiTotal, cunbiUsable,
			agencyRate, aliWithdrawSwitch, aliAccountNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The root's own layout params from the XML are therefore not
		// applied, and the view is returned for the fragment to attach.
		View view = inflater.inflate(R.layout.index_wallet, null);
		ViewUtils.inject(this, view);
		// userManager must be set here because loadWalletData reads the login session from it, and
		// onResume always runs after onCreateView.
		userManager = UserManager.getInstance(getActivity());
		bindViews(view);
		return view;
	}

	String upgradeKey = "UpgradeCunZhang";

	/**
	 * Looks up every TextView that loadWalletData later writes to, sets the fixed title, and
	 * attaches all click handlers. It has to run before the first load, or the response handler
	 * would write into null fields.
	 */
	private void bindViews(View view) {
		titleText = (TextView) view.findViewById(R.id.head_text_middle);
		titleText.setText("钱包");

		totalGetMoneyText = (TextView) view
				.findViewById(R.id.wallet_text_total_getmoney);
		totalGetProfitText = (TextView) view
				.findViewById(R.id.wallet_text_total_getprofit);
		getMoneyText = (TextView) view.findViewById(R.id.wallet_text_getmoney);
		getProfitText = (TextView) view
				.findViewById(R.id.wallet_text_getprofit);
		promotionCommissionText = (TextView) view
				.findViewById(R.id.wallet_promotion_commission);
		getCommissionText = (TextView) view
				.findViewById(R.id.wallet_text_getcommission);
		totalStoreCreditText = (TextView) view
				.findViewById(R.id.wallet_text_total_store_credit);
		storeCreditText = (TextView) view
				.findViewById(R.id.wallet_text_store_credit);
		totalAlcgCoinText = (TextView) view
				.findViewById(R.id.wallet_text_total_alcg_coin);
		alcgCoinText = (TextView) view.findViewById(R.id.wallet_text_alcg_coin);
		view.findViewById(R.id.wallet_bill_rl).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseFragment.openActivity(WalletFragment.this.getActivity(),
								BillActivity.class);
					}
				});
		// Store-credit withdrawal: uses the first pay type whose ptid is -1. For example, with
		// ptids "3" and "-1", index 0 is skipped and index 1's first fee rate fills the extras,
		// then the loop breaks. The rate extra is fixed at "0" while the fee still comes from that
		// fee rate.
		view.findViewById(R.id.wallet_img_store_credit_go).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppConfig.payPasswordStatus.equals("0")) {
							showToast(getActivity(),
									"请先设置支付密码");
							BaseFragment.openActivity(WalletFragment.this.getActivity(),
									PayPassWordActivity.class);
						} else {
							Intent intent = new Intent();
							// Integer.parseInt throws NumberFormatException on a non-numeric ptid,
							// and get(0) needs the matching entry to have at least one fee rate.
							for (int i = 0; payTypes != null && i < payTypes.size(); i++) {
								String ptid = payTypes.get(i).getPtid();
								if (Integer.parseInt(ptid) == -1) {
									intent.putExtra("ptid", ptid);
									intent.putExtra("ct_name", payTypes.get(i)
											.getFee_rate().get(0).getCt_name());
									intent.putExtra("ctid", "10");
									intent.putExtra("max", productTotal);
									intent.putExtra("rate", "0");
									intent.putExtra("fee", payTypes.get(i)
											.getFee_rate().get(0)
											.getFee_static());
									intent.putExtra("agency_rate", agencyRate);
									intent.putExtra("money", productUsable);
									intent.putExtra("way", "store_credit");
									intent.putExtra("ali_withdraw_switch",
											aliWithdrawSwitch);
									intent.putExtra("ali_account_num",
											aliAccountNum);
									intent.setClass(WalletFragment.this.getActivity(),
											ToTheAccountActivity.class);
									startActivity(intent);
									break;
								}
							}
						}
					}
				});
		// Opens MoreWebActivity with a fixed url and title. This route skips the pay-password
		// check.
		view.findViewById(R.id.wallet_img_alcg_coin_go).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url",
								"http://mp.weixin.qq.com/s/AxD_B6_FC8SfXKaspSlpbw");
						bundle.putString("title", "村币说明");
						BaseFragment.openActivity(WalletFragment.this.getActivity(),
								MoreWebActivity.class, bundle);
					}
				});
		// Opens the list of selectable pay types, but only once a pay password is set.
		view.findViewById(R.id.wallet_img_go_select).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppConfig.payPasswordStatus.equals("0")) {
							showToast(getActivity(),
									"请先设置支付密码");
							BaseFragment.openActivity(WalletFragment.this.getActivity(),
									PayPassWordActivity.class);
						} else {
							showPayTypeDialog();
						}
					}
				});
		// Split withdrawal: the same search for the ptid -1 entry as the store-credit handler.
		// Here the rate comes from the fee rate, max and money are splitTotal and splitUsable, and
		// way is "split".
		view.findViewById(R.id.wallet_img_go).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppConfig.payPasswordStatus.equals("0")) {
							showToast(getActivity(),
									"请先设置支付密码");
							BaseFragment.openActivity(WalletFragment.this.getActivity(),
									PayPassWordActivity.class);
						} else {
							Intent intent = new Intent();
							for (int i = 0; payTypes != null && i < payTypes.size(); i++) {
								String ptid = payTypes.get(i).getPtid();
								if (Integer.parseInt(ptid) == -1) {
									intent.putExtra("ptid", ptid);
									intent.putExtra("ct_name", payTypes.get(i)
											.getFee_rate().get(0).getCt_name());
									intent.putExtra("ctid", "10");
									intent.putExtra("max", splitTotal);
									intent.putExtra("rate", payTypes.get(i)
											.getFee_rate().get(0).getFee_rate());
									intent.putExtra("fee", payTypes.get(i)
											.getFee_rate().get(0)
											.getFee_static());
									intent.putExtra("agency_rate", agencyRate);
									intent.putExtra("money", splitUsable);
									intent.putExtra("way", "split");
									intent.putExtra("ali_withdraw_switch",
											aliWithdrawSwitch);
									intent.putExtra("ali_account_num",
											aliAccountNum);
									intent.setClass(WalletFragment.this.getActivity(),
											ToTheAccountActivity.class);
									startActivity(intent);
									break;
								}
							}
						}
					}
				});
		// Commission withdrawal: the same as the split handler, but with commissionTotal and
		// commissionUsable and way "commission".
		view.findViewById(R.id.wallet_withdraw_cash).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppConfig.payPasswordStatus.equals("0")) {
							showToast(getActivity(),
									"请先设置支付密码");
							BaseFragment.openActivity(WalletFragment.this.getActivity(),
									PayPassWordActivity.class);
						} else {
							Intent intent = new Intent();
							for (int i = 0; payTypes != null && i < payTypes.size(); i++) {
								String ptid = payTypes.get(i).getPtid();
								if (Integer.parseInt(ptid) == -1) {
									intent.putExtra("ptid", ptid);
									intent.putExtra("ct_name", payTypes.get(i)
											.getFee_rate().get(0).getCt_name());
									intent.putExtra("ctid", "10");
									intent.putExtra("max", commissionTotal);
									intent.putExtra("rate", payTypes.get(i)
											.getFee_rate().get(0).getFee_rate());
									intent.putExtra("fee", payTypes.get(i)
											.getFee_rate().get(0)
											.getFee_static());
									intent.putExtra("agency_rate", agencyRate);
									intent.putExtra("money", commissionUsable);
									intent.putExtra("way", "commission");
									intent.putExtra("ali_withdraw_switch",
											aliWithdrawSwitch);
									intent.putExtra("ali_account_num",
											aliAccountNum);
									intent.setClass(WalletFragment.this.getActivity(),
											ToTheAccountActivity.class);
									startActivity(intent);
									break;
								}
							}
						}
					}
				});
		// 门店收款提现: the paid store (fixed-code) orders are drawn one by one.
		view.findViewById(R.id.wallet_store_withdraw).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseFragment.openActivity(WalletFragment.this.getActivity(),
								StoreWithdrawDeposit.class);
					}
				});
		// Opens the contribution source dialog with no pay-password check.
		view.findViewById(R.id.wallet_my_weishop).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showShowLoveDialog();
					}
				});
	}

	/**
	 * Builds a new dialog on each call, with one row per pay type whose ptid is not -1. If
	 * payTypes is null or holds only -1 entries, the dialog shows an empty container.
	 */
	void showPayTypeDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.wallet_select_dailog, null);
		LinearLayout linear_wallet = (LinearLayout) view
				.findViewById(R.id.dailog_linear_wallet);
		for (int i = 0; i < (payTypes == null ? 0 : payTypes.size()); i++) {
			if (Integer.parseInt(payTypes.get(i).getPtid()) != -1) {
				View view_item = LayoutInflater.from(getActivity()).inflate(
						R.layout.select_upgrade_item, null);
				RelativeLayout rela_item = (RelativeLayout) view_item
						.findViewById(R.id.dailog_rela_upgrade_item);
				TextView dailog_text_upgrade_name = (TextView) view_item
						.findViewById(R.id.dailog_text_upgrade_name);
				TextView tv_balance = (TextView) view_item
						.findViewById(R.id.tv_balance_wallet);
				tv_balance.setVisibility(View.VISIBLE);
				final UserWithdrawData payType = payTypes.get(i);
				final ArrayList<FeeRate> feeRates = payType.getFee_rate();
				dailog_text_upgrade_name.setText(payType.getPt_name());
				// The balance is shown to the cent as sent, such as 12.50.
				tv_balance.setText("余额：" + new BigDecimal(payType.getMoney()));
				rela_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the fixed routes in bindViews, ctid comes from the entry's first
						// fee rate instead of "10". Max is splitUsable, money is this entry's own
						// balance, and no agency_rate extra is added.
						Intent intent = new Intent();
						if (Integer.parseInt(payType.getPtid()) != -1) {
							intent.putExtra("ptid", payType.getPtid());
							intent.putExtra("ct_name", feeRates.get(0)
									.getCt_name());
							intent.putExtra("ctid", feeRates.get(0).getCtid());
							intent.putExtra("max", splitUsable);
							intent.putExtra("money", payType.getMoney());
							intent.putExtra("rate", feeRates.get(0)
									.getFee_rate());
							intent.putExtra("fee", feeRates.get(0)
									.getFee_static());
							intent.putExtra("way", "common");
							intent.putExtra("ali_withdraw_switch",
									aliWithdrawSwitch);
							intent.putExtra("ali_account_num", aliAccountNum);
							intent.setClass(WalletFragment.this.getActivity(),
									ToTheAccountActivity.class);
							startActivity(intent);
						}
						// The dialog closes whether or not an activity was started.
						dialog.dismiss();
					}
				});
				linear_wallet.addView(view_item);
			}
		}
		window.setContentView(view);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * Shows two fixed rows, one per contribution source. Each row opens ShowloveActivity with the
	 * matching usable amount.
	 */
	void showShowLoveDialog() {
		showLoveDialog = new Dialog(getActivity(),
				R.style.MyDialgoStyleNew);
		Window window = showLoveDialog.getWindow();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.wallet_select_dailog, null);
		LinearLayout linear_wallet = (LinearLayout) view
				.findViewById(R.id.dailog_linear_wallet);
		String[] sourceNames = { "从分润中贡献", "从佣金中贡献" };
		for (int i = 0; i < sourceNames.length; i++) {
			View view_item = LayoutInflater.from(getActivity()).inflate(
					R.layout.select_show_love_item, null);
			RelativeLayout rela_item = (RelativeLayout) view_item
					.findViewById(R.id.dailog_rela_show_love_item);
			TextView dailog_text_show_love_name = (TextView) view_item
					.findViewById(R.id.dailog_text_show_love_name);
			TextView tv_balance = (TextView) view_item
					.findViewById(R.id.tv_balance_show_love_wallet);
			// Before the first successful load, the usable strings are null, and string
			// concatenation then shows "余额：null".
			if (i == 0) {
				tv_balance.setText("余额：" + splitUsable);
			} else {
				tv_balance.setText("余额：" + commissionUsable);
			}
			dailog_text_show_love_name.setText(sourceNames[i]);
			final int index = i;
			rela_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Index 0 sends the split balance with type "1". Index 1 sends the commission
					// balance with type "2".
					if (index == 0) {
						Intent intent = new Intent();
						intent.putExtra("money", splitUsable);
						intent.putExtra("type", "1");
						intent.setClass(getActivity(), ShowloveActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("money", commissionUsable);
						intent.putExtra("type", "2");
						intent.setClass(getActivity(), ShowloveActivity.class);
						startActivity(intent);
					}
					showLoveDialog.dismiss();
				}
			});
			linear_wallet.addView(view_item);
		}
		window.setContentView(view);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		showLoveDialog.show();
	}

	/**
	 * Posts the base parameters plus the user's level id as lfid to ApiUrls.accountUrl, and
	 * GsonRequest parses the reply into AliPayAccountResponse. Volley delivers both callbacks on
	 * the main thread, so the views can be updated directly. A code other than 10000 leaves every
	 * field and view unchanged and shows no message.
	 */
	private void loadWalletData() {
		RequestQueue mQueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(getActivity());
		params.put("lfid", userManager.getLoginSession().getProfile().getLevel().getId());
		GsonRequest<AliPayAccountResponse> gsonRequest = new GsonRequest<AliPayAccountResponse>(
				Method.POST, ApiUrls.accountUrl,
				AliPayAccountResponse.class, new Response.Listener<AliPayAccountResponse>() {
					@Override
					public void onResponse(AliPayAccountResponse response) {
						// The signature and nonce are checked before any field is read. On failure
						// the process ends once the notice is confirmed, so no field is updated.
						if (RsaSignatureVerifier.verify(response.getResult()
								.getSign(), response.getResult().getNonstr())) {
							int code = response.getResult().getCode();
							if (code == 10000) {
								// Assigned before any amount is parsed, so payTypes is already
								// updated even if a later BigDecimal throws.
								payTypes = response.getData().getPaytype();
								// Each amount is shown as a BigDecimal, to the cent as sent. A null
								// value throws NullPointerException and non-numeric text throws
								// NumberFormatException, which stops the remaining fields from
								// updating.
								totalGetMoneyText.setText("￥"
										+ new BigDecimal(response.getData()
												.getTotal().getFtf_total()));
								splitTotal = response.getData().getTotal()
										.getSplit_total();
								totalGetProfitText.setText("￥"
										+ new BigDecimal(splitTotal));
								splitUsable = response.getData().getTotal()
										.getSplit_usable();
								getProfitText.setText("￥"
										+ new BigDecimal(splitUsable));
								commissionTotal = response.getData().getTotal()
										.getCommission_total();
								promotionCommissionText.setText("￥"
										+ new BigDecimal(commissionTotal));
								commissionUsable = response.getData().getTotal()
										.getCommission_usable();
								getCommissionText.setText("￥"
										+ new BigDecimal(commissionUsable));
								productTotal = response.getData().getTotal()
										.getProduct_total();
								totalStoreCreditText.setText("￥"
										+ new BigDecimal(productTotal));
								productUsable = response.getData().getTotal()
										.getProduct_usable();
								storeCreditText.setText("￥"
										+ new BigDecimal(productUsable));
								cunbiTotal = response.getData().getTotal()
										.getCunbi_total();
								totalAlcgCoinText.setText("￥"
										+ new BigDecimal(cunbiTotal));
								cunbiUsable = response.getData().getTotal()
										.getCunbi_usable();
								alcgCoinText.setText("￥"
										+ new BigDecimal(cunbiUsable));
								agencyRate = response.getData().getTotal()
										.getAgency_rate();

								// Adds up the money of every pay type except ptid "-1". For
								// example, entries "-1" with 5.00, "2" with 12.50 and "3" with
								// 3.00 give 15.50. BigDecimal.add keeps the larger scale, so 15.50
								// prints with two decimals.
								BigDecimal getMoney = BigDecimal.ZERO;// 可提现总金额
								ArrayList<UserWithdrawData> payTypes = response.getData().getPaytype();
								for (int i = 0; i < payTypes.size(); i++) {
									if (!payTypes.get(i).getPtid().equals("-1")) {
										getMoney = getMoney
												.add(new BigDecimal(payTypes
														.get(i).getMoney()));// 可提现总金额
									}
								}
								getMoneyText.setText("￥" + getMoney);
								// These are set last, so an exception while parsing the amounts
								// above leaves the values from the previous load in place.
								aliWithdrawSwitch = response.getData().getAli_withdraw_switch();// 阿里提现开关
								aliAccountNum = response.getData().getAli_account_num();
							}
						} else {
							SignFailureNotice.show(getActivity());
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The response can arrive after the fragment has detached, when
						// getActivity() returns null. The toast is then skipped to avoid passing a
						// null context.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
		mQueue.add(gsonRequest);
	}

	@Override
	public void onResume() {
		// Runs super.onResume() first, then reloads the wallet data each time the fragment resumes.
		super.onResume();
		loadWalletData();
	}

}
