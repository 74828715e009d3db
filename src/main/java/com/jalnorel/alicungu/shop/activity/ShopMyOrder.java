/*
 * Order list screen that shows five order categories (all, awaiting payment, awaiting shipment,
 * awaiting receipt, completed) as pages of a NoScrollViewPager linked to a TabLayout. The page
 * opened first comes from the int extra "flag", whose value is the page index in addPage order.
 * OrderPagerAdapter keeps the fragments and their titles in two lists filled in step, and the same
 * titles feed both the pager titles and the custom tab views. The header back arrow and the back
 * key both finish the activity.
 */
package com.jalnorel.alicungu.shop.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.shop.adapter.NoScrollViewPager;
import com.jalnorel.alicungu.shop.fragment.ShopAllOrderFg;
import com.jalnorel.alicungu.shop.fragment.ShopCompletedFg;
import com.jalnorel.alicungu.shop.fragment.ShopObligationFg;
import com.jalnorel.alicungu.shop.fragment.ShopReceiptFg;
import com.jalnorel.alicungu.shop.fragment.ShopSippingFg;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的定单
 */
public class ShopMyOrder extends BaseActivity implements View.OnClickListener {
    private int initialTab = 0;//首次位置，游标的位置
    private ShopAllOrderFg allOrderFragment;
    private ShopObligationFg unpaidFragment;//待付款
    private ShopSippingFg unshippedFragment;//待发货
    private ShopReceiptFg unreceivedFragment;//待收货
    private ShopCompletedFg completedFragment;//已完成

    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_my_order);
        // getExtras() is used directly, so the launching intent must carry an extras bundle; a
        // missing flag gives 0, the all-orders page.
        initialTab = getIntent().getExtras().getInt("flag", 0);//首次游标位置
        init_view();
    }

    private void init_view() {
        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("我的订单");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.shop_my_order_vp);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.shop_my_order_tablayout);

        // A limit of 6 exceeds the five pages, so every order fragment is kept alive once created.
        viewPager.setOffscreenPageLimit(6);//设置缓存页个数
        viewPager.setViewTouchMode(true);//设置是否可以滑动
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        allOrderFragment = new ShopAllOrderFg();
        unpaidFragment = new ShopObligationFg();
        unshippedFragment = new ShopSippingFg();
        unreceivedFragment = new ShopReceiptFg();
        completedFragment = new ShopCompletedFg();
        // Pages are added before setAdapter because getCount reads the list size; the add order
        // fixes each page's index, from 0 for all orders to 4 for completed.
        adapter.addPage(allOrderFragment, "全部");
        adapter.addPage(unpaidFragment, "待付款");
        adapter.addPage(unshippedFragment, "待发货");
        adapter.addPage(unreceivedFragment, "待收货");
        adapter.addPage(completedFragment, "已完成");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager builds one tab per page from getPageTitle; each tab is then given an
        // inflated custom view showing the same title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        // Set after the tabs are linked, so the selected tab follows the initial page.
        viewPager.setCurrentItem(initialTab);//设置 默认显示item位置
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left://返回
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() is called on the back key's down event, and super.onKeyDown still runs
        // afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both lists grow only together in addPage, so one position indexes the matching fragment
         * and title.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String name) {
            fragments.add(fragment);
            titles.add(name);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getTabView(int currentPosition) {
            // Inflated without a parent, so the root layout parameters of shop_custom_tab are not
            // applied here; the TabLayout applies its own when it attaches the view.
            View v = LayoutInflater.from(ShopMyOrder.this).inflate(R.layout.shop_custom_tab,null);
            TextView tv = (TextView) v.findViewById(R.id.rate_select_title);
            tv.setText(titles.get(currentPosition));
            return v;
        }
    }
}
