/*
 * Shows a dialog-styled screen where the user picks one of up to six payment channels for an
 * amount passed in through the launching Intent. onCreate reads the amount and a parcelable list
 * of channel entries, sizes the window and binds the six rows. onResume then calls refreshPayList,
 * which maps each entry's sort value to a row, fills that row's label and icon, and records a
 * payment code in the row's payTypeN field. onClick reads those fields: tapping a row with a
 * recorded code forwards the amount, the code and a display label to SelectPayment and closes this
 * screen, while the cancel button only closes it.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.PayInfoList_NEW;

import java.util.ArrayList;

/**
 * Each of the six rows has a LinearLayout, an ImageView and a TextView that share a suffix digit,
 * plus a payTypeN string with the same digit. refreshPayList writes these sets and onClick reads
 * them.
 */
public class SelectPicPopupWindow extends BaseActivity implements OnClickListener {

	private LinearLayout popLayout;
	private TextView btnCancel;
	/**
	 * Row containers; refreshPayList sets them to VISIBLE and never hides them, so any other
	 * starting visibility comes from the layout resource.
	 */
	private LinearLayout layoutPay1;
	private LinearLayout layoutPay2;
	private LinearLayout layoutPay3;
	private LinearLayout layoutPay4;
	private LinearLayout layoutPay5;
	private LinearLayout layoutPay6;
	private ImageView imagePay1;
	private ImageView imagePay2;
	private ImageView imagePay3;
	private ImageView imagePay4;
	private ImageView imagePay5;
	private ImageView imagePay6;
	private TextView textPay1;
	private TextView textPay2;
	private TextView textPay3;
	private TextView textPay4;
	private TextView textPay5;
	private TextView textPay6;
	/**
	 * The payment code recorded for each row. It stays "" until refreshPayList finds a matching
	 * note for that row, and while it is "" a tap on the row matches no branch in onClick and does
	 * nothing.
	 */
	private String payType1 = "";
	private String payType2 = "";
	private String payType3 = "";
	private String payType4 = "";
	private String payType5 = "";
	private String payType6 = "";	
	/**
	 * Amount string that is forwarded unchanged in every Bundle built by onClick; it is never
	 * parsed here.
	 */
	private String money;
	/**
	 * Channel entries from the Intent's "list" extra; null when that extra is absent, which
	 * refreshPayList reports with a toast.
	 */
	private ArrayList<PayInfoList_NEW> payInfos;
	private UserManager userManager;


