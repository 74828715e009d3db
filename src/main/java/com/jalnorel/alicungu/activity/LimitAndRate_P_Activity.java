/*
 * Shows the rate pages for four shop levels as swipeable tabs and opens the tab that matches the
 * signed-in user's level. initViews builds a RatePagerAdapter from four fragments with parallel
 * titles and binds it to the ViewPager. TabLayout then creates one tab per page, and each tab's
 * view is swapped for an inflated custom_tab layout. The level name is read from the login session
 * held by UserManager, so a session must already exist when this screen starts.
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
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.fragment.RateFarmerFragment;
import com.jalnorel.alicungu.fragment.RatePartnerFragment;
import com.jalnorel.alicungu.fragment.RateSuzerainFragment;
import com.jalnorel.alicungu.fragment.RateVillageheadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：费率页面
 */
public class LimitAndRate_P_Activity extends BaseActivity implements View.OnClickListener {
    private UserManager userSession;
    private RateFarmerFragment farmerFragment;
    private RateSuzerainFragment suzerainFragment;
    private RateVillageheadFragment villageheadFragment;
    private RatePartnerFragment partnerFragment;
    private ImageView headLeftImage;
    private TextView titleText;
    private String levelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_and_rate);
        userSession=UserManager.getInstance(LimitAndRate_P_Activity.this);
        initViews();
    }

    private void initViews(){
        headLeftImage = (ImageView) findViewById(R.id.head_img_left);
        headLeftImage.setVisibility(View.VISIBLE);
        headLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText(this.getResources().getString(R.string.my_rate));
        ViewPager viewPager = (ViewPager)findViewById(R.id.vp);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);
        // With four pages, no page is more than three positions from the current one, so a limit
        // of 6 keeps every rate fragment alive while swiping instead of destroying and rebuilding
        // it.
        viewPager.setOffscreenPageLimit(6);
        RatePagerAdapter adapter = new RatePagerAdapter(getSupportFragmentManager());
        farmerFragment = new RateFarmerFragment();
        suzerainFragment = new RateSuzerainFragment();
        villageheadFragment = new RateVillageheadFragment();
        partnerFragment = new RatePartnerFragment();
        // Insertion order fixes the page positions 0 to 3, and the level checks below rely on that
        // order; the tab labels are not the same strings as the level names compared later.
        adapter.addFragment(farmerFragment, "农夫店主");
        adapter.addFragment(suzerainFragment, "庄主店主");
        adapter.addFragment(villageheadFragment, "村长店主");
        adapter.addFragment(partnerFragment, "主管");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // This loop must run after setupWithViewPager, because that call is what creates the tabs
        // from getPageTitle; each custom view then replaces the default tab content with the same
        // title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab =tabLayout.getTabAt(i);
            if(tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        // 判断当前用户的身份是什么
        levelName=userSession.getLoginSession().getProfile().getLevel().getName();
        // Level names are matched exactly; for example level "村长" selects page 2, and any name not
        // listed falls through to page 0.
        if (levelName.equals("农夫")) {
            viewPager.setCurrentItem(0);
        } else if(levelName.equals("庄主")) {
            viewPager.setCurrentItem(1);
        } else if(levelName.equals("村长")) {
            viewPager.setCurrentItem(2);
        } else if(levelName.equals("主管")) {
            viewPager.setCurrentItem(3);
        } else {
            viewPager.setCurrentItem(0);
        }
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
     * Fragments and titles are kept in two parallel lists indexed by page position, so entries
     * must only be added through addFragment to keep both lists the same length.
     */
    class RatePagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> fragments;
        private List<String> titles;

        public RatePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when the manager does not already hold a
            // fragment for that position, so the same instances are handed back on each call.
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
            // Each call inflates a fresh view without a parent, so every tab gets its own copy;
            // rate_select_title gets the same title that getPageTitle reports for that position.
            View view = LayoutInflater.from(LimitAndRate_P_Activity.this).inflate(R.layout.custom_tab, null);
            TextView txtTitle = (TextView) view.findViewById(R.id.rate_select_title);
            txtTitle.setText(titles.get(position));
            return view;
        }
    }
 }
