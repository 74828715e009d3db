/*
 * Base screen for the app. Each instance is registered in ActivityStack on creation and removed on
 * destroy. It also provides static helpers for toasts, starting screens and opening the dialer.
 * checkVersion sends the installed version code to the upgrade URL through ApiClient, and the
 * returned is_update value chooses between a "no update" notice, an update dialog in one of two
 * LoadingDialog modes, or nothing. Each screen also owns one lazily made Volley queue, which is
 * stopped in onDestroy.
 */
package com.jalnorel.alicungu.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.AppVersionInfo;
import com.jalnorel.alicungu.bank.VersionUpdateInfo;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.ActivityStack;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.AppUtils;
import com.jalnorel.alicungu.utils.LoadingDialog;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Public request and result codes that subclasses can use; nothing in this class reads them.
	 */
	public static final int REQUEST_CODE_RECOG = 113;
	public static final int RESULT_RECOG_SUCCESS = 103;
	public static final int RESULT_RECOG_FAILED = 104;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the remove call in onDestroy, so a subclass that overrides either method must
		// call super to keep ActivityStack in step.
		ActivityStack.getInstance().push(this);
		
	}


	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void startIntent(Context context,Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
	
	public static void startIntentPost(Context context, Class<?> cls,Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void startIntentCallPhone(Context context,String phone){
		// ACTION_DIAL opens the dialer with the number already filled in and does not place the
		// call. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
		Uri uri = Uri.parse("tel:"+phone);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		context.startActivity(intent);
	}
	

	/*
	 * 版本更新
	 *  context,Boolean showNoUpdate
	 */

	protected void checkVersion(final Context context, final Boolean showNoUpdate) {

		final AppVersionInfo appVersionInfo = new AppVersionInfo();
		// The version code is sent as a string. The server's is_update reply then decides what the
		// callback shows.
		appVersionInfo.setVersion_code(AppUtils.getVersionCode(this) + "");
		ApiRequest request = new ApiRequest(
				ApiUrls.versionUpgradeUrl, appVersionInfo, context, 22);
		ApiClient.getInstance().request(request,
				new ApiClient.ResponseCallback() {

					@Override
					public void onSuccess2(Object data) {
						// Assumes the success callback delivers a VersionUpdateInfo; any other
						// type makes this cast throw.
						final VersionUpdateInfo updateInfo = (VersionUpdateInfo) data;

						// Each is_update value has its own outcome: "0" shows the no-update notice
						// only if showNoUpdate is true; "1" opens the update dialog with status 2;
						// "2" opens it with status 1; null or any other value does nothing.
						// showNoUpdate must not be null, because it is unboxed here.
						if (updateInfo.getIs_update() != null) {
							if (updateInfo.getIs_update().equals("0")) {
								if (showNoUpdate) {

									// Both buttons of this notice do nothing, so the dialog only
									// shows the text.
									LoadingDialog dialog = new LoadingDialog(context,
											"更新", 1,
											new LoadingDialog.DialogListener() {

												@Override
												public void onConfirm() {
													// do nothing
												}

												@Override
												public void onCancel() {
													// do nothing
												}

											});

									TextView textView = new TextView(context);
									textView.setText("暂无更新");
									// getDimension already returns pixels, so the size is applied
									// with COMPLEX_UNIT_PX to avoid scaling it a second time.
									textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources()
											.getDimension(R.dimen.font_size_xlarge));
									textView.setTextColor(Color.parseColor("#000000"));
									textView.setGravity(Gravity.CENTER_HORIZONTAL);

									dialog.showContent(textView);
								}
							} else if (updateInfo.getIs_update().equals("1")) {
								showUpdata(context, updateInfo, 2);
							} else if (updateInfo.getIs_update().equals("2")) {
								showUpdata(context, updateInfo, 1);
							}
						}
					}

					@Override
					public void onFailure2(String message) {
					}
				});

	}

	/**
	 * Shows the version description in a LoadingDialog, passing status through unchanged.
	 * checkVersion maps is_update "1" to status 2 and "2" to status 1. Confirm opens down_url with
	 * ACTION_VIEW in whichever app handles that URI.
	 */
	private void showUpdata(final Context context, final VersionUpdateInfo updateInfo, int status) {
		LoadingDialog dialog = new LoadingDialog(context, "更新",
				status, new LoadingDialog.DialogListener() {

					@Override
					public void onConfirm() {
						// 浏览器下载更新包
						Intent intent = new Intent();
						intent.setData(Uri.parse(updateInfo.getDown_url()));
						intent.setAction(Intent.ACTION_VIEW);
						context.startActivity(intent);
					}

					@Override
					public void onCancel() {
						// do nothing
					}

				});

		TextView textView = new TextView(context);
		textView.setText(updateInfo.getVersion_desc());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources()
				.getDimension(R.dimen.font_size_xlarge));
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);

		dialog.showContent(textView);

	}

	/**
	 * Stays null until requestQueue() is first called.
	 */
	private RequestQueue requestQueue;

	/** The screen's one Volley queue: made on first use and stopped when the screen is destroyed;
	 * a request added after that is dropped. */
	protected RequestQueue requestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
		// The null check covers screens that never asked for a queue, so onDestroy does not create
		// one just to stop it.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
