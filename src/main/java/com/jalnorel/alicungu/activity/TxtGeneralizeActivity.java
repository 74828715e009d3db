/*
 * Builds a two-tab screen for promotional material: the photo gallery fragment and the download
 * fragment are registered in an inner FragmentPagerAdapter, which a ViewPager shows and a
 * TabLayout mirrors. setupViews fills the pager first, links the tabs to it, and only then swaps
 * each tab's default view for a custom one whose text comes from the adapter's titles. The back
 * image in the header closes the screen through onBackPressed.
 */
package com.jalnorel.alicungu.activity;

import android.annotation.TargetApi;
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
import com.jalnorel.alicungu.fragment.txtgeneralize.DataBaseFragment;
import com.jalnorel.alicungu.fragment.txtgeneralize.PhotoGalleryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广图文库页面
 */
public class TxtGeneralizeActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageView backButton;
	private PhotoGalleryFragment photoGalleryFragment;
	private DataBaseFragment dataBaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_generalize);
		setupViews();
	}

	/**
	 * 设置View
	 */
	private void setupViews() {
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("推广图文库");
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.vp);
		TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
		tablayout.setBackgroundResource(R.drawable.rate_tab_bg_t);
		// With only two pages, a limit of 6 keeps both fragments alive instead of destroying the
		// one scrolled away from.
		pager.setOffscreenPageLimit(6);
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		
		photoGalleryFragment = new PhotoGalleryFragment();
		dataBaseFragment = new DataBaseFragment();
		
		// The order of addPage calls sets the tab order: index 0 is the gallery and index 1 the
		// download page, so setCurrentItem(0) below opens on the gallery.
		pagerAdapter.addPage(photoGalleryFragment, "推广图文");
		pagerAdapter.addPage(dataBaseFragment, "物料下载");
		
		pager.setAdapter(pagerAdapter);
		// Tabs are created here from the adapter's page titles, so the loop that sets custom views
		// must run after this call.
		tablayout.setupWithViewPager(pager);
		for (int i = 0; i < tablayout.getTabCount(); i++) {
			TabLayout.Tab tabItem = tablayout.getTabAt(i);
			if (tabItem != null) {
				tabItem.setCustomView(pagerAdapter.createTabView(i));
			}
		}
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left: // 返回
			onBackPressed();
		default:
			break;
		}
	}

	/**
	 * TAB标签适配器
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Parallel lists: the fragment and the title at the same index describe one page, and
		 * addPage keeps them aligned.
		 */
		private List<Fragment> fragments = new ArrayList<>();
		private List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addPage(Fragment fragment, String title) {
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

		/**
		 * Inflates the custom tab layout without a parent and labels it with the same title that
		 * getPageTitle returns; position must be below the number of added pages.
		 */
		@TargetApi(16)
		public View createTabView(int position) {
			View view = LayoutInflater.from(TxtGeneralizeActivity.this).inflate(R.layout.custom_tab, null);
			TextView tv = (TextView) view.findViewById(R.id.rate_select_title);
			tv.setText(titles.get(position));
			return view;
		}

	}
}
