/*
 * Lists the user's bank cards from the card data held by UserManager, and lets the header's add
 * text open the add-card screen. The adapter is rebuilt from that data in onCreate and onRestart.
 * onResume posts message 1000, so the adapter's refreshCards runs each time the screen comes back
 * to the foreground.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.BankCardAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.UserManager;

public class Bank_List_Activity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private UserManager userManager;
    private TextView addText;
    private BankCardAdapter bankAdapter;
    private ImageView backImage;

    /**
     * Handler on the main looper; message 1000 is the only one it acts on.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1000:
                    bankAdapter.refreshCards();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_listview);
        userManager = UserManager.getInstance(this);
        initViews();
        loadBankCards();
    }

    void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        TextView titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("我的银行卡");
        findViewById(R.id.head_img_left).setOnClickListener(this);
        addText = (TextView) findViewById(R.id.head_tv_right);
        addText.setOnClickListener(this);
        addText.setVisibility(View.VISIBLE);
        addText.setText("添加");

        // header back 按钮
        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHandler.sendEmptyMessage(1000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadBankCards();
    }

    private void loadBankCards() {
        bankAdapter = new BankCardAdapter(this, userManager.getBankCardData().getList());
        listView.setAdapter(bankAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.head_tv_right:
                startIntent(this, AddBankCardActivity.class);
                // This list closes when the add screen opens; after a successful bind, the add
                // screen opens a new list.
                finish();
                break;
        }
    }
}
