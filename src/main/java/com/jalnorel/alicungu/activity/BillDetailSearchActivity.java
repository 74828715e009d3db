/*
 * Collects search criteria for one of the three bill-detail tabs and passes them on. The tab index
 * arrives as extra current (0, 1 or 2, or -1 if absent) and sets both the title and which inputs
 * show. Indexes 0 and 1 use a start and end date picked in a dialog at the bottom of the screen; 2
 * uses a phone text field. Confirming checks the input, sends the criteria on as an activity start
 * and a broadcast, then finishes this screen.
 */
package com.jalnorel.alicungu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.view.MyDatePicker;

/**
 * 交易明细(三者)搜索
 * 
 * */
public class BillDetailSearchActivity extends BaseActivity implements View.OnClickListener {

    /** 当前搜索的类型：收款,结算,分润 */
    private int searchType;
    private TextView titleText;
    private TextView confirmText;

    private TextView startTimeText;
    private TextView endTimeText;
    private MyDatePicker datePicker;
    private EditText searchInput;
    /** 区分开始时间和结束时间点击 */
    private boolean isStartTime;
    /** 开始和结束的日期 */
    private String startDate, endDate;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_search);
        // For -1 or any other value no case matches, so the date row and phone field keep their
        // layout visibility and initViews sets no title.
        searchType = getIntent().getIntExtra("current", -1);
        initViews();
        switch (searchType) {
            case 0:
            case 1:
                findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.ll_date).setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must run after searchType is read, because the title switch depends on it.
     */
    private void initViews() {
        findViewById(R.id.img_left).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setVisibility(View.VISIBLE);
        switch (searchType) {
            case 0:
                titleText.setText("收款搜索");
                break;
            case 1:
                titleText.setText("结算搜索");
                break;
            case 2:
                titleText.setText("分润搜索");
                break;
        }
        confirmText = (TextView) findViewById(R.id.head_text_right);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setText("确认");
        confirmText.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.tv_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_endtime);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.ed_search);

    }

    /**
     * Builds a new dialog and MyDatePicker on each call and replaces the dialog and datePicker
     * fields, so the sure and cancel buttons act on the dialog shown last. Callers call show()
     * themselves.
     */
    private void showDateDialog() {
        dialog = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.select_date_dialog, null);
        datePicker = (MyDatePicker) view.findViewById(R.id.myTimerPicker);
        view.findViewById(R.id.cancel_dia_btn).setOnClickListener(this);
        view.findViewById(R.id.sure_dia_btn).setOnClickListener(this);
        window.setContentView(view);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);// 设置对话框置底部显示
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_starttime:
                // isStartTime tells the sure button which text view to fill.
                isStartTime = true;
                showDateDialog();
                dialog.show();
                break;
            case R.id.tv_endtime:
                isStartTime = false;
                showDateDialog();
                dialog.show();
                break;
            case R.id.img_left:
                finish();
                break;
            case R.id.head_text_right:
                // 确认搜索
                Intent intent = new Intent();
                intent.setClass(this, SearchResultActivity.class);
                intent.putExtra("current", searchType);
                // For tab 2 only the trimmed phone is sent; no date extras are added.
                if (searchType == 2) {
                    if (InputValidator.getInstance().isEmpty(
                            searchInput.getText().toString().trim())) {
                        Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        intent.putExtra("phone", searchInput.getText().toString().trim());
                    }
                } else if (searchType == 0 || searchType == 1) {
                    // The check reads the visible text views, but the extras come from startDate
                    // and endDate. The sure button sets these from the same views, so the two
                    // agree. Any other searchType skips the check and starts the search with only
                    // the current extra.
                    if (InputValidator.getInstance()
                            .isEmpty(startTimeText.getText().toString().trim())
                            || InputValidator.getInstance().isEmpty(
                                    endTimeText.getText().toString().trim())) {
                        Toast.makeText(this, "请选择起止日期", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        intent.putExtra("start_date", startDate);
                        intent.putExtra("end_date", endDate);
                    }
                }
                startActivity(intent);
                // The action is set after startActivity, so only the broadcast carries
                // "search_key". It is a copy with the same extras as the started activity, without
                // its component, so the bill fragments' receivers get it.
                intent = new Intent(intent).setComponent(null);
                intent.setAction("search_key");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.cancel_dia_btn:
                dialog.dismiss();
                break;
            case R.id.sure_dia_btn:
                dialog.dismiss();
                // The picked date goes through the text view and is trimmed, so startDate or
                // endDate holds exactly what is displayed.
                String time = datePicker.getDate();
                if (isStartTime) {
                    startTimeText.setText(time);
                    startDate = startTimeText.getText().toString().trim();
                } else {
                    endTimeText.setText(time);
                    endDate = endTimeText.getText().toString().trim();
                }
                break;

        }
    }

}
