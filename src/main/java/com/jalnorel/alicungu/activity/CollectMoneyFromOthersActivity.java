/*
 * Collects a third party's name, ID card number, phone and bank card number for a QR payment. It
 * forwards them to WeChatPayQRActivity with is_other set to 1, together with the qr_url, money and
 * ptid it received. No field is checked here, so empty inputs are passed on as empty strings.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

/**
 * 间接二维码收款
 * 
 * */
public class CollectMoneyFromOthersActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleText;
    private ImageView backImage;
    private EditText nameEdit, idCardEdit, phoneEdit, bankNumEdit;
    private TextView nextText;
    private String qrUrl;
    private String money;
    private String ptid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_money_from_others_layout);
        // The screen must be started with an extras bundle, because getExtras() is dereferenced
        // directly; each missing key falls back to an empty string.
        qrUrl = getIntent().getExtras().getString("qr_url", "");
        money = getIntent().getExtras().getString("money", "");
        ptid = getIntent().getExtras().getString("ptid", "");
        initViews();

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("向他人收款");
        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        nameEdit = (EditText) findViewById(R.id.others_name_et);
        idCardEdit = (EditText) findViewById(R.id.others_id_card_et);
        phoneEdit = (EditText) findViewById(R.id.others_phone_et);
        bankNumEdit = (EditText) findViewById(R.id.others_bank_num);
        nextText = (TextView) findViewById(R.id.tv_next);
        nextText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.tv_next:
                submitInfo();
                break;
        }
    }

    /**
     * 发送他人收款信息
     */
    private void submitInfo() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String bankNum = bankNumEdit.getText().toString().trim();
        // The bundle reuses the incoming key names qr_url, money and ptid, so those received
        // values pass through unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("qr_url", qrUrl);
        bundle.putString("money", money);
        bundle.putString("ptid", ptid);
        bundle.putString("is_other", "1");
        bundle.putString("other_name", name);
        bundle.putString("other_id_card", idCard);
        bundle.putString("other_phone", phone);
        bundle.putString("card_num", bankNum);
        startIntentPost(this, WeChatPayQRActivity.class, bundle);
    }

}
