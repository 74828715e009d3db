/*
 * Lists the user's profile sections with a status label for each and opens the matching screen
 * when a row is tapped. loadProfileStatus copies the statuses from the saved login session into
 * static AppConfig fields, and refreshStatusText turns them into labels. onRestart repeats both
 * steps, so changes made in a child screen show on return, such as the session saved after face
 * recognition. The video and face rows appear only when AppConfig.videoSwitch or faceSwitch is
 * "1". onResume uses the same switches to decide which statuses must all be under review before it
 * shows a waiting dialog, or all incomplete before it prompts the user.
 */
package com.jalnorel.alicungu.activity.audit;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.IDCardAndBankActivity;
import com.jalnorel.alicungu.activity.OnLineServiceActivity;
import com.jalnorel.alicungu.activity.onlineshop.ApplyForMerchantQRActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.LoadingDialog;

public class My_Info_ListActivity extends BaseActivity implements View.OnClickListener {


    private TextView title;
    /**
     * Row containers; each click is routed through onClick by view id.
     */
    private RelativeLayout merchantLayout, bankLayout, photoLayout, yibaoLayout, faceRecognitionLayout, idLayout, bankVerifyLayout;
    /**
     * Status labels; statusText shows the yibao status.
     */
    private TextView bankStateText, idStateText, faceStateText, statusText, videoStateText;
    private UserManager userManager;

    /**
     * Overall profile status from the session, also copied into AppConfig.status.
     */
    private String status;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        userManager = UserManager.getInstance(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍候...");
        // Runs before initViews because initViews ends with refreshStatusText, which reads the
        // AppConfig values set here.
        loadProfileStatus();
        initViews();


    }

    /**
     * Writes into static fields, so the values outlive this activity and stay readable elsewhere
     * until the next load overwrites them.
     */
    private void loadProfileStatus() {
        userManager = UserManager.getInstance(this);
        status = userManager.getLoginSession().getProfile().getStatus();
        AppConfig.status = status;
        AppConfig.infoStatus = userManager.getLoginSession().getProfile().getStatus_data().getInfo();// 0未完善1已完善2审核中
        AppConfig.bankInfoStatus = userManager.getLoginSession().getProfile().getStatus_data().getBank_info();// 0未完善1已完善2审核中
        AppConfig.imgStatus = userManager.getLoginSession().getProfile().getStatus_data().getImg();// 0未完善1已完善2审核中
        AppConfig.videoStatus = userManager.getLoginSession().getProfile().getStatus_data().getVideo();// 0未完善1已完善2审核中
        // Read only as zero versus non-zero when displayed.
        AppConfig.ybStatus = userManager.getLoginSession().getProfile().getYb_status();
    }


    private void initViews() {
        title = (TextView) findViewById(R.id.head_text_middle);
        title.setText("个人资料");

        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);


        idStateText = (TextView) findViewById(R.id.self_info_id_state);
        bankStateText = (TextView) findViewById(R.id.self_info_bank_state);
        faceStateText = (TextView) findViewById(R.id.self_info_face_recognition_state);
        videoStateText = (TextView) findViewById(R.id.up_video_state);

        statusText = (TextView) findViewById(R.id.activity_info_text_satue_three);

        merchantLayout = (RelativeLayout) findViewById(R.id.actvity_info_merchant_message);
        bankLayout = (RelativeLayout) findViewById(R.id.actvity_info_rela_bank);
        photoLayout = (RelativeLayout) findViewById(R.id.actvity_info_rela_photo);
        yibaoLayout = (RelativeLayout) findViewById(R.id.actvity_info_rela_yibao);


        idLayout = (RelativeLayout) findViewById(R.id.self_info_id_rl);
        bankVerifyLayout = (RelativeLayout) findViewById(R.id.self_info_bank_rl);
        faceRecognitionLayout = (RelativeLayout) findViewById(R.id.self_info_face_recognition_rl);
        // Compares against "1"; any other value, such as "0", hides the video row.
        if (AppConfig.videoSwitch.equals("1")) {
            findViewById(R.id.up_video_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.up_video_rl).setVisibility(View.GONE);
        }