	/**
	 * Ordering matters: the extras and window settings are applied before initViews binds the
	 * rows, and the rows are filled only later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		userManager = UserManager.getInstance(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Falls back to "0" when the extra has no "money" key. The bundle itself is used without a
		// null check, so the launcher must supply extras.
		money = bundle.getString("money","0");
		// Read as a list of parcelables; no copy is made, so this field and the extras refer to
		// the same list object.
		payInfos = bundle.getParcelableArrayList("list");
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Sets the dialog width to 90% of the display width, truncated to an int; for example, a
		// 1080-pixel-wide display gives (int)(1080 * 0.9) = 972.
		params.width = (int) (display.getWidth() * 0.9);
		dialogWindow.setAttributes(params);
		// With a transparent window background, only the layout's own drawables are visible around
		// the 90%-wide content.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		
		// Only looks up views and attaches listeners; the row contents are filled in by
		// refreshPayList, which runs from onResume after onCreate.
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first. For the same list it writes the same text,
		// icons and codes again, so repeated calls leave the rows unchanged.
		refreshPayList();
	}
	/**
	 * Binds each row container, icon and label by resource id. Every findViewById result is used
	 * without a null check, so all these ids must exist in R.layout.alert_dialog.
	 */
	private void initViews() {

		layoutPay1 = (LinearLayout)findViewById(R.id.rl_pay1);
		layoutPay2 = (LinearLayout)findViewById(R.id.rl_pay2);
		layoutPay3 = (LinearLayout)findViewById(R.id.rl_pay3);
		layoutPay4 = (LinearLayout)findViewById(R.id.rl_pay4);
		layoutPay5 = (LinearLayout)findViewById(R.id.rl_pay5);	
		layoutPay6 = (LinearLayout)findViewById(R.id.rl_pay6);	
		
		imagePay1 = (ImageView)findViewById(R.id.rl_pay_img1);		
		imagePay2 = (ImageView)findViewById(R.id.rl_pay_img2);
		imagePay3 = (ImageView)findViewById(R.id.rl_pay_img3);
		imagePay4 = (ImageView)findViewById(R.id.rl_pay_img4);
		imagePay5 = (ImageView)findViewById(R.id.rl_pay_img5);
		imagePay6 = (ImageView)findViewById(R.id.rl_pay_img6);

		textPay1 = (TextView)findViewById(R.id.rl_pay_tv1);
		textPay2 = (TextView)findViewById(R.id.rl_pay_tv2);
		textPay3 = (TextView)findViewById(R.id.rl_pay_tv3);
		textPay4 = (TextView)findViewById(R.id.rl_pay_tv4);
		textPay5 = (TextView)findViewById(R.id.rl_pay_tv5);
		textPay6 = (TextView)findViewById(R.id.rl_pay_tv6);
		btnCancel = (TextView)findViewById(R.id.btn_cancel);
		
		popLayout = (LinearLayout)findViewById(R.id.pop_layout);

		// Swallow clicks on the dialog body
		popLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// This activity is the shared listener for the cancel button and all six rows; onClick
		// tells them apart by view id.
		btnCancel.setOnClickListener(this);
		layoutPay1.setOnClickListener(this);
		layoutPay2.setOnClickListener(this);
		layoutPay3.setOnClickListener(this);
		layoutPay4.setOnClickListener(this);
		layoutPay5.setOnClickListener(this);
		layoutPay6.setOnClickListener(this);
		
	}
	/**
	 * Fills the rows from payInfos. Each entry's sort value chooses a row in reverse order, so row
	 * number = 7 - sort: "6" goes to row 1 and "1" goes to row 6. The entry's note then chooses
	 * both the icon and the code stored in that row's payTypeN. Rows are only ever filled or
	 * overwritten, never cleared.
	 */
	private void refreshPayList() {
	    int i;
	    String sort;
	    // A null list shows the toast and fills no rows; an empty list falls through the loop and
	    // also fills nothing, but shows no toast.
	    if(payInfos!=null){
	        for (i = 0; i < payInfos.size(); i++) {
	            // sort and getNote() are compared with equals on the returned value, so each entry
	            // must have non-null sort and note strings.
	            sort = payInfos.get(i).getSort();
	            // String equality, not numeric parsing: "06" or " 6" matches no branch, and an
	            // entry whose sort is outside "1" to "6" is skipped entirely.
	            if(sort.equals("6")){
	                textPay1.setText(payInfos.get(i).getName());
	                // If two entries share a sort value, the later one in the list overwrites the
	                // label, icon and code of the same row.
	                layoutPay1.setVisibility(View.VISIBLE);
	                // Six note strings are recognised. Two of them ("ylpay" and "ybpay") use the
	                // same icon, but each keeps its own code. A note outside the six still sets
	                // the row's text and makes it visible, yet leaves its icon and payTypeN
	                // unchanged.
	                if(payInfos.get(i).getNote().equals("alipay")){
	                    imagePay1.setImageResource(R.drawable.zhifubao_dialog_icon);
	                    payType1 = "alipay";
	                }else if(payInfos.get(i).getNote().equals("wxpay")){
	                    imagePay1.setImageResource(R.drawable.wechat_dialog_icon);
	                    payType1 = "wxpay";
	                }else if(payInfos.get(i).getNote().equals("ylpay")){
	                    imagePay1.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType1 = "ylpay";
	                }else if(payInfos.get(i).getNote().equals("qqpay")){
	                    imagePay1.setImageResource(R.drawable.qq_pay);
	                    payType1 = "qqpay";
	                }else if(payInfos.get(i).getNote().equals("ybpay")){
	                    imagePay1.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType1 = "ybpay";
	                }else if(payInfos.get(i).getNote().equals("jypay")){
	                    imagePay1.setImageResource(R.drawable.visa_dialog_icon);
	                    payType1 = "jypay";
	                }
	            }else if(sort.equals("5")){
	                textPay2.setText(payInfos.get(i).getName());
	                layoutPay2.setVisibility(View.VISIBLE);
	                if(payInfos.get(i).getNote().equals("alipay")){
	                    imagePay2.setImageResource(R.drawable.zhifubao_dialog_icon);
	                    payType2 = "alipay";
	                }else if(payInfos.get(i).getNote().equals("wxpay")){
	                    imagePay2.setImageResource(R.drawable.wechat_dialog_icon);
	                    payType2 = "wxpay";
	                }else if(payInfos.get(i).getNote().equals("ylpay")){
	                    imagePay2.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType2 = "ylpay";
	                }else if(payInfos.get(i).getNote().equals("qqpay")){
	                    imagePay2.setImageResource(R.drawable.qq_pay);
	                    payType2 = "qqpay";
	                }else if(payInfos.get(i).getNote().equals("ybpay")){
	                    imagePay2.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType2 = "ybpay";
	                }else if(payInfos.get(i).getNote().equals("jypay")){
	                    imagePay2.setImageResource(R.drawable.visa_dialog_icon);
	                    payType2 = "jypay";
	                }
	            }else if(sort.equals("4")){
	                textPay3.setText(payInfos.get(i).getName());
	                layoutPay3.setVisibility(View.VISIBLE);
	                if(payInfos.get(i).getNote().equals("alipay")){
	                    imagePay3.setImageResource(R.drawable.zhifubao_dialog_icon);
	                    payType3 = "alipay";
	                }else if(payInfos.get(i).getNote().equals("wxpay")){
	                    imagePay3.setImageResource(R.drawable.wechat_dialog_icon);
	                    payType3 = "wxpay";
	                }else if(payInfos.get(i).getNote().equals("ylpay")){
	                    imagePay3.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType3 = "ylpay";
	                }else if(payInfos.get(i).getNote().equals("qqpay")){
	                    imagePay3.setImageResource(R.drawable.qq_pay);
	                    payType3 = "qqpay";
	                }else if(payInfos.get(i).getNote().equals("ybpay")){
	                    imagePay3.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType3 = "ybpay";
	                }else if(payInfos.get(i).getNote().equals("jypay")){
	                    imagePay3.setImageResource(R.drawable.visa_dialog_icon);
	                    payType3 = "jypay";
	                }
	            }else if(sort.equals("3")){
	                textPay4.setText(payInfos.get(i).getName());
	                layoutPay4.setVisibility(View.VISIBLE);
	                if(payInfos.get(i).getNote().equals("alipay")){
	                    imagePay4.setImageResource(R.drawable.zhifubao_dialog_icon);
	                    payType4 = "alipay";
	                }else if(payInfos.get(i).getNote().equals("wxpay")){
	                    imagePay4.setImageResource(R.drawable.wechat_dialog_icon);
	                    payType4 = "wxpay";
	                }else if(payInfos.get(i).getNote().equals("ylpay")){
	                    imagePay4.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType4 = "ylpay";
	                }else if(payInfos.get(i).getNote().equals("qqpay")){
	                    imagePay4.setImageResource(R.drawable.qq_pay);
	                    payType4 = "qqpay";
	                }else if(payInfos.get(i).getNote().equals("ybpay")){
	                    imagePay4.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType4 = "ybpay";
	                }else if(payInfos.get(i).getNote().equals("jypay")){
	                    imagePay4.setImageResource(R.drawable.visa_dialog_icon);
	                    payType4 = "jypay";
	                }
	            }else if(sort.equals("2")){
	                textPay5.setText(payInfos.get(i).getName());
	                layoutPay5.setVisibility(View.VISIBLE);
	                if(payInfos.get(i).getNote().equals("alipay")){
	                    imagePay5.setImageResource(R.drawable.zhifubao_dialog_icon);
	                    payType5 = "alipay";
	                }else if(payInfos.get(i).getNote().equals("wxpay")){
	                    imagePay5.setImageResource(R.drawable.wechat_dialog_icon);
	                    payType5 = "wxpay";
	                }else if(payInfos.get(i).getNote().equals("ylpay")){
	                    imagePay5.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType5 = "ylpay";
	                }else if(payInfos.get(i).getNote().equals("qqpay")){
	                    imagePay5.setImageResource(R.drawable.qq_pay);
	                    payType5 = "qqpay";
	                }else if(payInfos.get(i).getNote().equals("ybpay")){
	                    imagePay5.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType5 = "ybpay";
	                }else if(payInfos.get(i).getNote().equals("jypay")){
	                    imagePay5.setImageResource(R.drawable.visa_dialog_icon);
	                    payType5 = "jypay";
	                }
	            }else if(sort.equals("1")){
	                textPay6.setText(payInfos.get(i).getName());
	                layoutPay6.setVisibility(View.VISIBLE);
	                if(payInfos.get(i).getNote().equals("alipay")){
	                    imagePay6.setImageResource(R.drawable.zhifubao_dialog_icon);
	                    payType6 = "alipay";
	                }else if(payInfos.get(i).getNote().equals("wxpay")){
	                    imagePay6.setImageResource(R.drawable.wechat_dialog_icon);
	                    payType6 = "wxpay";
	                }else if(payInfos.get(i).getNote().equals("ylpay")){
	                    imagePay6.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType6 = "ylpay";
	                }else if(payInfos.get(i).getNote().equals("qqpay")){
	                    imagePay6.setImageResource(R.drawable.qq_pay);
	                    payType6 = "qqpay";
	                }else if(payInfos.get(i).getNote().equals("ybpay")){
	                    imagePay6.setImageResource(R.drawable.yinlian_dialog_icon);
	                    payType6 = "ybpay";
	                }else if(payInfos.get(i).getNote().equals("jypay")){
	                    imagePay6.setImageResource(R.drawable.visa_dialog_icon);
	                    payType6 = "jypay";
	                }
	            }
	        }
	    }else{
	        // Reached only when payInfos is null, meaning the launching Intent carried no "list"
	        // extra.
	        ShowToast(SelectPicPopupWindow.this, "网络小卡，请重新尝试~");
	    }
	}

