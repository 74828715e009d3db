package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.base.BaseActivity;

/**
 * 首次启动的引导页（WelcomeActivity 在第一次运行时打开）：左右滑动的几页说明，
 * 最后一页的 "立即体验" 进入 LoginActivity 并关闭引导页。
 */
public class Guide_Activity extends BaseActivity {

    private static final String[][] PAGES = {
            {"收款", "扫码收款、快捷支付，收款记录随时查看"},
            {"钱包", "余额、账单、提现和银行卡集中管理"},
            {"商城", "村里商城选购商品，订单物流一目了然"},
    };

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.WHITE);
        pager.setAdapter(new GuideAdapter());
        setContentView(pager);
    }

    private void enterLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);

            TextView title = new TextView(container.getContext());
            title.setText(PAGES[position][0]);
            title.setTextSize(28);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            page.addView(title);

            TextView text = new TextView(container.getContext());
            text.setText(PAGES[position][1]);
            text.setTextSize(16);
            text.setTextColor(Color.DKGRAY);
            text.setGravity(Gravity.CENTER);
            text.setPadding(40, 30, 40, 60);
            page.addView(text);

            if (position == PAGES.length - 1) {
                Button enter = new Button(container.getContext());
                enter.setText("立即体验");
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterLogin();
                    }
                });
                page.addView(enter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
