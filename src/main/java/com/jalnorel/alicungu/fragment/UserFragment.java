/*
 * Builds the "my" page for the logged-in user from the profile held in the UserManager singleton's
 * login session. onCreateView gets that manager and caches the account status before initViews
 * fills the merchant name, level label and avatar and registers this fragment as click listener on
 * each row. onClick sends each row id to an activity through openActivity. The offline-address and
 * feedback rows first pass checkAccountStatus, which reads the cached status. Logout asks for
 * confirmation, then finishes the main activity and ends the process.
 */
package com.jalnorel.alicungu.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.Bank_List_Activity;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.ContactUsActivity;
import com.jalnorel.alicungu.activity.FundRankingListActivity;
import com.jalnorel.alicungu.activity.InstructionsActivity;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.MerchantActivity;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.activity.MyRateActivity;
import com.jalnorel.alicungu.activity.MySuperiorActivity;
import com.jalnorel.alicungu.activity.NutritionColumnActivity;
import com.jalnorel.alicungu.activity.OfflineAddressActivity;
import com.jalnorel.alicungu.activity.PayPassWordActivity;
import com.jalnorel.alicungu.activity.ProjectIntroductionActivity;
import com.jalnorel.alicungu.activity.ReSetPayPWActivity;
import com.jalnorel.alicungu.activity.Update_SpreadActivity;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * One onClick serves every row wired in initViews, so each registered id needs a matching case
 * there.
 */
public class UserFragment extends BaseFragment implements android.view.View.OnClickListener {
    private TextView merchNameText; //商户名
    private TextView titleText; //标题
    private TextView levelText; //等级
    private ImageView headImage; //头像
    private UserManager userManager;
    /**
     * Set only by loadUserStatus, which runs once per view creation, so a status change on the
     * server is not seen here until the view is rebuilt.
     */
    private String status; //账号状态
    private String name;//名字
    private ProgressDialog progressDialog;// 更新时显示对话框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_user, null);
        ViewUtils.inject(this, view);
        //初始化
        userManager = UserManager.getInstance(getActivity());