	/**
	 * Dispatches on the clicked view's id. Each row case reads only its own payTypeN, so the code
	 * recorded by refreshPayList, not the row position, decides what is sent.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle ;
		switch (v.getId()) {
		// Row 1 shows the entry whose sort was "6". Each branch builds a fresh Bundle with the
		// amount, the same code as payType1 under "payment", and a display label under "type".
		case R.id.rl_pay1:
			// A "" or unrecognised payType1 matches none of these branches, so the tap leaves the
			// dialog open and starts nothing.
			if(payType1.equals("alipay")){
				 bundle = new Bundle();
				 bundle.putString("money",money);
				 bundle.putString("payment","alipay");
				 bundle.putString("type","支付宝");
				 // Uses the helper inherited from BaseActivity to open SelectPayment with this
				 // bundle. The label under "type" is fixed per code here, separate from the entry
				 // name shown in the row.
				 startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				 // Closing after the launch keeps this picker out of the back stack, so returning
				 // from SelectPayment does not show it again.
				 finish();
			}else if(payType1.equals("wxpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","wxpay");
				bundle.putString("type","微信支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType1.equals("ylpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ylpay");
				bundle.putString("type","银联快捷");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType1.equals("qqpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","qqpay");
				bundle.putString("type","QQ钱包");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType1.equals("ybpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ybpay");
				bundle.putString("type","易宝支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType1.equals("jypay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","jypay");
				bundle.putString("type","境外通道");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}
			// Without this break, a tap on row 1 would fall through into the row 2 checks.
			break;
		// Same handling as row 1, reading payType2 (the entry with sort "5").
		case R.id.rl_pay2:
			if(payType2.equals("alipay")){
				 bundle = new Bundle();
				 bundle.putString("money",money);
				 bundle.putString("payment","alipay");
				 bundle.putString("type","支付宝");
				 startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				 finish();
			}else if(payType2.equals("wxpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","wxpay");
				bundle.putString("type","微信支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType2.equals("ylpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ylpay");
				bundle.putString("type","银联快捷");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType2.equals("qqpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","qqpay");
				bundle.putString("type","QQ钱包");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType2.equals("ybpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ybpay");
				bundle.putString("type","易宝支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType2.equals("jypay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","jypay");
				bundle.putString("type","境外通道");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}
			break;
		// Same handling, reading payType3, which comes from the entry with sort "4".
		case R.id.rl_pay3:
			if(payType3.equals("alipay")){
				 bundle = new Bundle();
				 bundle.putString("money",money);
				 bundle.putString("payment","alipay");
				 bundle.putString("type","支付宝");
				 startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				 finish();
			}else if(payType3.equals("wxpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","wxpay");
				bundle.putString("type","微信支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType3.equals("ylpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ylpay");
				bundle.putString("type","银联快捷");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType3.equals("qqpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","qqpay");
				bundle.putString("type","QQ钱包");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType3.equals("ybpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ybpay");
				bundle.putString("type","易宝支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType3.equals("jypay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","jypay");
				bundle.putString("type","境外通道");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}
			break;
		// Same handling, reading payType4, which comes from the entry with sort "3".
		case R.id.rl_pay4:
			if(payType4.equals("alipay")){
				 bundle = new Bundle();
				 bundle.putString("money",money);
				 bundle.putString("payment","alipay");
				 bundle.putString("type","支付宝");
				 startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				 finish();
			}else if(payType4.equals("wxpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","wxpay");
				bundle.putString("type","微信支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType4.equals("ylpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ylpay");
				bundle.putString("type","银联快捷");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType4.equals("qqpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","qqpay");
				bundle.putString("type","QQ钱包");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType4.equals("ybpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ybpay");
				bundle.putString("type","易宝支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType4.equals("jypay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","jypay");
				bundle.putString("type","境外通道");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}
			break;
		// Row 5 reads payType5, from the entry with sort "2". The log line runs on every tap of
		// this row, whatever its code.
		case R.id.rl_pay5:
			Log.e("易宝","这里是易宝");
			if(payType5.equals("alipay")){
				 bundle = new Bundle();
				 bundle.putString("money",money);
				 bundle.putString("payment","alipay");
				 bundle.putString("type","支付宝");
				 startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				 finish();
			}else if(payType5.equals("wxpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","wxpay");
				bundle.putString("type","微信支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType5.equals("ylpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ylpay");
				bundle.putString("type","银联快捷");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType5.equals("qqpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","qqpay");
				bundle.putString("type","QQ钱包");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType5.equals("ybpay")){
				bundle = new Bundle();
				
				bundle.putString("money",money);

				bundle.putString("payment","ybpay");
				bundle.putString("type","易宝支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType5.equals("jypay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","jypay");
				bundle.putString("type","境外通道");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}
			break; 
			
		// Row 6 reads payType6, from the entry with sort "1". Like row 5, it logs before checking
		// the code.
		case R.id.rl_pay6:
			Log.e("境外","这里是境外");
			if(payType6.equals("alipay")){
				 bundle = new Bundle();
				 bundle.putString("money",money);
				 bundle.putString("payment","alipay");
				 bundle.putString("type","支付宝");
				 startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				 finish();
			}else if(payType6.equals("wxpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","wxpay");
				bundle.putString("type","微信支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType6.equals("ylpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ylpay");
				bundle.putString("type","银联快捷");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType6.equals("qqpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","qqpay");
				bundle.putString("type","QQ钱包");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType6.equals("ybpay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","ybpay");
				bundle.putString("type","易宝支付");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}else if(payType6.equals("jypay")){
				bundle = new Bundle();
				bundle.putString("money",money);
				bundle.putString("payment","jypay");
				bundle.putString("type","境外通道");
				startIntentPost(SelectPicPopupWindow.this, SelectPayment.class,bundle);
				finish();
			}
			
			break;
			

		// Cancel only closes the picker; nothing is passed on.
		case R.id.btn_cancel:
			finish();
			break;
		// Any other id is ignored, including clicks from views not registered with this listener.
		default:
			break;
		}
	}
}
