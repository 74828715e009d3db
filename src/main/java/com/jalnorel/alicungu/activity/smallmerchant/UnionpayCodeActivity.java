/*
 * Shows a QR code built from the payment URL passed in the intent, with the amount, the settled
 * amount after fees and the card that will pay. onCreate only copies the intent extras into
 * fields. Each onResume posts a request for the user's card list. Only a response that passes
 * signature verification and carries code 10000 stores the list and runs initViews, which builds
 * the screen and selects the first card. The selected card's number, name and flag sit in fields
 * shared by initViews, the card dialog, the double-tap handler and the upward-swipe handler. The
 * double tap sends them with the extras straight to the confirmation screen, while the swipe goes
 * through the scanner first and onActivityResult forwards its result.
 */
package com.jalnorel.alicungu.activity.smallmerchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.AddBankCardActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.base.MultiClickListener;
import com.jalnorel.alicungu.bank.UserBankData;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.UserBankResponse;
import com.jalnorel.alicungu.info.BankCardInfo2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.QrCodeEncoder;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.sign.TripleDesCipher;
import com.google.zxing.ui.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Description : 接收二维码银联支付URL
 * PackageName : com.jalnorel.alicungu.activity.smallmerchant
 */
public class UnionpayCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from intent extras in onCreate, each defaulting to the string "0" when its key is
     * absent; bankNum, bankName and isYlpayNew instead describe the currently chosen card and are
     * set by initViews or by tapping a row in the card dialog.
     */
    private String money, qrcodeUrl, jumpUrl, ptid, constant, payPasswordVer, needBindCard, isSmsVer, isNeedCvn, payUrl, isYlpayNew, bankNum, bankName, feeRate, feeStatic;
    private TextView headTitle, payMoney, clearingMoney, feeText, bankNameText, bankNumText;
    private ImageView headLeftImage, qrImageView;
    private Bitmap qrBitmap;
    /**
     * Card list from the last accepted list response; it stays null until then, which is why
     * initViews runs only from the response handler and showBankDialog is reachable only through a
     * listener that initViews registers.
     */
    private UserBankData bankCardList;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points to this instance, so an older instance finishing does not wipe a newer one's
     * reference.
     */
    public static Activity currentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unionpay_code_layout);
        currentActivity = this;
        // getExtras() is dereferenced directly, so the starting intent must carry an extras
        // bundle.
        money = this.getIntent().getExtras().getString("money", "0");
        qrcodeUrl = this.getIntent().getExtras().getString("qrcode_url", "0");
        jumpUrl = this.getIntent().getExtras().getString("jump_url", "0");
        ptid = this.getIntent().getExtras().getString("ptid", "0");
        feeRate = this.getIntent().getExtras().getString("fee_rate", "0");
        feeStatic = this.getIntent().getExtras().getString("fee_static", "0");
        constant = this.getIntent().getExtras().getString("constant", "0");
        payPasswordVer = this.getIntent().getExtras().getString("is_paypassword_ver", "0");
        needBindCard = this.getIntent().getExtras().getString("need_bindcard", "0");
        isSmsVer = this.getIntent().getExtras().getString("is_sms_ver", "0");
        isNeedCvn = this.getIntent().getExtras().getString("is_need_cvn", "0");
        payUrl = this.getIntent().getExtras().getString("pay_url", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes a card added in AddBankCardActivity show up on return;
        // each accepted response reruns initViews, which resets the selection to the first card in
        // the list.
        loadBankCards();
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        headTitle = (TextView) findViewById(R.id.head_text_middle);
        headTitle.setText("银联支付");
        headLeftImage = (ImageView) findViewById(R.id.head_img_left);
        headLeftImage.setVisibility(View.VISIBLE);
        headLeftImage.setOnClickListener(this);
        payMoney = (TextView) findViewById(R.id.pay_code_money);
        payMoney.setText(money + "(元)");
        clearingMoney = (TextView) findViewById(R.id.pay_clearing_money);
        // Settled amount is money × (1 − feeRate) − feeStatic, formatted to two decimals; for
        // example money "100", feeRate "0.006" and feeStatic "2" give 100 × 0.994 − 2 = 97.40, and
        // a non-numeric extra makes Float.parseFloat throw NumberFormatException.
        clearingMoney.setText(String.format("%.2f", Float.parseFloat(money) * (1 - Float.parseFloat(feeRate)) - Float.parseFloat(feeStatic)) + "(元)");
        qrImageView = (ImageView) findViewById(R.id.pay_code_iv);

        feeText = (TextView) findViewById(R.id.unionpay_code_fee_tv);
        // Prints the rate times 100 as a float, then "%+" and the fixed fee as given, e.g. feeRate
        // "0.25" and feeStatic "2" show "25.0%+2".
        feeText.setText((Float.parseFloat(feeRate) * 100) + "%+" + feeStatic);
        bankNameText = (TextView) findViewById(R.id.unionpay_bank_name_tv);
        bankNumText = (TextView) findViewById(R.id.unionpay_bank_num_tv);

        // Takes the first card of the list; an empty list throws here, the exception is only
        // printed and bankNum keeps its earlier value, which is null on the first load and so
        // shows the add-card prompt.
        try {
            bankNum = TripleDesCipher.decrypt(bankCardList.getList().get(0).getCredit_no());
            bankName = bankCardList.getList().get(0).getCredit_type();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
        * 判断用户是否添加银行卡
        * */
        if (bankNum == null || bankNum.equals("")) {
            bankNameText.setText("请点此添加银行卡!");
        } else {
            bankNameText.setText(bankCardList.getList().get(0).getCredit_type());
            // Masks the number down to its first and last four digits, e.g. 6222021234567890
            // becomes 6222****7890.
            bankNumText.setText(bankNum.substring(0, 4) + "****" + bankNum.substring(bankNum.length() - 4, bankNum.length()));
            isYlpayNew = bankCardList.getList().get(0).getIs_ylpaynew();
        }
        findViewById(R.id.unionpay_bank_dialog_rl).setOnClickListener(this);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        //二维码大小
        int qrSize = screenWidth / 2 + 10;
        //创建二维码图片
        qrBitmap = new QrCodeEncoder().encode(qrcodeUrl, qrSize);
        qrImageView.setImageBitmap(qrBitmap);
        // Copies the drawing cache into a new bitmap before disabling the cache, because disabling
        // it discards the cached bitmap; the copy is saved only when the view shows a
        // BitmapDrawable, named after the current time in milliseconds, and returning false leaves
        // the long press unconsumed.
        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qrImageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(qrImageView.getDrawingCache());
                qrImageView.setDrawingCacheEnabled(false);
                if (qrImageView.getDrawable() instanceof BitmapDrawable) {
                    saveQrImage(bitmap, System.currentTimeMillis() + "");
                }
                return false;
            }
        });
        // Single taps do nothing; a double tap with a chosen card opens the confirmation screen
        // with this page's payment extras plus the card, but without qrcode_url, and with no card
        // it only shows a toast.
        qrImageView.setOnTouchListener(new MultiClickListener(new MultiClickListener.ClickCallback() {
            @Override
            public void onSingleClick() {

            }

            @Override
            public void onDoubleClick() {
                if (bankNum != null && !bankNum.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money", money);
                    bundle.putString("jump_url", jumpUrl);
                    bundle.putString("ptid", ptid);
                    Log.e("ptid=", ptid);
                    bundle.putString("constant", constant);
                    bundle.putString("is_paypassword_ver", payPasswordVer);
                    bundle.putString("need_bindcard", needBindCard);
                    bundle.putString("is_sms_ver", isSmsVer);
                    bundle.putString("is_need_cvn", isNeedCvn);
                    bundle.putString("bank_num", bankNum);
                    bundle.putString("bank_name", bankName);
                    bundle.putString("pay_url", payUrl);
                    bundle.putString("is_ylpaynew", isYlpayNew);
                    startIntentPost(UnionpayCodeActivity.this, UnionpayConfirmPayment.class, bundle);
                } else {
                    ShowToast(UnionpayCodeActivity.this, "请添加银行卡!");
                }

            }
        }));

    }

    /*
    * 按钮监听
    * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.unionpay_bank_dialog_rl:
                showBankDialog();
                break;
        }
    }

    /**
     * Positions of the last ACTION_DOWN and ACTION_UP, compared in onTouchEvent to classify a
     * swipe by its distance in pixels.
     */
    float touchDownY = 0.0f;
    float touchUpY = 0.0f;
    float touchDownX = 0.0f;
    float touchUpX = 0.0f;

    /**
     * 监听触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touch events that no view in the layout consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            touchUpY = event.getY();
            // Vertical checks come first, and only an upward swipe of more than 50 pixels acts,
            // e.g. down at y=800 and up at y=700 gives 100; it opens the scanner with the same
            // extras as the double tap plus qrcode_url, while the downward and sideways branches
            // are empty.
            if (touchDownY - touchUpY > 50) {
                if (bankNum == null || bankNum.equals("")) {
                    ShowToast(UnionpayCodeActivity.this, "请添加银行卡!");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("money", money);
                    bundle.putString("qrcode_url", qrcodeUrl);
                    bundle.putString("jump_url", jumpUrl);
                    bundle.putString("ptid", ptid);
                    bundle.putString("constant", constant);
                    bundle.putString("is_paypassword_ver", payPasswordVer);
                    bundle.putString("need_bindcard", needBindCard);
                    bundle.putString("is_sms_ver", isSmsVer);
                    bundle.putString("is_need_cvn", isNeedCvn);
                    bundle.putString("bank_num", bankNum);
                    bundle.putString("bank_name", bankName);
                    bundle.putString("pay_url", payUrl);
                    bundle.putString("is_ylpaynew", isYlpayNew);
                    // Request code 1 is the value onActivityResult checks before forwarding the
                    // scan.
                    startActivityForResult(new Intent(this, CaptureActivity.class).putExtras(bundle), 1);
                    overridePendingTransition(R.anim.buttom_in, R.anim.buttom_out);
                }
            } else if (touchUpY - touchDownY > 50) {

            } else if (touchDownX - touchUpX > 50) {

            } else if (touchUpX - touchDownX > 50) {

            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * 扫码结果：扫到的银联二维码连同本页的支付信息，去确认支付
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes whatever extras the scanner's result intent carries and sets qrcode_url to the
        // scanned text from CaptureActivity.EXTRA_RESULT before opening the confirmation screen; a
        // cancelled scan or a null intent does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            bundle.putString("qrcode_url", data.getStringExtra(CaptureActivity.EXTRA_RESULT));
            startIntentPost(this, UnionpayConfirmPayment.class, bundle);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into DCIM/Camera on external storage, then inserts
     * it into MediaStore and broadcasts a media-scanner request so gallery apps list the file. A
     * failure while writing shows the failure toast and returns before the gallery steps, and the
     * finally block closes the stream on both paths. Any Throwable from the remaining steps is
     * rethrown unchecked through rethrowUnchecked.
     */
    public void saveQrImage(Bitmap bmp, String name) {
        try {
            String root = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            FileOutputStream fos = null;
            File file = null;
            String path = null;
            try {
                file = new File(root, name + ".jpg");
                path = file.toString();
                fos = new FileOutputStream(path);
                if (null != fos) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShowToast(this, "二维码保存失败");
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            MediaStore.Images.Media.insertImage(getContentResolver(), bmp, path, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            ShowToast(this, "二维码保存成功");
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Description :  弹出银行卡列表对话框
     */
    void showBankDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.bank_dailog, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dailog_linear_bank);
        TextView textView_add = (TextView) view.findViewById(R.id.dailog_rela_add_tv);
        textView_add.setVisibility(View.VISIBLE);
        (view.findViewById(R.id.dailog_rela_add_ll)).setVisibility(View.GONE);
        textView_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIntent(UnionpayCodeActivity.this, AddBankCardActivity.class);
                dialog.dismiss();
            }
        });
        ArrayList<BankCardInfo2> list = bankCardList.getList();
        // A null list yields zero rows, leaving only the add entry.
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            Log.e("取出i=", i + "");
            View viewitem = LayoutInflater.from(this).inflate(R.layout.select_bank_item, null);
            RelativeLayout itemLayout = (RelativeLayout) viewitem.findViewById(R.id.dailog_rela_bankitem);
            TextView textView = (TextView) viewitem.findViewById(R.id.dailog_text_bankname);
            // A row whose number fails to decrypt or mask throws inside this try and is simply
            // left out, so one bad card does not stop the dialog; the captured finals are copied
            // into the page's card fields only when that row is tapped.
            try {
                String itemNum = TripleDesCipher.decrypt(list.get(i).getCredit_no());
                textView.setText(list.get(i).getCredit_type() + " 银行卡(" + itemNum.substring(itemNum.length() - 4, itemNum.length()) + ")");
                final String creditType = bankCardList.getList().get(i).getCredit_type();
                final String decryptedNum = TripleDesCipher.decrypt(bankCardList.getList().get(i).getCredit_no());
                final String ylPayNew = bankCardList.getList().get(i).getIs_ylpaynew();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bankNameText.setText(creditType);
                        bankNumText.setText(decryptedNum.substring(0, 4) + "****" + decryptedNum.substring(decryptedNum.length() - 4, decryptedNum.length()));
                        bankNum = decryptedNum;
                        bankName = creditType;
                        isYlpayNew = ylPayNew;
                        dialog.dismiss();
                    }
                });
                linearLayout.addView(viewitem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Content goes onto the window after all rows are added, sized to wrap its content.
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /*方法描述：请求解析
    请求地址:ApiUrls.ylBankCardListUrl
    请求方式：post
    请求参数: Map<String, String> :ptid,common
    回调方法:void  handleResponse (UserBankResponse response)
    */
    void loadBankCards() {
        // Posts RequestParams2's base parameters plus ptid; the listener checks the response's
        // sign against its nonstr with RsaSignatureVerifier, and on a failed check only shows the
        // signature failure notice, leaving the screen as it was.
        RequestQueue mQueue = requestQueue();
        Map<String, String> map = RequestParams2.getBaseParams(UnionpayCodeActivity.this);
        map.put("ptid", ptid);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, ApiUrls.ylBankCardListUrl, UserBankResponse.class, new Response.Listener<UserBankResponse>() {
            @Override
            public void onResponse(UserBankResponse response) {
                handleResponse(response);
            }

            public void handleResponse(UserBankResponse response) {
                //响应数据验签
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    // Only result code 10000 stores the data and builds the views; any other code
                    // shows the server message as a toast, so on the first load the page stays
                    // unbuilt.
                    if (response.getResult().getCode() == 10000) {
                        bankCardList = response.getData();
                        initViews();
                    } else {
                        ShowToast(UnionpayCodeActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(UnionpayCodeActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast(UnionpayCodeActivity.this, "网络连接错误，请重新尝试");
            }
        }, map);
        // One retry after the 20-second timeout, and the backoff multiplier 1.0 keeps the retry's
        // timeout at 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));//设置超时时间
        mQueue.add(request);
    }

    /**
     * Casting to the unchecked type variable throws a checked Throwable without a throws clause;
     * the declared RuntimeException return only lets callers write "throw rethrowUnchecked(...)",
     * since the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
