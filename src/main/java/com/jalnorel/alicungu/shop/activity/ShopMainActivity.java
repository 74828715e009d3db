/*
 * Hosts the shop's four bottom tabs (store, wallet, cart, my center) in one content container,
 * swapping fragments through FragmentManager transactions driven by the RadioGroup listener. On
 * creation it recovers tagged fragments after a recreate and shows the store tab. It also requests
 * the shop home data to decide whether to show a dismissible advert image, and copies the
 * logged-in user's profile status fields into static AppConfig values. Back presses are
 * intercepted to ask for logout confirmation, and confirming posts a logout request that closes
 * the activity once it answers or fails.
 */
package com.jalnorel.alicungu.shop.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.fragment.WalletFragment;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.RealData;
import com.jalnorel.alicungu.shop.entity.ShopHomeResponse;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;
import com.jalnorel.alicungu.shop.fragment.ShopStoreFragment;
import com.jalnorel.alicungu.shop.fragment.ShoppingCartFragment;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 主界面
 *
 */
public class ShopMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 界面布局变量定义
     */
    @ViewInject(R.id.shop_main_bottom_tabs)
    private RadioGroup bottomTabs;
    /**
     * Obtained in onCreate before the first showFragment call; every tab switch begins a
     * transaction on it.
     */
    private FragmentManager fragmentManager;
    private ImageButton adButton;
    /* Fragment 变量定义 */
    private ShopStoreFragment storeFragment;
    /**
     * Each tab fragment stays null until its tab is first shown or until it is found by tag after
     * recreation; hideAllFragments skips the null ones.
     */
    private WalletFragment walletFragment;
    private ShoppingCartFragment cartFragment;
    private ShopMyCenterFragment myCenterFragment;

    /**
     * 周期方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shop_main);
        ViewUtils.inject(this);
        /* 界面初始化 */
        fragmentManager = this.getSupportFragmentManager();
        // After a recreate the manager already holds the fragments, so they are looked up by the
        // same tags showFragment adds them with; without this, showFragment would add a second
        // copy of a tab.
        if (savedInstanceState != null) {
            storeFragment = (ShopStoreFragment) fragmentManager.findFragmentByTag("store");
            walletFragment = (WalletFragment) fragmentManager.findFragmentByTag("wallet");
            cartFragment = (ShoppingCartFragment) fragmentManager.findFragmentByTag("cart");
            myCenterFragment = (ShopMyCenterFragment) fragmentManager.findFragmentByTag("my");
        }
        // The store radio is checked before the listener is attached, so this does not reach
        // onCheckedChanged; the store fragment is shown explicitly by showFragment(0) below.
        this.storeRadio.setChecked(true);
        this.bottomTabs.setOnCheckedChangeListener(this);

        /* 显示选中的Fragment */
        this.showFragment(0);
        initAdvertisement();
        LoadUserProfile();
    }

    private UserManager sessionManager;
    private RealData realNameInfo;

    /**
     * Copies status values from the stored login session profile into static AppConfig fields for
     * other screens to read; it requires a login session whose profile and status data are
     * present.
     */
    private void LoadUserProfile() {
        sessionManager = UserManager.getInstance(this);
        realNameInfo = sessionManager.getLoginSession().getProfile().getReal_data();

        AppConfig.status = sessionManager.getLoginSession().getProfile().getStatus();
        AppConfig.infoStatus = sessionManager.getLoginSession().getProfile().getStatus_data().getInfo();
        AppConfig.imgStatus = sessionManager.getLoginSession().getProfile().getStatus_data().getImg();
        AppConfig.bankInfoStatus = sessionManager.getLoginSession().getProfile().getStatus_data().getBank_info();
        AppConfig.videoStatus = sessionManager.getLoginSession().getProfile().getStatus_data().getVideo();
        AppConfig.ybStatus = sessionManager.getLoginSession().getProfile().getYb_status();
        // The pay-password status is only overwritten when the profile carries one, so an earlier
        // AppConfig value survives a null.
        if (sessionManager.getLoginSession().getProfile().getPaypasswordstatus()!=null)
        {
            AppConfig.payPasswordStatus = sessionManager.getLoginSession().getProfile().getPaypasswordstatus();
        }

        // Real-name data is optional; name and card number are each copied only when present,
        // otherwise the previous AppConfig values stay.
        if(realNameInfo != null)
        {
            if(realNameInfo.getName()!=null){
                AppConfig.realName=sessionManager.getLoginSession().getProfile().getReal_data().getName();
            }
            if (realNameInfo.getCard_no()!=null){
                AppConfig.cardNo=sessionManager.getLoginSession().getProfile().getReal_data().getCard_no();
            }

        }
    }
    /**
     * Names the SharedPreferences file that records whether the advert was already shown; it is
     * static and reassigned on each initAdvertisement call.
     */
    public static String timeStamp = "";
    private boolean isFirstLaunch;

    /*
    * 开通商城
    * **/
    private void initAdvertisement() {
        // Requests the shop home data and, when the mall switch is on, shows the advert image at
        // most once per preferences file; tapping the image hides it.
        adButton = (ImageButton) findViewById(R.id.shop_main_ad);
        // Keeps the first five digits of the current Unix time in seconds, e.g. 1234567890 becomes
        // "12345", so the value changes every 100000 seconds (about 27.8 hours) and each new value
        // names a fresh preferences file whose "first" flag reads as true.
        timeStamp = String.valueOf(System.currentTimeMillis() / 1000).substring(0, 5);
        Log.e("时间戳", timeStamp);
        //Volley异步网络请求
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<ShopHomeResponse> jsonRequest = new GsonRequest<ShopHomeResponse>(Request.Method.POST, ApiUrls.goodsIndexUrl, ShopHomeResponse.class,
                new Response.Listener<ShopHomeResponse>() {
                    @Override
                    public void onResponse(ShopHomeResponse response) {
                        // The response is only acted on when its signature and nonce pass RSA
                        // verification; otherwise the failure notice is shown and the advert is
                        // left untouched.
                        boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                        if (verified) {
                            // Result codes other than 10000 leave the advert button in the state
                            // the layout gave it.
                            if(response.getResult().getCode() == 10000){
                                if(response.getData().getMallswitch()!=null&&response.getData().getMallswitch().equals("1")){
                                    //1代表开
                                    SharedPreferences preferences = getSharedPreferences(timeStamp, Activity.MODE_PRIVATE);
                                    // Defaults to true, so the first read of a new preferences
                                    // file counts as a first launch.
                                    isFirstLaunch= preferences.getBoolean("first", true);
                                    if (isFirstLaunch) {
                                        SharedPreferences.Editor edit = getSharedPreferences(timeStamp, Activity.MODE_PRIVATE).edit();
                                        if ((isFirstLaunch)) {
                                            edit.putBoolean("first", false);
                                        }
                                        // The flag is committed synchronously before the image is
                                        // shown, so later responses in the same five-digit window
                                        // skip the advert.
                                        edit.commit();
                                        /*弹框*/
                                        adButton.setVisibility(View.VISIBLE);
                                        // The advert path in the response is relative and is
                                        // joined to AppConfig.baseUrl.
                                        ImageDisplayHelper.setImage(ShopMainActivity.this, AppConfig.baseUrl + response.getData().getAd(), adButton);
                                }
                                }else{
                                    // Any mall switch value other than "1", including null, hides
                                    // the advert.
                                    adButton.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // 数据验签失败，提示用户或者结束程序
                            SignFailureNotice.show(ShopMainActivity.this);
                        }
                    }

                }, new Response.ErrorListener() {
            // Network and parse errors are ignored, leaving the advert as the layout set it.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params);
        queue.add(jsonRequest);
        /* 关闭广告 */
        adButton.setOnClickListener(new View.OnClickListener() {
            // The dismiss listener is attached right away, independent of whether the response has
            // arrived.
            @Override
            public void onClick(View v) {
                adButton.setVisibility(View.GONE);
            }
        });
    }

    @ViewInject(R.id.shop_main_store)
    private RadioButton storeRadio;

    /**
     * 底部导航选项卡选择监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each bottom radio button id to the tab index that showFragment expects; unknown ids
        // do nothing.
        switch (checkedId) {
            case R.id.shop_main_store:
                this.showFragment(0);
                break;
            case R.id.shop_main_wallet:
                this.showFragment(1);
                break;
            case R.id.shop_main_shopping_cart:
                this.showFragment(2);
                break;
            case R.id.shop_main_my:
                this.showFragment(3);
                break;
            default:
                break;
        }
    }

    /**
     * 显示选中的Fragment
     */
    public void showFragment(int idx) {
        // Every existing fragment is hidden first, so only the selected one is visible after
        // commit. Each tab is created and added once, then only shown again.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (idx) {
            case 0:
                // A null field means the tab was neither added before nor recovered by tag, so it
                // is created and added under the tag onCreate looks up; otherwise the hidden
                // instance is shown again.
                if (storeFragment == null) {
                    storeFragment = new ShopStoreFragment();
                    transaction.add(R.id.shop_main_content, storeFragment, "store");
                } else {
                    transaction.show(storeFragment);
                }
                break;
            case 1:
                if (walletFragment == null) {
                    walletFragment = new WalletFragment();
                    transaction.add(R.id.shop_main_content, walletFragment, "wallet");
                } else {
                    transaction.show(walletFragment);
                }
                break;
            case 2:
                if (cartFragment == null) {
                    cartFragment = new ShoppingCartFragment();
                    transaction.add(R.id.shop_main_content, cartFragment, "cart");
                } else {
                    transaction.show(cartFragment);
                }
                break;
            case 3:
                // Unlike the other tabs, the my-center tab is removed and replaced by a new
                // instance on every selection, so its content is rebuilt each time it is opened.
                if (myCenterFragment != null) {
                    transaction.remove(myCenterFragment);
                }
                myCenterFragment = new ShopMyCenterFragment();
                transaction.add(R.id.shop_main_content, myCenterFragment, "my");
                break;
            default:
                break;
        }
        // commit() schedules the transaction on the main thread rather than applying it at once.
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        // Only fragments that exist are hidden; the caller's transaction then shows or adds
        // exactly one of them.
        if (storeFragment != null) {
            fragmentTransaction.hide(storeFragment);
        }
        if (walletFragment != null) {
            fragmentTransaction.hide(walletFragment);
        }
        if (cartFragment != null) {
            fragmentTransaction.hide(cartFragment);
        }
        if (myCenterFragment != null) {
            fragmentTransaction.hide(myCenterFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 调用更新检查方法
        this.checkVersion(this, false);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the activity does not close directly; the user is asked to
        // confirm logout instead.
        this.confirmLogout();
    }

    private void confirmLogout() {
        // Cancel leaves the user on this screen; confirm starts the logout request.
        LoadingDialog d = new LoadingDialog(ShopMainActivity.this, "安全退出", 2, new LoadingDialog.DialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ShopMainActivity.this.logout();
            }
        });

        TextView text = new TextView(this);
        text.setText("确定要退出登录吗？");
        // The dimension resource is resolved to pixels, hence COMPLEX_UNIT_PX.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getResources().getDimension(R.dimen.font_size_xlarge));
        text.setTextColor(Color.parseColor("#000000"));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        d.showContent(text);
    }

    private void logout() {
        // Posts the logout request; the activity finishes when a verified response arrives or when
        // the request errors, but stays open if signature verification fails.
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<BaseResponse> gsonRequest = new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.logoutUrl,
                BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                if (verified) {
                    ShopMainActivity.this.finish();
                } else {
                    SignFailureNotice.show(ShopMainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShopMainActivity.this.finish();
            }
        }, params);

        // Uses a 20000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(gsonRequest);
    }
}
