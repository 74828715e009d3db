/*
 * Shows a payment receipt: the logged-in user's name, the payment method, the order id and the
 * amount. These come from the starting intent's extras order_id, pay_name and money, and from
 * UserManager. The back key is swallowed, so the only way out is the 完成 button, which opens
 * MainActivity and finishes this screen.
 */
package com.jalnorel.alicungu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.UserManager;

public class PaySuccess extends BaseActivity {
    private TextView titleText, doneText;
    private TextView nameText;
    private TextView moneyText;
    private TextView orderIdText,payWayText;

    private UserManager userSession;
    private String orderId, payName, money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_results);
        userSession = UserManager.getInstance(this);
        // The starting intent must carry extras, because getExtras is used without a check. A
        // missing key yields a null string.
        orderId = getIntent().getExtras().getString("order_id");
        payName = getIntent().getExtras().getString("pay_name");
        money = getIntent().getExtras().getString("money");
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("支付成功");
        doneText = (TextView) findViewById(R.id.head_text_right);
        doneText.setVisibility(View.VISIBLE);
        doneText.setText("完成");
        doneText.setTextColor(Color.parseColor("#ffffff"));
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(PaySuccess.this, MainActivity.class);
                finish();
            }
        });

        nameText = (TextView) findViewById(R.id.wx_pay_results_name);
        // Needs a login session with a profile, read through UserManager.
        nameText.setText(userSession.getLoginSession().getProfile().getName());

        payWayText = (TextView) findViewById(R.id.pay_way_name_tv);
        payWayText.setText(payName);

        orderIdText = (TextView) findViewById(R.id.wx_pay_results_on);
        orderIdText.setText(orderId);

        moneyText = (TextView) findViewById(R.id.wx_pay_results_money);
        // Money "12.50" shows as ￥12.50元. The string is shown as passed, with no number
        // formatting.
        moneyText.setText("￥"+ money +"元");

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes the back key-down, so the back key never closes this
            // activity.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