        if (AppConfig.faceSwitch.equals("1")) {
            findViewById(R.id.self_info_face_recognition_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.self_info_face_recognition_rl).setVisibility(View.GONE);
        }
        refreshStatusText();
    }

    /**
     * Maps each status to a label: 1 complete, 2 under review, 0 incomplete; any other value
     * leaves the label's previous text. setOnClickListener replaces rather than adds, so repeated
     * calls from onRestart still leave one listener per row.
     */
    private void refreshStatusText() {
        merchantLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        yibaoLayout.setOnClickListener(this);
        // The listener is attached even when the row is hidden by the switch.
        findViewById(R.id.up_video_rl).setOnClickListener(this);
        findViewById(R.id.online_service_rl).setOnClickListener(this);
        idLayout.setOnClickListener(this);
        bankVerifyLayout.setOnClickListener(this);
        faceRecognitionLayout.setOnClickListener(this);

        if (AppConfig.infoStatus == 1)
            idStateText.setText("已完善");
        else if (AppConfig.infoStatus == 2)
            idStateText.setText("审核中");
        else if (AppConfig.infoStatus == 0)
            idStateText.setText("未完善");

        if (AppConfig.bankInfoStatus == 1)
            bankStateText.setText("已完善");
        else if (AppConfig.bankInfoStatus == 2)
            bankStateText.setText("审核中");
        else if (AppConfig.bankInfoStatus == 0)
            bankStateText.setText("未完善");

        // The face-recognition label follows imgStatus, the same field the face row checks before
        // opening FaceRecognitionActivity.
        if (AppConfig.imgStatus == 1)
            faceStateText.setText("已完善");
        else if (AppConfig.imgStatus == 2)
            faceStateText.setText("审核中");
        else if (AppConfig.imgStatus == 0)
            faceStateText.setText("未完善");

        if (AppConfig.videoStatus == 1)
            videoStateText.setText("已完善");
        else if (AppConfig.videoStatus == 2)
            videoStateText.setText("审核中");
        else if (AppConfig.videoStatus == 0)
            videoStateText.setText("未完善");
        // Only 0 reads as incomplete; any other value, e.g. 2, shows complete.
        if (AppConfig.ybStatus == 0) {
            statusText.setText("未完善");
        } else {
            statusText.setText("已完善");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.self_info_id_rl:
                startIntent(My_Info_ListActivity.this, SelfIdVerifyActivity.class);
                break;
            case R.id.self_info_bank_rl:
                startIntent(My_Info_ListActivity.this, BankVerifyActivity.class);
                break;
            case R.id.up_video_rl:
                startIntent(My_Info_ListActivity.this, RecordVideoActivity.class);
                break;
            case R.id.self_info_face_recognition_rl:
                // An approved status (1) blocks re-entry. Otherwise identity and bank must each be
                // 1 or 2; e.g. info 2 and bank 0 shows the prompt instead of opening the screen.
                if (AppConfig.imgStatus == 1) {
                    ShowToast(this, "您已审核通过");
                } else {
                    if (AppConfig.infoStatus != 0 && AppConfig.bankInfoStatus != 0) {
                        startIntent(this, FaceRecognitionActivity.class);
                    } else {
                        ShowToast(this, "请先完善身份验证和结算账户信息");
                    }
                }

                break;
            case R.id.actvity_info_merchant_message:
                startIntent(My_Info_ListActivity.this, ApplyForMerchantQRActivity.class);
                break;
            case R.id.actvity_info_rela_photo:
                Bundle bundle = new Bundle();
                // Passed as a string, e.g. imgStatus 2 becomes "2".
                bundle.putString("state_img", "" + AppConfig.imgStatus);
                startIntentPost(My_Info_ListActivity.this, IDCardAndBankActivity.class, bundle);
                break;
            case R.id.online_service_rl:
                startIntent(My_Info_ListActivity.this, OnLineServiceActivity.class);
                break;
            case R.id.actvity_info_rela_yibao:
                startIntent(My_Info_ListActivity.this, YiBaoDataActivity.class);
                break;
            case R.id.head_img_left:
                onBackPressed();
                break;

        }
    }


    /**
     * Runs after onCreate and after every onRestart, so it sees freshly loaded statuses. The
     * switches pick which statuses count: video only adds videoStatus, face only adds imgStatus,
     * both add both, and neither checks only identity and bank. If every counted status is 2, the
     * waiting dialog appears; if every one is 0, a toast appears. Any mix shows nothing, e.g. face
     * only with info 2, bank 2, img 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //首先判断是否有小视频开启和人脸识别开启
        if (AppConfig.videoSwitch.equals("1") && !AppConfig.faceSwitch.equals("1")) {//有小视频但没有人脸识别
            //如果各项都是2说明都是审核中，则弹出对话框让客户耐心等待
            if (AppConfig.infoStatus == 2 && AppConfig.bankInfoStatus == 2 && AppConfig.videoStatus == 2) {
                // Both callbacks are empty; the dialog only informs the user and then closes.
                LoadingDialog loadingDialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView textView = new TextView(My_Info_ListActivity.this);
                textView.setText("您的申请已提交，我们将在1-3个工作人员进行人工审核。请耐心等待!");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);
            } else if (AppConfig.infoStatus == 0 && AppConfig.bankInfoStatus == 0 && AppConfig.videoStatus == 0) {
                ShowToast(My_Info_ListActivity.this, "请完善资料!");
            }
        } else if (AppConfig.faceSwitch.equals("1") && !AppConfig.videoSwitch.equals("1")) {
            // Face only: imgStatus takes the place of videoStatus in both checks.
            if (AppConfig.infoStatus == 2 && AppConfig.bankInfoStatus == 2 && AppConfig.imgStatus == 2) {
                LoadingDialog loadingDialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView textView = new TextView(My_Info_ListActivity.this);
                textView.setText("您的申请已提交，我们将在1-3个工作人员进行人工审核。请耐心等待!");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);
            } else if (AppConfig.infoStatus == 0 && AppConfig.bankInfoStatus == 0 && AppConfig.imgStatus == 0) {
                ShowToast(My_Info_ListActivity.this, "请完善资料!");
            }
        } else if (AppConfig.videoSwitch.equals("1") && AppConfig.faceSwitch.equals("1")) {
            // Both switches on: all four statuses must agree for either message to appear.
            if (AppConfig.infoStatus == 2 && AppConfig.bankInfoStatus == 2 && AppConfig.videoStatus == 2 && AppConfig.imgStatus == 2) {
                LoadingDialog loadingDialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView textView = new TextView(My_Info_ListActivity.this);
                textView.setText("您的申请已提交，我们将在1-3个工作人员进行人工审核。请耐心等待!");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);
            } else if (AppConfig.infoStatus == 0 && AppConfig.bankInfoStatus == 0 && AppConfig.videoStatus == 0 && AppConfig.imgStatus == 0) {
                ShowToast(My_Info_ListActivity.this, "请完善资料!");
            }
        } else {
            // Neither switch is "1": only identity and bank are checked.
            if (AppConfig.infoStatus == 2 && AppConfig.bankInfoStatus == 2) {
                LoadingDialog loadingDialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView textView = new TextView(My_Info_ListActivity.this);
                textView.setText("您的申请已提交，我们将在1-3个工作人员进行人工审核。请耐心等待!");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);
            } else if (AppConfig.infoStatus == 0 && AppConfig.bankInfoStatus == 0) {
                ShowToast(My_Info_ListActivity.this, "请完善资料!");
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (userManager != null) {
            loadProfileStatus();
            refreshStatusText();
        }
    }

}
