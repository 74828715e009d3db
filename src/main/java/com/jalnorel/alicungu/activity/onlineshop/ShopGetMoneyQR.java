/*
 * Shows the shop's collection QR code and saves a cropped screenshot of it. onCreate shows a
 * progress dialog, starts the request for the image path, and then looks up the views. On success
 * the callback joins AppConfig.imageBaseUrl with the returned value and loads the result into
 * qrImage; both callbacks dismiss the dialog. Tapping the share row grabs the window's drawing
 * cache and cuts away everything above the content area plus the title and the share row. It
 * writes the rest as a JPEG to external storage and registers it with the gallery.
 */
package com.jalnorel.alicungu.activity.onlineshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 门店收款码界面
 */
public class ShopGetMoneyQR extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageView leftImage;
	private ImageView qrImage;
	private View shopQrTitle;
	private View shareSelect;
	/**
	 * Full image URL; stays "" until the request succeeds.
	 */
	private String qrUrl = "";
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_get_money_qr);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍候...");
		loadQrCode();
		initView();
	}

	private void loadQrCode() {
		progressDialog.show();
		ApiRequest ar = new ApiRequest(ApiUrls.showQrcodeUrl, null, this, 67);
		ApiClient.getInstance().request(ar, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess2(Object o) {
				// The response object is joined through its string form.
				qrUrl = AppConfig.imageBaseUrl + o;
				ImageDisplayHelper.setImage(getApplicationContext(), qrUrl,
						qrImage);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure2(String s) {
				progressDialog.dismiss();
			}
		});
	}

	private void initView() {
		shopQrTitle = findViewById(R.id.shop_qr_title);
		shareSelect = findViewById(R.id.shop_qr_share_select);
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("门店收款码");
		leftImage = (ImageView) findViewById(R.id.head_img_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		qrImage = (ImageView) findViewById(R.id.shop_qr_wechat_img);
		findViewById(R.id.shop_qr_share_select).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				onBackPressed();
				break;
			case R.id.shop_qr_share_select:
				captureAndSave();
				break;
	
			default:
				break;
		}
	}

	private void captureAndSave() {
		// 获取窗口的根视图
		View view = getWindow().getDecorView();
		// 允许当前窗口保存缓存信息
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// 获取屏幕整张图片
		Bitmap bitmap = view.getDrawingCache();
		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);

		// 获取屏幕长和高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;// 宽度
		int height = dm.heightPixels; // 高度

		// The status bar height is added and then subtracted, so y is just the content view's top.
		int y = statusBarHeight
				+ (getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight);
		// 标题的高度
		y = y + shopQrTitle.getHeight();
		// 最终高度
		// 图片减去标题部分的长度就剩下自己想要的内容部分
		height = height - y - shareSelect.getHeight();
		int bitmapHeight = bitmap.getHeight();
		// For example, with display height 1920, y 222 (content top 72 plus title 150) and a
		// 200-pixel share row, height is 1920-222-200=1498. If the bitmap is only 1600 tall,
		// 222+1498=1720 exceeds it, so height becomes 1600-222-200=1178.
		if (y + height > bitmapHeight) {
			height = bitmapHeight - y - shareSelect.getHeight();
		}

		// Width is the display width, so the crop relies on the bitmap being at least that wide.
		Bitmap cropped = Bitmap.createBitmap(bitmap, 0, y, width, height); // 去掉标题部分

		// Released only after cropped has been made from it.
		view.destroyDrawingCache();
		String storageDir = getStorageDir();
		// With no mounted external storage, report failure and stop before writing anything.
		if (storageDir == null) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		String saveDir = storageDir + "/示例商户";
		FileOutputStream os = null;

		try {
			File dir = new File(saveDir);
			// Fixed file name, so each save overwrites the previous image.
			String path = saveDir + "/" + "店铺收款码" + ".jpg";
			File imageFile = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			os = new FileOutputStream(imageFile);
			if (os != null)
			{
				// JPEG at quality 90 of 100.
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.flush();
				os.close();
				try {
					// Adds a copy to the media store. Only FileNotFoundException is caught here,
					// so the scan broadcast and success toast still run if the insert fails that
					// way.
					MediaStore.Images.Media.insertImage(
							getContentResolver(), imageFile.getAbsolutePath(), path,
							null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The media scanner takes a file URI for the saved image.
				Uri contentUri = Uri.fromFile(imageFile);
				mediaScanIntent.setData(contentUri);
	
				sendBroadcast(mediaScanIntent);

				Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			// Reached when creating the folder or file, or writing the image, throws.
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
		} finally {
			// Runs on both paths, so the stream is closed when writing failed partway.
			FileHelper.closeQuietly(os);
		}

	}

	private String getStorageDir() {
		// Returns the external storage root path only when its state is MEDIA_MOUNTED, otherwise
		// null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdDirFile = null;
		if (sdCardExist) {
			sdDirFile = Environment.getExternalStorageDirectory();
		}
		return sdDirFile == null ? null : sdDirFile.toString();
	}
}
