/*
 * Lets the logged-in user bind a bank card. The screen shows the profile's name and a masked ID
 * number, fetches the list of banks, lets the user pick one from a drop-down popup and posts the
 * card details. onCreate builds the progress dialog before initViews and loadBankList, because
 * both the list load and the submit show it. loadBankList fills the parallel bankNames and
 * bankCodes arrays, which the picker and the submit read, the submit through selectedBankCode. A
 * server reply is acted on only after its RSA signature check passes: a failed check ends the
 * process, and success opens the card list and closes this screen.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.BankItem;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ListPopupHelper;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;

import java.util.ArrayList;
import java.util.Map;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameText, idCardText, bankSelectText, okText, bindBankText;
    private EditText cardNoEdit, phoneEdit;
    private UserManager userManager;
    private LinearLayout bankSelectLayout;
    private ImageView backImage;
    private ProgressDialog progressDialog;
    /**
     * Bank display names, with bankCodes below as a parallel array; loadBankList fills both
     * together, so index i of one matches index i of the other. Both stay null until the list has
     * loaded.
     */
    private String[] bankNames;
    private String[] bankCodes;
    /**
     * Code sent as credit_num. It is set to the first bank when the list loads and replaced on
     * each pick, and submit refuses to run while it is null.
     */
    private String selectedBankCode;
    private ArrayList<BankItem> bankList;
    private ListPopupHelper bankPicker; // 选择银行的弹出列表
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        userManager = UserManager.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        // The dialog has to exist before this call, since loadBankList shows it straight away.
        initViews();
        loadBankList();
    }

    /**
     * Binds the views and makes this activity the click listener for the back image, the bank row
     * and the confirm text. It also fills the name, the ownership hint and the masked ID number
     * from the login session profile.
     */
    void initViews() {
        nameText = (TextView) findViewById(R.id.activity_text_name);
        nameText.setText(userManager.getLoginSession().getProfile().getName());
        bindBankText = (TextView) findViewById(R.id.tv_bind_bank);
        bankSelectText = (TextView) findViewById(R.id.tv_select_bank);
        phoneEdit = (EditText) findViewById(R.id.activity_edit_phone_num);
        idCardText = (TextView) findViewById(R.id.activity_text_idcard);
        cardNoEdit = (EditText) findViewById(R.id.activity_edit_bank_card);

        // header back 按钮
        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        bankSelectLayout = (LinearLayout) findViewById(R.id.layout_select_bank);
        bankSelectLayout.setOnClickListener(this);

        // 确认按钮
        okText = (TextView) findViewById(R.id.activity_add_text_ok);
        okText.setOnClickListener(this);

        // header title
        TextView titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("添加银行卡");
        nameText.setText(userManager.getLoginSession().getProfile().getName());
        bindBankText.setText("*请绑定" + userManager.getLoginSession().getProfile().getName() + "本人名下的银行卡");
        // Only the masked form is shown here; submit sends the full number taken straight from the
        // profile, not this text.
        idCardText.setText(maskCardNo(userManager.getLoginSession().getProfile().getCard_no()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select_bank:
                // If the bank list has not arrived yet, a tap retries the load instead of opening
                // a picker with nothing to show.
                if (bankNames == null) {
                    loadBankList();
                    break;
                }
                // Each pick copies the name and the code at the same index, which keeps the shown
                // text and the sent code in step.
                bankPicker = new ListPopupHelper(this, bankNames, new ListPopupHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        bankSelectText.setText(bankNames[index]);
                        selectedBankCode = bankCodes[index];
                        bankPicker.dismiss();
                    }
                });
                popupWindow = bankPicker.getPopupWindow();
                // The popup is as wide as the bank text and half the screen height less 50 pixels,
                // and it drops 5 pixels below the text.
                popupWindow.setWidth(bankSelectText.getWidth());
                popupWindow.setHeight(ScreenUtils.getScreenHeight(this) / 2 - 50);
                popupWindow.showAsDropDown(bankSelectText, 0, 5);
                break;
            case R.id.activity_add_text_ok:       // 提交按钮
                submitBankCard();
                break;
            case R.id.head_img_left:
                finish();
                break;
        }
    }

    /**
     * Checks that every field is filled and a bank code is chosen, then posts the card. The
     * confirm view stays unclickable from the send until a reply or an error arrives, so a second
     * tap cannot post twice.
     */
    private void submitBankCard() {
        String phoneNo = phoneEdit.getText().toString().trim();

        if (phoneNo.length() <= 0 ||
                nameText.getText().toString().trim().length() <= 0 ||
                cardNoEdit.getText().toString().trim().length() <= 0 ||
                bankSelectText.getText().toString().trim().length() <= 0 ||
                idCardText.getText().toString().trim().length() <= 0 ||
                phoneEdit.getText().toString().trim().length() <= 0 || selectedBankCode == null) {
            ShowToast(this, "请将信息填写完整");
        } else {
            okText.setClickable(false);
            progressDialog.show();
            final RequestQueue requestQueue = requestQueue();
            Map<String, String> params = RequestParams2.getBaseParams(this);
            params.put("name", nameText.getText().toString());
            params.put("credit_no", cardNoEdit.getText().toString());
            // credit_type carries the bank's display name and credit_num its code; card_no is the
            // full ID number from the profile.
            params.put("credit_type", bankSelectText.getText().toString());
            params.put("card_no", userManager.getLoginSession().getProfile().getCard_no());
            params.put("mobile", phoneEdit.getText().toString());
            params.put("credit_num", selectedBankCode);
            GsonRequest<BaseResponse> jsObjRequest =
                    new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.bankCardAddUrl, BaseResponse.class,
                            new Response.Listener<BaseResponse>() {
                                @Override
                                public void onResponse(BaseResponse response) {
                                    // Re-enabled before the signature check, so the form can be
                                    // submitted again after a non-success code.
                                    okText.setClickable(true);
                                    if (RsaSignatureVerifier.verify(response.getResult().getSign(),response.getResult().getNonstr())) {
                                        // Code 10000 counts as success; any other code shows the
                                        // server's message and leaves the form filled for another
                                        // try.
                                        if (response.getResult().getCode() == 10000) {
                                            ShowToast(AddBankCardActivity.this, "添加成功!");
                                            startIntent(AddBankCardActivity.this, Bank_List_Activity.class);
                                            finish();
                                        } else {
                                            ShowToast(AddBankCardActivity.this, response.getResult().getMsg());
                                        }
                                        progressDialog.dismiss();
                                    }
                                    else{
                                        Toast.makeText(AddBankCardActivity.this, "验签失败，退出程序", Toast.LENGTH_SHORT).show();
                                        System.exit(0);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowToast(AddBankCardActivity.this, error.toString());
                            progressDialog.dismiss();
                            okText.setClickable(true);
                        }
                    }, params);
            // Sets a 20 s timeout and one retry. With a multiplier of 1.0, Volley adds the timeout
            // to itself, so the retry waits up to 40 s.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            requestQueue.add(jsObjRequest);
        }
    }

    /**
     * 证件号只显示前四位和后四位
     *
     */
    public String maskCardNo(String cardNo) {
        // Keeps the first and last four characters: "123456789012345678" becomes "1234****5678".
        // From five to seven characters the two parts overlap, so "ABCDEF" gives "ABCD****CDEF".
        // At four characters or fewer both parts stay empty and the result is just "****".
        int len = cardNo.length();
        String head = "";
        String tail = "";
        if (len > 4) {
            head = cardNo.substring(0, 4);
            tail = cardNo.substring(len - 4, len);
        }
        return head + "****" + tail;
    }

    /**
     * 加载银行列表
     *
     */
    private void loadBankList() {
        // Fetches the bank list through ApiClient with request code 99. On success it rebuilds
        // both arrays from the BankItem list and preselects the first bank, so the form can be
        // submitted without opening the picker.
        progressDialog.show();
        ApiRequest request = new ApiRequest(ApiUrls.ckBankListUrl, null, this, 99);
        ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object response) {
                // The callback hands over an untyped object that is cast to the bank list; a null
                // result leaves the arrays as they were.
                bankList = (ArrayList<BankItem>) response;
                if (bankList != null) {
                    bankNames = new String[bankList.size()];
                    bankCodes = new String[bankList.size()];
                    for (int i = 0; i < bankList.size(); i++) {
                        bankNames[i] = bankList.get(i).getName();
                        bankCodes[i] = bankList.get(i).getNum();
                    }
                    // An empty list leaves the bank text and selectedBankCode unchanged, so submit
                    // keeps refusing until a bank is available.
                    if (bankNames.length > 0) {
                        bankSelectText.setText(bankNames[0]);
                        selectedBankCode = bankCodes[0];
                    }
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure2(String errMsg) {
                Toast.makeText(AddBankCardActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });


    }
}
