/*
 * Shows a merchant list split into four tabbed fragments under a ViewPager, with the screen title
 * taken from the launching intent. initView wires the header, creates each fragment and registers
 * it with the inner adapter in tab order. It then lets TabLayout build one tab per page and
 * replaces each tab's view with a custom layout. The adapter keeps fragments and titles in two
 * lists at matching indexes, so getItem, getPageTitle and getTabView all agree on a position.
 */
package com.jalnorel.alicungu.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.fragment.merchant.Merchant_AllFragment;
import com.jalnorel.alicungu.fragment.merchant.Merchant_CheckPendingFragment;
import com.jalnorel.alicungu.fragment.merchant.Merchant_HasPerfectFragment;
import com.jalnorel.alicungu.fragment.merchant.Merchant_WeakFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的商户
 */
public class MyMerchant_MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView leftImage;
    private Merchant_AllFragment allFragment;
    private Merchant_HasPerfectFragment hasPerfectFragment;
    private Merchant_CheckPendingFragment checkPendingFragment;
    private Merchant_WeakFragment weakFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_main);
        initView();
    }
    private void initView() {
        leftImage=(ImageView)this.findViewById(R.id.head_img_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        titleView=(TextView)this.findViewById(R.id.head_text_title);
        // Precondition: the caller must put a "title" string extra, because getExtras() returns
        // null when the intent carries no extras at all.
        String title = getIntent().getExtras().getString("title");
        titleView.setText(title);
        ViewPager pager = (ViewPager) findViewById(R.id.vp);
        TabLayout tabs = (TabLayout) findViewById(R.id.tablayout);
        // A limit of 6 is more than the three pages beside any current page, so all four fragments
        // stay created while the user swipes.
        pager.setOffscreenPageLimit(6);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        allFragment = new Merchant_AllFragment();
        hasPerfectFragment = new Merchant_HasPerfectFragment();
        checkPendingFragment = new Merchant_CheckPendingFragment();
        weakFragment = new Merchant_WeakFragment();
        // The order of these calls fixes the tab order, so index 0, which setCurrentItem(0) shows
        // below, is the first fragment added.
        adapter.addFragment(allFragment,"全部");
        adapter.addFragment(hasPerfectFragment,"已开通");
        adapter.addFragment(checkPendingFragment,"待审核");
        adapter.addFragment(weakFragment,"未完善");
        pager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page using getPageTitle, so it must run
        // after setAdapter. The loop that follows then swaps each tab's view for the custom view
        // at the same index.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.getTabView(i));
        }
        pager.setCurrentItem(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
        }
    }
    /**
     * Holds fragments and titles in two lists that only addFragment fills, always together, so any
     * index valid for one is valid for the other. getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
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
        public View getTabView(int position) {
            // Inflates a fresh tab layout with no parent on each call and sets its text to the
            // title at the same index as the page.
            View view = LayoutInflater.from(MyMerchant_MainActivity.this).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) view.findViewById(R.id.rate_select_title);
            tv.setText(titles.get(position));
            return view;
        }

    }
}
