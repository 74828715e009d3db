/*
 * Shows a screen with a white title bar, a back arrow and a text field for a new nickname, and
 * reacts to two taps. initView must run after setContentView so that findViewById can find the
 * header and field views. onClick then routes each tap by view id: the back arrow leaves the
 * screen, and the confirm view shows a toast that repeats the entered text.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class NickName extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;

    private EditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nick_name);
        initView();
    }

    private void initView() {

        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("修改昵称");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        nickNameEdit = (EditText) findViewById(R.id.shop_my_nick_name_et);

        // The confirm view is wired without keeping a field, because onClick only needs its id.
        findViewById(R.id.shop_my_nick_name_ok_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.shop_my_nick_name_ok_tv: {
                // The text is read at tap time, so the toast shows whatever the field holds then,
                // including an empty string.
                ShowToast(NickName.this, "昵称修改为:" + nickNameEdit.getText().toString());
            }
            break;
        }
    }
}
