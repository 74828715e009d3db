package com.jalnorel.alicungu.cycleviewpaper;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.info.ListResponseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页轮播图（布局里的 fragment）。
 * 循环模式（setCycle(true)）下图片列表首尾各多一张：最后一张放最前，第一张放最后，
 * 第 i 张图对应第 i-1 个 banner，圆点比图片少两个；滑到首尾的多余页时无动画跳到对应的真实页。
 * setWheel(true) 后每隔 setTime 毫秒自动翻到下一页，手指刚拖动过则推迟。
 */
@SuppressLint("NewApi")
public class ShopCycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * 点击轮播图回调：banner 为对应数据，position 为点击时的页码（循环模式下含开头的多余页）。
     */
    public interface OnBannerClickListener {
        void onBannerClick(ListResponseWrapper banner, int position, View imageView);
    }

    private static final int MSG_WHEEL = 100;

    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private FrameLayout contentLayout;
    private ImageView[] indicators = new ImageView[0];
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ListResponseWrapper> banners;
    private OnBannerClickListener listener;

    private boolean cycle;
    private boolean wheel;
    private int time = 3000;
    private int currentPosition;
    private boolean dragging;
    /** 上次手指松开或自动翻页的时间 */
    private long lastScrollTime;
    private CycleHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
        viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);

        handler = new CycleHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_WHEEL || !wheel || imageViews.isEmpty()
                        || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // 刚拖动过则这一轮不翻页。
                if (!dragging && System.currentTimeMillis() - lastScrollTime > time - 500) {
                    viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
                    lastScrollTime = System.currentTimeMillis();
                }
                sendEmptyMessageDelayed(MSG_WHEEL, time);
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    /**
     * 自动翻页间隔（毫秒）。
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 开关自动翻页；须在 onCreateView 之后调用。
     */
    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        handler.removeMessages(MSG_WHEEL);
        if (wheel) {
            lastScrollTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_WHEEL, time);
        }
    }

    /**
     * 设置轮播图片（循环模式下须已首尾各加一张）、对应数据和点击回调；没有图片时隐藏整个轮播。
     */
    public void setData(List<ImageView> views, List<ListResponseWrapper> banners,
            OnBannerClickListener listener) {
        this.banners = banners;
        this.listener = listener;
        imageViews.clear();
        if (views.isEmpty()) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        imageViews.addAll(views);
        contentLayout.setVisibility(View.VISIBLE);

        int dots = cycle ? imageViews.size() - 2 : imageViews.size();
        indicators = new ImageView[Math.max(dots, 0)];
        indicatorLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < indicators.length; i++) {
            View item = inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
            indicators[i] = (ImageView) item.findViewById(R.id.image_indicator);
            indicatorLayout.addView(item);
        }
        selectIndicator(0);

        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(cycle ? 1 : 0);
    }

    /**
     * 圆点放在底部居中。
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        int dot = position;
        if (cycle) {
            int last = imageViews.size() - 1;
            if (position == 0) {
                currentPosition = last - 1;
            } else if (position == last) {
                currentPosition = 1;
            }
            dot = currentPosition - 1;
        }
        selectIndicator(dot);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            dragging = false;
            lastScrollTime = System.currentTimeMillis();
            // 停在首尾多余页时跳到对应的真实页。
            if (viewPager.getCurrentItem() != currentPosition) {
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
    }

    private void selectIndicator(int selected) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(i == selected
                    ? R.drawable.shop_banner_point : R.drawable.shop_banner_point_default);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            if (imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            if (listener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = cycle ? currentPosition - 1 : currentPosition;
                        listener.onBannerClick(banners.get(index), currentPosition, view);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
