/*
 * Shows a payment page in a WebView for the upgrade or purchase chosen by the "lfid" extra, lets
 * the user share that page's link, and saves a cropped screenshot of the page to the gallery.
 * onCreate picks the share title and text for the type, then initViews wires the header and share
 * button and initWebView loads the "url" extra. PayWebViewClient keeps navigation inside the
 * WebView. saveQrCode captures the window, crops out the title bar and share button, writes a JPEG
 * under external storage and registers it with MediaStore and the media scanner. The type string
 * read in onCreate is used again by initViews and saveQrCode.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.view.ProgressWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UpgradeRechargeActivity extends BaseActivity implements
		View.OnClickListener {
	private ProgressWebView webView;
	private View upgradeTitleView;
	private TextView headMiddleText;
	private TextView rightText;
	private UserManager userManager;
	private ProgressDialog progressDialog;
	private String shareContent, shareTitle;
	private Intent intent;
	private String rechargeType, qrPath, pageUrl;
	private View shareButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_recharge);

		userManager = UserManager.getInstance(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(true);

		// The launching Intent must carry extras, since getExtras() is dereferenced directly; a
		// missing "lfid" defaults to "1" and a missing "url" to an empty string.
		rechargeType = getIntent().getExtras().getString("lfid", "1");
		pageUrl = getIntent().getExtras().getString("url", "");

		// Types "1", "2" and "3" each get their own share text; any other value falls back to the
		// same text as "1".
		if (rechargeType.equals("2")) {
			shareTitle = "您正在升级村长店主,请点开链接,完成支付";
			shareContent = "您正在购买0.35%秒到O2O微信收银POS";
		} else if (rechargeType.equals("1")) {
			shareTitle = "您正在升级庄主店主,请点开链接,完成支付";
			shareContent = "您正在购买0.38%秒到O2O微信收银POS";
		}
		else if  (rechargeType.equals("3")) {
			shareTitle = "您正在购买微信收款码,请点开链接,完成支付";
			shareContent = "您正在购买商家微信收款码";
			 // Only type "3" also pops a LoadingDialog with a centred message; both listener
			 // callbacks are empty, so neither button runs any code of this activity.
			 LoadingDialog	   dialog = new LoadingDialog(this, "提示", 1, new LoadingDialog.DialogListener() {
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onConfirm() {
							
						}
					});
				 
				
				 TextView tv = new TextView(this);
				 tv.setText("付款成功后，请重新登录，以获取商家收款码！");
				 // The dimension resource is already in pixels, so COMPLEX_UNIT_PX keeps it from
				 // being scaled a second time.
				 tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getResources().getDimension(
							R.dimen.font_size_xlarge));
					tv.setTextColor(Color.parseColor("#000000"));
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.showContent(tv);
		} else {
			shareTitle = "您正在升级庄主店主,请点开链接,完成支付";
			shareContent = "您正在购买0.38%秒到O2O微信收银POS";
		}
		initViews();
	}

	 private void initViews() {
		upgradeTitleView = findViewById(R.id.upgrade_recharge_title);
		shareButton = findViewById(R.id.recharge_share_bt_select);
		headMiddleText = (TextView) findViewById(R.id.head_text_middle);
		headMiddleText.setText("升级充值");
		// Type "3" replaces the header title just set above.
		if(rechargeType.equals("3"))
			 headMiddleText.setText("购买商家收款码");
				
		rightText = (TextView) findViewById(R.id.head_text_right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("保存");
		// The right header text acts as the save button and reaches saveQrCode through onClick.
		rightText.setOnClickListener(this);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.recharge_share_bt_select).setOnClickListener(this);

		webView = (ProgressWebView) findViewById(R.id.upgrade_recharge_code_webview);
		// Must run after webView is assigned, because initWebView configures and loads it.
		initWebView();
	}

	private void initWebView() {

		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Exposes this activity to page JavaScript under the name "WebViewJavascriptBridge".
		webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
		// Returning true consumes every touch, so the page gets no taps, scrolling or zoom
		// gestures from the user.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		webView.setWebViewClient(new PayWebViewClient());

		intent = getIntent();
		if (!intent.equals(null)) {
			Bundle bundle = intent.getExtras();
			// The page loads only when the "url" key is present; pageUrl is re-read here so
			// sharing uses the same address that was loaded.
			if (bundle != null && bundle.containsKey("url")) {
				pageUrl = bundle.getString("url");
				webView.setVisibility(View.VISIBLE);
				webView.clearView();
				webView.loadUrl(pageUrl);
			}
		}
			
	}

	private class PayWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// Always returning true means the WebView never navigates on its own. URLs containing
			// "uppay" are not loaded at all, and the progress dialog appears only when "paydata"
			// is found past index 0. Every other URL is loaded into the same view.
			if (url != null) {
				Log.e("v", url);
				 
				if (url.contains("uppay")) {
					if (url.indexOf("paydata") > 0) {
						progressDialog.show();
					}
				} else {
					view.loadUrl(url);
				}
			}

			return true;
		}

		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onPageStarted(android.webkit.WebView view, String url,
				android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedSslError(android.webkit.WebView view,
				android.webkit.SslErrorHandler handler,
				android.net.http.SslError error) {
			// the default implementation cancels the load
			super.onReceivedSslError(view, handler, error);
		}

		public void onLoadResource(android.webkit.WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_text_right:
			saveQrCode();
			break;
		case R.id.head_img_left:
			this.onBackPressed();
			break;
		case R.id.recharge_share_bt_select:
			// Shares the loaded page URL with the title and text chosen in onCreate.
			ShareHelper.share(UpgradeRechargeActivity.this, shareContent, pageUrl, shareTitle);
			break;
		default:
			break;
		}
	}


	private void saveQrCode() {
        Bitmap bitmap = null; 
        
        View view = this.getWindow().getDecorView();  
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();  
        // The drawing cache covers the whole decor view, status bar included, so the crop below
        // must skip the top area.
        bitmap = view.getDrawingCache();  
        Rect frame = new Rect();  
        
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        int statusBarHeight = frame.top;  
        System.out.println(statusBarHeight);  
        int shareButtonHeight = shareButton.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        UpgradeRechargeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;  
        
        // The status bar height is added and then subtracted, so this equals the content view's
        // own top offset.
        int contentViewTop = statusBarHeight  
                + (this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight);  
        // The crop starts below the content top plus the custom title view.
        int titleBarHeight = contentViewTop  
                + upgradeTitleView.getHeight();  
        int bitMapHeight = bitmap.getHeight();
        // crop between the title bar and the share button, limited to the cached bitmap
        if (height - shareButtonHeight > bitMapHeight)
        	height = bitMapHeight - titleBarHeight - shareButtonHeight;
        else 
        	height = height - titleBarHeight - shareButtonHeight;
        // Example: display height 1920, share button 150, titleBarHeight 200, bitmap height 1700.
        // Since 1920-150=1770 exceeds 1700, height becomes 1700-200-150=1350, so rows 200 to 1549
        // are kept. createBitmap throws if the region leaves the bitmap or height is not positive,
        // and that exception reaches the outer catch.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0,  
                titleBarHeight, width, height);  
		// The cache is released once the cropped copy exists.
		view.destroyDrawingCache();	 
		
		String filePath;
		FileOutputStream fos = null;

		try {
			filePath = getSdCardPath() + "/阿里村菇";
			File path = new File(filePath);
			
			// Type "2" gets one file name and every other type, including "3", gets the other; an
			// earlier save with the same name is overwritten because FileOutputStream truncates.
			if("2".equals(rechargeType))
				qrPath = filePath + "/升级充值为村长店主的付款码.jpg";
			else qrPath = filePath + "/升级充值为庄主店主的付款码.jpg";
			
			File file = new File(qrPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
				fos = new FileOutputStream(file);

			if (null != fos) {
				// JPEG at quality 90; the stream is flushed and closed before the file is handed
				// to MediaStore.
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
				try {
					// A FileNotFoundException here is caught on its own, so the scan broadcast and
					// success toast still run.
					MediaStore.Images.Media.insertImage(
							this.getContentResolver(), file.getAbsolutePath(), qrPath, null);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// Asks the media scanner to index the file so it shows up in the gallery.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);						
				intent.setData(Uri.fromFile(file));
				sendBroadcast(intent);
				Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure, including a bad crop region or an unwritable path, shows the failure
			// toast instead of crashing.
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
		} finally {
			// Closing an already closed FileOutputStream has no effect, so this is harmless after
			// the close in the success path.
			FileHelper.closeQuietly(fos);
		}
	}

	/**
	 * Returns the external storage root when it is mounted. Otherwise sdDir stays null and
	 * toString throws NullPointerException, which saveQrCode's catch turns into the failure toast.
	 */
	private String getSdCardPath() {
		boolean exist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (exist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();

	}
		
}