        // Non-cancelable, so the back key cannot dismiss it while it is showing.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在检查更新,请稍候...");
        progressDialog.setCancelable(false);
        // Must run before any row can be tapped, because checkAccountStatus calls equals on the
        // cached status.
        loadUserStatus();
        initViews(view);
        return view;
    }

    /**
     * 读取账号状态
     */
    private void loadUserStatus() {
        status = userManager.getLoginSession().getProfile().getStatus();
    }

    void initViews(View v) {
        merchNameText = (TextView) v.findViewById(R.id.me_text_tel);
        // A null or empty merchant name shows the placeholder "未命名" rather than a blank line.
        if (userManager.getLoginSession().getProfile().getMerch_name() != null && !userManager.getLoginSession().getProfile().getMerch_name().equals("")) {
            merchNameText.setText(userManager.getLoginSession().getProfile().getMerch_name());
        } else {
            merchNameText.setText("未命名");
        }
        headImage = (ImageView) v.findViewById(R.id.me_img_head);
        name = userManager.getLoginSession().getProfile().getName();
        // The numeric level code picks the avatar below, while the level name and accurate status
        // pick the text label.
        String levelCode = userManager.getLoginSession().getProfile().getLevel().getLevel();
        String levelName = userManager.getLoginSession().getProfile().getLevel().getName();
        String level = "";
        // The label is chosen in this order. An accurate status of "1" always gives "准主管", because
        // each of the first three tests requires it not to be "1". Otherwise 合伙人 maps to 主管, 超级合伙人
        // to 经理, and 主管 stays 主管. Any other name gets "店主" appended; for example, name "村长" with
        // accurate status "0" shows "当前等级：村长店主". equals is called on both values, so neither may
        // be null.
        if (userManager.getLoginSession().getProfile().getLevel().getName().equals("合伙人")
                && !userManager.getLoginSession().getProfile().getAccurate_status().equals("1")) {
            level = "主管";
        } else if (userManager.getLoginSession().getProfile().getLevel().getName().equals("超级合伙人")
                && !userManager.getLoginSession().getProfile().getAccurate_status().equals("1")) {
            level = "经理";
        } else if (userManager.getLoginSession().getProfile().getLevel().getName().equals("主管")
                && !userManager.getLoginSession().getProfile().getAccurate_status().equals("1")) {
            level = "主管";
        } else {
            if (userManager.getLoginSession().getProfile().getAccurate_status().equals("1")) {
                level = "准主管";
            } else {
                level = userManager.getLoginSession().getProfile().getLevel().getName() + "店主";
            }
        }
        levelText = (TextView) v.findViewById(R.id.me_text_leve);
        levelText.setText("当前等级：" + level);
        // Codes "1" to "4" each have their own avatar. "5", "6" and any other code, including an
        // unexpected one, share the super-partner icon.
        if (levelCode.toString().equals("1")) {
            headImage.setImageResource(R.drawable.fragment_icon);
        } else if (levelCode.toString().equals("2")) {
            headImage.setImageResource(R.drawable.suzerain_icon);
        } else if (levelCode.toString().equals("3")) {
            headImage.setImageResource(R.drawable.village_head_icon);
        } else if (levelCode.toString().equals("4")) {
            headImage.setImageResource(R.drawable.partner_icon);
        } else if (levelCode.toString().equals("5")) {
            headImage.setImageResource(R.drawable.super_partner_icon);
        } else if (levelCode.toString().equals("6")) {
            headImage.setImageResource(R.drawable.super_partner_icon);
        } else {
            headImage.setImageResource(R.drawable.super_partner_icon);
        }

        titleText = (TextView) v.findViewById(R.id.head_text_middle);
        titleText.setText("我的");
        // The header's left image is hidden by default in the shared header and is made visible
        // here to act as a back button, closing the host activity.
        v.findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);

        // Every id registered below has a case in onClick; the switch has no default, so an id
        // added here without a case would silently do nothing.
        v.findViewById(R.id.head_img_left).setOnClickListener(this);
        v.findViewById(R.id.my_collection_rl).setOnClickListener(this);
        v.findViewById(R.id.my_commercial_rl).setOnClickListener(this);
        v.findViewById(R.id.my_bill_rl).setOnClickListener(this);
        v.findViewById(R.id.my_msg_rl).setOnClickListener(this);
        v.findViewById(R.id.activity_my_share).setOnClickListener(this);
        v.findViewById(R.id.activity_my_rate).setOnClickListener(this);
        v.findViewById(R.id.activity_my_bank_list).setOnClickListener(this);
        v.findViewById(R.id.activity_my_guanliyuan).setOnClickListener(this);
        v.findViewById(R.id.activity_my_alicungu).setOnClickListener(this);
        v.findViewById(R.id.my_explain_rl).setOnClickListener(this);
        v.findViewById(R.id.my_about_rl).setOnClickListener(this);
        v.findViewById(R.id.activity_projects_list).setOnClickListener(this);
        v.findViewById(R.id.activity_my_nutrition).setOnClickListener(this);
        v.findViewById(R.id.activity_my_love_ranking_list).setOnClickListener(this);
        v.findViewById(R.id.activity_offline_address).setOnClickListener(this);
        v.findViewById(R.id.my_feedback_rl).setOnClickListener(this);
        v.findViewById(R.id.my_text_logout).setOnClickListener(this);
        v.findViewById(R.id.pay_password_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Most rows open an activity directly. Only the offline-address and feedback rows are
        // gated by account status, and pay password branches on a global flag.
        switch (view.getId()) {
            case R.id.head_img_left: //返回键
                getActivity().finish();
                break;
            case R.id.my_collection_rl://资料
                openActivity(getActivity(), My_Info_ListActivity.class);
                break;
            case R.id.my_commercial_rl://商户
                openActivity(getActivity(), MerchantActivity.class);
                break;
            case R.id.my_bill_rl://账单
                openActivity(getActivity(), BillActivity.class);
                break;
            case R.id.my_msg_rl://消息
                openActivity(getActivity(), MessageCenterActivity.class);
                break;
            case R.id.activity_my_share: //我的推广
                openActivity(getActivity(), Update_SpreadActivity.class);
                break;
            case R.id.activity_my_rate:    //费率
                openActivity(getActivity(), MyRateActivity.class);
                break;
            case R.id.activity_projects_list: //项目介绍
                openActivity(getActivity(), ProjectIntroductionActivity.class);
                break;
            case R.id.activity_my_bank_list://我的银行卡
                openActivity(getActivity(), Bank_List_Activity.class);
                break;
            case R.id.activity_offline_address:    //线下地址
                // Opens only when checkAccountStatus returns true; otherwise that method has
                // already shown a dialog explaining why.
                if (checkAccountStatus()) {
                    openActivity(getActivity(), OfflineAddressActivity.class);
                }
                break;
            case R.id.activity_my_guanliyuan: //我的上级
                openActivity(getActivity(), MySuperiorActivity.class);
                break;
            case R.id.activity_my_nutrition:    //营养栏
                openActivity(getActivity(), NutritionColumnActivity.class);
                break;
            case R.id.activity_my_love_ranking_list://爱心排行榜
                openActivity(getActivity(), FundRankingListActivity.class);
                break;
            case R.id.my_feedback_rl://意见反馈
                // The feedback page is a web view. MoreWebActivity receives the page under the
                // "url" key and the header text under "title". For a profile id of 42 the url is
                // AppConfig.baseUrl + "wap.php?m=message&a=add&usid=42".
                if (checkAccountStatus()) {
                    Bundle bundle = new Bundle();
                    LoginSession session = UserManager.getInstance(getActivity()).getLoginSession();
                    bundle.putString("url", AppConfig.baseUrl + "wap.php?m=message&a=add&usid=" + session.getProfile().getId());
                    bundle.putString("title", "意见反馈");
                    openActivity(getActivity(), MoreWebActivity.class, bundle);
                }
                break;
            // AppConfig.payPasswordStatus is a static value read at tap time, unlike the cached
            // account status, so a change made by another screen takes effect on the next tap.
            case R.id.pay_password_rl://支付密码
                // A payPasswordStatus of "0" opens the first-time setup screen. Any other value
                // opens the reset screen.
                if (AppConfig.payPasswordStatus.equals("0")) {
                    openActivity(getActivity(), PayPassWordActivity.class);
                } else {
                    openActivity(getActivity(), ReSetPayPWActivity.class);
                }
                break;
            case R.id.my_about_rl://联系我们
                openActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.activity_my_alicungu://商城
                openActivity(getActivity(), ShopMainActivity.class);
                break;
            case R.id.my_explain_rl://使用说明
                openActivity(getActivity(), InstructionsActivity.class);
                break;
            case R.id.my_text_logout: //退出
                showLogoutDialog();
                break;
        }
    }

    //退出
    private void showLogoutDialog() {
        // Confirming finishes MainActivity through its static reference, when set, and then
        // System.exit(0) ends the whole process, closing every other activity and dropping
        // in-memory state. onCancel does nothing here.
        LoadingDialog d = new LoadingDialog(getActivity(), "安全退出", 2, new LoadingDialog.DialogListener() {
            @Override
            public void onConfirm() {
                // 关闭主界面
                if (MainActivity.currentActivity != null) {
                    MainActivity.currentActivity.finish();
                }
                System.exit(0);
            }

            @Override
            public void onCancel() {

            }
        });
        TextView txtLogout = new TextView(getActivity());
        txtLogout.setText("确定要退出登录吗？");
        // getDimension already returns pixels for the current density, so the size is applied as
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        float textSize = txtLogout.getResources().getDimension(R.dimen.font_size_xlarge);
        txtLogout.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtLogout.setTextColor(Color.parseColor("#000000"));
        txtLogout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The confirmation text is supplied as the dialog's content view instead of a plain
        // message.
        d.showContent(txtLogout);
    }


    //账号状态
    private Boolean checkAccountStatus() {
        // Status "2" means under review, "-1" frozen and "0" profile incomplete; each returns
        // false after showing its dialog. Any other value, for example "1", returns true and the
        // caller opens its page.
        Boolean ok = true;
        Log.e("status=", status);
        // equals is called on the cached status, so a null status throws here instead of returning
        // a result.
        if (status.equals("2")) {
            //审核中
            ok = false;
            ScreenUtils.showDialog(getActivity(),
                    "您的资料正在审核中，请耐心等待!",
                    new LoadingDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (status.equals("-1")) { //账号冻结
            ok = false;
            ScreenUtils.showDialog(getActivity(),
                    "您的账号已冻结，请联系客服!",
                    new LoadingDialog.DialogListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (status.equals("0")) {
            ok = false;
            ScreenUtils.showDialog(getActivity(),
                    "您的资料未完善，请先完善!",
                    new LoadingDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // Only the incomplete-profile dialog acts on confirm, sending the user
                            // to the profile list so they can finish it. The other two dialogs
                            // just close.
                            openActivity(getActivity(), My_Info_ListActivity.class); //进入资料页
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            ok = true;
        }
        return ok;
    }
}
