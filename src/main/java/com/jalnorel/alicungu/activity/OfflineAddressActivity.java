/*
 * Shows three address lists as swipeable tabs. A ViewPager backed by TabPagerAdapter holds
 * PhysicalLocationsFragment, FilialeAddressFragment and OperatingCenterFragment, and a TabLayout
 * linked to the pager gets a custom title view for each tab. The fragments and their titles are
 * registered in the adapter before it is set on the pager, and the custom views are attached only
 * after setupWithViewPager has created the tabs.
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
import com.jalnorel.alicungu.fragment.shopaddress.FilialeAddressFragment;
import com.jalnorel.alicungu.fragment.shopaddress.OperatingCenterFragment;
import com.jalnorel.alicungu.fragment.shopaddress.PhysicalLocationsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下地址
 * 
 */
public class OfflineAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;

	private PhysicalLocationsFragment locationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_address);
		initViews();
	}


	private void initViews() {
		backButton=(ImageView) findViewById(R.id.head_img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("线下体验店");
		ViewPager viewpager = (ViewPager) findViewById(R.id.vp);
		TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
		tablayout.setBackgroundResource(R.drawable.rate_tab_bg_r);
		// Keeps up to six pages on each side alive, so all three lists stay loaded.
		viewpager.setOffscreenPageLimit(6);
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		locationFragment = new PhysicalLocationsFragment();
		tabPagerAdapter.addFragment(locationFragment, "线下体验店");
		tabPagerAdapter.addFragment(new FilialeAddressFragment(), "分公司");
		tabPagerAdapter.addFragment(new OperatingCenterFragment(), "运营中心");
		viewpager.setAdapter(tabPagerAdapter);
		// setupWithViewPager builds one tab per adapter page from getPageTitle, so the loop below
		// must follow it or it would find no tabs.
		tablayout.setupWithViewPager(viewpager);

		for (int i = 0; i < tablayout.getTabCount(); i++) { // 遍历tab
															// 并设置自定义标题内容
			TabLayout.Tab tab = tablayout.getTabAt(i);
			if (tab != null) {
				// The custom view replaces the default tab text with custom_tab's title view,
				// filled from the same titles list the adapter uses.
				tab.setCustomView(tabPagerAdapter.createTabView(i));
			}
		}
		viewpager.setCurrentItem(0);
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
	 * 页面适配器
	 */
	/* package */class TabPagerAdapter extends FragmentPagerAdapter {
		/**
		 * fragments and titles are parallel lists: addFragment appends to both, so a position
		 * indexes the same page in each.
		 */
		private List<Fragment> fragments = new ArrayList<Fragment>();
		private List<String> titles = new ArrayList<String>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fg, String title) {
			fragments.add(fg);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance; FragmentPagerAdapter asks for it only when its
			// FragmentManager holds no fragment for that position.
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
		public View createTabView(int position) {
			// Inflated with a null parent, so layout parameters declared on the root of custom_tab
			// are not applied here.
			View convertView = LayoutInflater.from(OfflineAddressActivity.this).inflate(
					R.layout.custom_tab, null);
			TextView title = (TextView) convertView.findViewById(R.id.rate_select_title);
			title.setText(titles.get(position));
			return convertView;
		}
	}
}
