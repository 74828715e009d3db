/*
 * Shows rate information for four shop levels as swipeable tabs. Each level has its own fragment,
 * added to a FragmentPagerAdapter in a fixed order and linked to a TabLayout whose tabs get a
 * custom title view. After setup, the pager opens on the tab that matches the user's level name
 * from the stored login session, falling back to the first tab for unknown names.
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

public class LimitAndRateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private UserManager userManager;

    private RateFarmerFragment farmerFragment;
    private RateSuzerainFragment suzerainFragment;
    private RateVillageheadFragment villageheadFragment;
    private RatePartnerFragment partnerFragment;
    /**
     * Level name from the login profile, compared by exact string to choose the starting tab.
     */
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_and_rate);
        userManager = UserManager.getInstance(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText(getResources().getString(R.string.my_rate));

        ViewPager viewpager = (ViewPager) findViewById(R.id.vp);
        TabLayout tabs = (TabLayout) findViewById(R.id.tablayout);
        tabs.setBackgroundResource(R.drawable.rate_tab_bg_r);
        // A limit of 6 is more than the four tabs added, so every fragment stays alive when
        // switching pages.
        viewpager.setOffscreenPageLimit(6);
        // The four fragments are created once here and held in fields, and the adapter returns
        // these same instances.
        RateTabAdapter adapter = new RateTabAdapter(getSupportFragmentManager());

        farmerFragment = new RateFarmerFragment();
        suzerainFragment = new RateSuzerainFragment();
        villageheadFragment = new RateVillageheadFragment();
        partnerFragment = new RatePartnerFragment();

        // Tab order fixes the indices used below: 0 农夫, 1 庄主, 2 村长, 3 主管.
        adapter.addTab(farmerFragment, "农夫店主");
        adapter.addTab(suzerainFragment, "庄主店主");

        adapter.addTab(villageheadFragment, "村长店主");
        adapter.addTab(partnerFragment, "主管");

        viewpager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so custom views
        // must be set after this call, not before.
        tabs.setupWithViewPager(viewpager);

        // Every tab gets a custom view built from the same title, in place of the default text
        // tab.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // getTabAt returns null for an index out of range, and the check skips such a tab.
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        level = userManager.getLoginSession().getProfile().getLevel().getName();
        // Example: a level named 村长 selects index 2, while any name not listed, such as an empty
        // string, opens index 0.
        if (level.equals("农夫")) {
            viewpager.setCurrentItem(0);
        } else if (level.equals("庄主")) {
            viewpager.setCurrentItem(1);
        } else if (level.equals("村长")) {
            viewpager.setCurrentItem(2);
        } else if (level.equals("主管")) {
            viewpager.setCurrentItem(3);
        } else {
            viewpager.setCurrentItem(0);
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
     * Keeps fragments and titles in two parallel lists that addTab holds at equal length, so
     * position i gives both the page and its title.
     */
    class RateTabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public RateTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter calls getItem only when the
            // fragment for that position is not yet in the FragmentManager.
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

        /**
         * TargetApi only silences lint for this method and adds no runtime check. custom_tab is
         * inflated with a null parent, so the tab supplies layout params when the view is set.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getTabView(int position) {
            View view = LayoutInflater.from(LimitAndRateActivity.this).inflate(R.layout.custom_tab, null);
            TextView textView = (TextView) view.findViewById(R.id.rate_select_title);
            textView.setText(titles.get(position));
            return view;
        }
    }
}
