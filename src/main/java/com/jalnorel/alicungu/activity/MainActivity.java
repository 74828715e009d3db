/*
 * Hosts the four bottom tabs of the main screen and switches their fragments inside main_content.
 * On creation it copies status values from the saved login session into AppConfig fields, restores
 * tab fragments by tag after recreation, checks the first tab and shows it. showTab hides every
 * fragment it holds, then shows the chosen one or adds it on first use, so each tab fragment is
 * created once and then reused. A static reference to the running instance is kept while that
 * instance is alive.
 */
package com.jalnorel.alicungu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.fragment.O2OMainFragment;
import com.jalnorel.alicungu.fragment.ShareWebFragment;
import com.jalnorel.alicungu.fragment.UserFragment;
import com.jalnorel.alicungu.fragment.WalletFragment;
import com.jalnorel.alicungu.info.RealData;
import com.jalnorel.alicungu.info.ListResponseWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:页面主控制
 */
public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager fragmentManager;
    private O2OMainFragment o2oFragment;
    private WalletFragment walletFragment;
    private ShareWebFragment shareFragment;
    private UserFragment userFragment;
    private UserManager userSession;
    private RealData realData;
    private List<ListResponseWrapper> tabItems = new ArrayList<ListResponseWrapper>();
    /**
     * Cleared in onDestroy only when it still points to this instance, so a newer instance's
     * reference is not wiped out.
     */
    public static Activity currentActivity;
    @ViewInject(R.id.main_bottom_tabs)
    private RadioGroup bottomTabs;

    @ViewInject(R.id.main_collection)
    private RadioButton collectionTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Injection must run before bottomTabs and collectionTab are used below.
        ViewUtils.inject(this);
        currentActivity = this;
        initUserState();

        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the tab fragments itself; looking them up
        // by tag stops showTab from adding second copies.
        if (savedInstanceState != null) {
            o2oFragment = (O2OMainFragment) fragmentManager.findFragmentByTag("tab_o2o");
            walletFragment = (WalletFragment) fragmentManager.findFragmentByTag("tab_wallet");
            shareFragment = (ShareWebFragment) fragmentManager.findFragmentByTag("tab_share");
            userFragment = (UserFragment) fragmentManager.findFragmentByTag("tab_user");
        }
        //默认进来是首页状态
        collectionTab.setChecked(true);
        bottomTabs.setOnCheckedChangeListener(this);
        showTab(0);
    }

    private void initUserState() {
        userSession = UserManager.getInstance(this);
        // A saved login session with a profile must exist here, since each status value is read
        // from it into AppConfig fields.
        realData = userSession.getLoginSession().getProfile().getReal_data();
        AppConfig.status = userSession.getLoginSession().getProfile().getStatus();
        AppConfig.infoStatus = userSession.getLoginSession().getProfile().getStatus_data().getInfo();
        AppConfig.imgStatus = userSession.getLoginSession().getProfile().getStatus_data().getImg();
        AppConfig.bankInfoStatus = userSession.getLoginSession().getProfile().getStatus_data().getBank_info();
        AppConfig.videoStatus = userSession.getLoginSession().getProfile().getStatus_data().getVideo();
        AppConfig.ybStatus = userSession.getLoginSession().getProfile().getYb_status();
        // Pay password status, real name and card number are copied only when present, so a
        // missing value leaves whatever AppConfig already held.
        if (userSession.getLoginSession().getProfile().getPaypasswordstatus()!=null){
            AppConfig.payPasswordStatus=userSession.getLoginSession().getProfile().getPaypasswordstatus();
        }

        if (realData != null) {
            if (realData.getName() != null) {
                AppConfig.realName = userSession.getLoginSession().getProfile().getReal_data().getName();
            }
            if (realData.getCard_no() != null) {
                AppConfig.cardNo = userSession.getLoginSession().getProfile().getReal_data().getCard_no();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_collection:
                showTab(0);
                break;
            case R.id.main_wallet:
                showTab(1);
                break;
            case R.id.main_upgrade:
                showTab(2);
                break;
            case R.id.main_user:
                //我的
                showTab(3);
                break;
        }
    }

    public void showTab(int index) {
        FragmentTransaction transation = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the selected tab visible after commit;
        // an index outside 0 to 3 hides them all and shows nothing.
        hideAllFragments(transation);
        switch (index) {
            case 0:
                if (o2oFragment == null) {
                    o2oFragment = new O2OMainFragment();
                    // These tags match the names looked up in onCreate after recreation.
                    transation.add(R.id.main_content, o2oFragment, "tab_o2o");
                } else {
                    transation.show(o2oFragment);
                }
                break;
            case 1:
                if (walletFragment == null) {
                    walletFragment = new WalletFragment();
                    transation.add(R.id.main_content, walletFragment, "tab_wallet");
                } else {
                    transation.show(walletFragment);
                }
                break;
            case 2:
                if (shareFragment == null) {
                    shareFragment = new ShareWebFragment();
                    transation.add(R.id.main_content, shareFragment, "tab_share");
                } else {
                    transation.show(shareFragment);
                }
                break;
            case 3:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transation.add(R.id.main_content, userFragment, "tab_user");
                } else {
                    transation.show(userFragment);
                }
                break;
        }
        transation.commit();
    }

    private void hideAllFragments(FragmentTransaction transation) {
        if (o2oFragment != null) {
            transation.hide(o2oFragment);
        }
        if (walletFragment != null) {
            transation.hide(walletFragment);
        }
        if (shareFragment != null) {
            transation.hide(shareFragment);
        }
        if (userFragment != null) {
            transation.hide(userFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version check runs on every return to this screen, not only on creation.
        checkVersion(this, false);

    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly, without the double-press confirmation used on the
        // login screen.
        finish();

    }
}
