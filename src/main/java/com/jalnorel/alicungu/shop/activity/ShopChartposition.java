/*
 * Shows a sales-ranking screen with three tabbed pages, one fragment each for 村长, 主管 and 经理, in
 * that order. initView builds a ShopChartPagerAdapter, adds the fragments with their titles,
 * attaches the adapter to the ViewPager and then links the TabLayout. It then replaces each tab's
 * default view with one inflated from shop_custom_tab. The order matters: setupWithViewPager
 * creates the tabs from the adapter's titles, so the fragments must be added first, and the custom
 * views can only be set once the tabs exist.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.shop.fragment.ShopRankCZFragment;
import com.jalnorel.alicungu.shop.fragment.ShopRankJLFragment;
import com.jalnorel.alicungu.shop.fragment.ShopRankZGFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopChartposition extends BaseActivity implements View.OnClickListener {


    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;

    private ShopRankCZFragment villageFragment;
    private ShopRankZGFragment supervisorFragment;
    private ShopRankJLFragment managerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop_chart_position);
        initView();
    }

    private void initView() {

        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("我的销售排行榜");

        ViewPager vp = (ViewPager) findViewById(R.id.shop_chart_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);

        // A limit of 4 is more than the three pages, so every page is within range of the current
        // one. The pager therefore creates all three fragments up front and keeps them alive.
        vp.setOffscreenPageLimit(4);

        ShopChartPagerAdapter adapter = new ShopChartPagerAdapter(getSupportFragmentManager());

        villageFragment = new ShopRankCZFragment();
        supervisorFragment = new ShopRankZGFragment();
        managerFragment = new ShopRankJLFragment();

        adapter.addFragment(villageFragment, "村长");
        adapter.addFragment(supervisorFragment, "主管");
        adapter.addFragment(managerFragment, "经理");

        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);

        // At this point getTabCount equals the adapter's page count, 3, so each tab gets the
        // custom view built for the title at the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        // Page 0, the 村长 tab, is selected at start.
        vp.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps two parallel lists, fragments and titles, that addFragment fills together, so index i
     * in one matches index i in the other. getItem, getPageTitle and getTabView all read by that
     * shared index.
     */
    class ShopChartPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList = new ArrayList<Fragment>();
        private List<String> titleList = new ArrayList<String>();

        public ShopChartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager reads getCount when the adapter is attached, so adding after that point would
         * also need notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when a page's fragment is not already held
            // by the FragmentManager.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getTabView(int position) {
            // Inflating with a null parent drops the root's layout params from the XML, and
            // TabLayout applies its own when the view is set on a tab.
            View view = LayoutInflater.from(ShopChartposition.this).inflate(R.layout.shop_custom_tab, null);
            TextView tv = (TextView) view.findViewById(R.id.rate_select_title);
            // The tab label is the page title at the same index, so the custom view shows the text
            // getPageTitle returns.
            tv.setText(titleList.get(position));
            return view;
        }
    }
}
