/*
 * Shows a payment page for an order. onCreate reads the endpoint url, the amount and the order sn
 * from the Intent extras, and initViews posts sn to that url. When the response passes the RSA
 * signature check with code 10000, its data string becomes payUrl and loadWebPage opens it in the
 * WebView. PayWebViewClient keeps navigation inside the WebView and intercepts links containing
 * "uppay". The save button writes the visible window below the title bar to a JPEG on external
 * storage, and the right-hand header text opens the order list and closes this screen.
 */
package com.jalnorel.alicungu.shop.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.ProgressWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class ShopQRPayActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout topBar;
	private TextView titleText;
	private ImageView backButton;
	private TextView rightText;
	private View titleBar;
	private ProgressWebView webView;
	private String url;
	/**
	 * Amount passed in through the Intent; it is used only in the saved image's file name.
	 */
	private String money;
	private String sn;
	private ProgressDialog progressDialog;
	/**
	 * Page address returned by the server; it stays null until the request in initViews succeeds.
	 */
	private String payUrl;
	private Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_qr_pay);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(true);
		// getExtras() must be non-null, so the launching Intent has to carry extras. Missing keys
		// fall back to an empty url, an empty amount or sn "0".
		url = getIntent().getExtras().getString("url", "");
		money = getIntent().getExtras().getString("money", "");
		sn = getIntent().getExtras().getString("sn", "0");
		initViews();
	}
 
	private void initViews() {
		titleBar = findViewById(R.id.shop_qr_pay_title);
		topBar = (RelativeLayout) findViewById(R.id.head_top_bg);
		topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleText = (TextView) findViewById(R.id.head_text_middle);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("支付");
		rightText = (TextView) findViewById(R.id.head_text_right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setTextColor(Color.parseColor("#000000"));
		rightText.setText("完成");
		rightText.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.shop_qr_pay_save_select);
		saveButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.head_back_arrow_black);
		// The request is sent as soon as the views are set up. The WebView is looked up only in
		// the success callback, so webView stays null until a valid response arrives.
		final RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("sn", sn);
		queue.add(new GsonRequest<AddCartResponse>(Method.POST, url, AddCartResponse.class, new Response.Listener<AddCartResponse>() {
			public void onResponse(AddCartResponse response) {
				// The signature over the result's nonce is checked before the code. A failed check
				// shows the notice and loads nothing, and a code other than 10000 also leaves the
				// WebView unloaded.
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					if (response.getResult().getCode() == 10000) {
						payUrl = response.getData();
						webView = (ProgressWebView) findViewById(R.id.shop_qr_pay_webview);
						loadWebPage();
					}
				} else {
					SignFailureNotice.show(ShopQRPayActivity.this);
				}
			};
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ShopQRPayActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				
			}
		}, params)); 
	}
	
	/**
	 * 加载网页的方法
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebPage() {
		// Needs webView and payUrl to be set, which the success callback does just before calling
		// this.
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSavePassword(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes this activity to page scripts under the name WebViewJavascriptBridge. On API 17
		// and above, only methods annotated with @JavascriptInterface can be reached this way.
		webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
		webView.setOnTouchListener(new View.OnTouchListener() {   
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    		// Consuming every touch event means the user cannot scroll, zoom or tap the page.
	    		return true;
	    	} 
		});
		webView.setWebViewClient(new PayWebViewClient());
		webView.setVisibility(View.VISIBLE);
		webView.clearView();
		webView.loadUrl(payUrl);
	}
	
	private class PayWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true at the end means the WebView never navigates on its own. Ordinary
			// links are reloaded into this same view by hand, while a URL containing "uppay" is
			// never loaded.
			if (url != null) {
				Log.e("v", url);
				if (url.contains("uppay")) {
					// indexOf > 0 needs "paydata" after the first character; in that case only the
					// progress dialog is shown.
					if (url.indexOf("paydata") > 0) {
						progressDialog.show();
					}
				} else {
					view.loadUrl(url);
				}
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// the default handling cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		case R.id.shop_qr_pay_save_select:
			saveScreenshot();
			break;
		// Opens ShopMyOrder with flag 0 and finishes this screen, so pressing back there does not
		// return to the payment page.
		case R.id.head_text_right:
			Bundle bd = new Bundle();
			bd.putInt("flag", 0);
			startIntentPost(this, ShopMyOrder.class, bd);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveScreenshot() {
		// Captures the whole window through the decor view's drawing cache, then crops off
		// everything above the content's title bar and the save button's height at the bottom.
		View cv = this.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		Bitmap bmp = cv.getDrawingCache();
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		System.out.println(statusBarHeight);

		int selectH = saveButton.getHeight();
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Adding and then subtracting statusBarHeight cancels out, so contentTop is just the
		// content view's top. titleBarHeight is the row where the crop starts.
		int contentTop = statusBarHeight
				+ (this.getWindow().findViewById(android.R.id.content).getTop() - statusBarHeight);
		int titleBarHeight = contentTop + titleBar.getHeight();

		int bitmapHeight = bmp.getHeight();

		// The condition reduces to height - selectH > bitmapHeight and picks a crop height that
		// stays inside the bitmap. Example: with screen height 1920, button 150 and crop start
		// 200, an 1800-row bitmap fails the test and gets 1920-200-150 = 1570 rows. A 1700-row
		// bitmap passes and gets 1700-200-150 = 1350 rows.
		if ((height - titleBarHeight - selectH) + titleBarHeight > bitmapHeight) {
			bmp = Bitmap.createBitmap(bmp, 0, titleBarHeight, width, bitmapHeight - titleBarHeight - selectH);
		} else {
			bmp = Bitmap.createBitmap(bmp, 0, titleBarHeight, width, (height - titleBarHeight - selectH));
		}

		// The cropped bitmap has already been taken at this point, so the drawing cache is
		// released before writing.
		cv.destroyDrawingCache();

		if (getStorageDir() == null) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		// Files go into a fixed folder under the external storage root. The name embeds the
		// amount, so saving again for the same amount overwrites the earlier image.
		String fileDir = getStorageDir() + "/示例农场";

		try {
			File fileDirCatalog = new File(fileDir);
			String path = fileDir + "/商品价值" + money + "的付款码.jpg";
			File filepic = new File(path);

			if (!fileDirCatalog.exists()) {
				fileDirCatalog.mkdirs();
			}
			if (!filepic.exists()) {
				filepic.createNewFile();
			}
			// Written as JPEG at quality 90. If the folder or file could not be created, the
			// stream constructor throws and the catch shows the failure toast.
			FileOutputStream fos = new FileOutputStream(filepic);
			if (null != fos) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
				Toast.makeText(this , "截屏图片已保存至\"SDCard/示例农场\"下", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns the external storage root path when the medium is mounted and null otherwise;
	 * saveScreenshot treats null as a save failure.
	 */
	private String getStorageDir() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? null : sdDir.toString();
	}
}
