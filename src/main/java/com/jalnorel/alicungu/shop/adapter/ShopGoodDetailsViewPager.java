/*
 * Hosts an image banner in a Fragment: callers hand in ready-made ImageViews plus matching
 * GoodsImage data, and the fragment pages through them, draws one dot per real image and can
 * advance by itself on a timer. onCreateView() must run before setBannersAtPosition() or
 * setAutoPlay(), since both use the views and the CycleHandler it creates. In loop mode the first
 * and last views are wrap copies; onPageSelected() maps them to real pages, and
 * onPageScrollStateChanged() jumps there without animation once scrolling stops. autoScrollTask
 * and the handler post to each other to keep the timer running.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.cycleviewpaper.BaseViewPager;
import com.jalnorel.alicungu.cycleviewpaper.CycleHandler;
import com.jalnorel.alicungu.shop.entity.GoodsImage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShopGoodDetailsViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * 图片轮播视图
     */
    private BaseViewPager viewPager;
    /**
     * 滚动图片视图适配
     */
    private ImagePagerAdapter adapter;
    /**
     * 轮播图片数据
     */
    private List<GoodsImage> banners;
    /**
     * 圆点指示器
     */
    private ImageView[] indicatorViews;
    /**
     * 滚动图片视图
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * 切换间隔时间(ms)
     */
    private int intervalMillis = 3000;
    /**
     * 当前滚动index
     */
    private int currentPosition = 0;
    /**
     * 是否正在被拖动
     */
    private boolean dragging = false;
    /**
     * 是否循环滚动
     */
    private boolean loop = false;
    /**
     * 是否自动滚动
     */
    private boolean autoPlaying = false;




    /**
     * 指示图视图
     */
    private LinearLayout indicatorLayout;
    /**
     * 内容视图
     */
    private FrameLayout contentLayout;
    /**
     * 上次触摸时间
     */
    private long lastTouchTime = 0;

    /**
     * Receives switchMessage and resumeMessage from autoScrollTask and reposts that task after
     * each one, which keeps the auto-play cycle going.
     */
    private CycleHandler handler;

    private int switchMessage = 100;
    private int resumeMessage = 101;

    private ShopGoodDetailsViewPager.ItemClickListener itemClickListener;

    private BaseViewPager parentPager;

    /**
     * 滚动图片点击事件回调接口
     */
    public interface ItemClickListener {

        /**
         * 回调方法
         *
         * @param banner 滚动图片实体
         * @param position 当前位置
         * @param imageView 当前的imageView
         */
        void onItemClick(GoodsImage banner, int position, View imageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);

        viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);

        handler = new CycleHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == switchMessage) {
                    if (imageViews.size() != 0) {
                        // While the user drags, no page change is made, but the timer is still
                        // rescheduled below.
                        if (!dragging) {
                            int count = imageViews.size() + 1;
                            // Advances one page and wraps to 0 after the last view; with 5 views
                            // and currentPosition 3, for example, the target is 4, which in loop
                            // mode onPageSelected() maps back to real page 1.
                            int page = (currentPosition + 1) % imageViews.size();

                            viewPager.setCurrentItem(page, true);
                            if (page == count) {
                                viewPager.setCurrentItem(1, false);
                            }
                        }
                        // The switch counts as a touch time, so the next run of autoScrollTask,
                        // one interval later, passes its interval-minus-500 ms check.
                        lastTouchTime = System.currentTimeMillis();
                        handler.removeCallbacks(autoScrollTask);
                        handler.postDelayed(autoScrollTask, intervalMillis);
                    }
                } else if (msg.what == resumeMessage) {
                    // A resume only reschedules the task, letting a recent touch time age before
                    // the next switch.
                    if (imageViews.size() != 0) {
                        handler.removeCallbacks(autoScrollTask);
                        handler.postDelayed(autoScrollTask, intervalMillis);
                    }
                }

            }
        };

        return view;
    }

    /**
     * 设置滚动图片集合
     *
     * @param imageViews 图片视图
     * @param banners 图片数据
     * @param listener 点击回调
     */
    public void setBanners(List<ImageView> imageViews, List<GoodsImage> banners, ShopGoodDetailsViewPager.ItemClickListener listener) {
        setBannersAtPosition(imageViews, banners, listener, 0);
    }


    /**
     * 设置滚动图片集合
     *
     * @param imageViews 图片视图
     * @param banners 图片数据
     * @param listener 点击回调
     * @param position 初始位置
     */
    public void setBannersAtPosition(List<ImageView> imageViews, List<GoodsImage> banners, ShopGoodDetailsViewPager.ItemClickListener listener, int position) {
        this.itemClickListener = listener;
        this.banners = banners;
        // The views are copied into this fragment's own list, so later changes to the caller's
        // list do not reach the adapter.
        this.imageViews.clear();

        // With no views the banner area is hidden, and the previous adapter and dots are left
        // untouched.
        if (imageViews.size() == 0) {
            contentLayout.setVisibility(View.GONE);

            return;
        }

        for (ImageView imageView : imageViews) {
            this.imageViews.add(imageView);
        }

        int length = imageViews.size();

        indicatorViews = new ImageView[length];

        // In loop mode the two wrap copies get no dot, so 5 views give 3 dots; setLoop() or
        // setAutoPlay() must therefore be called before this method.
        if (loop) {
            indicatorViews = new ImageView[length - 2];
        }

        indicatorLayout.removeAllViews();

        for (int i = 0; i < indicatorViews.length; i++) {
            View indicatorView = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
            indicatorViews[i] = (ImageView) indicatorView.findViewById(R.id.image_indicator);
            indicatorLayout.addView(indicatorView);
        }

        adapter = new ShopGoodDetailsViewPager.ImagePagerAdapter();
        // The first dot is lit before the adapter is attached. onPageSelected() moves it once a page is
        // selected.
        updateIndicator(0);
        // Up to 3 pages on each side of the current one stay attached while not visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        // An out-of-range start falls back to the first image, and loop mode adds 1 to skip the
        // leading wrap copy, so 0 becomes item 1.
        if (position < 0 || position >= imageViews.size()) {
            position = 0;
        }

        if (loop) {
            position = position + 1;
        }

        viewPager.setCurrentItem(position);
    }

    /**
     * 指示图靠右下对齐
     */
    public void alignIndicatorRight() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置是否循环滚动
     *
     * @param loop 是否循环
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * 设置是否自动播放
     *
     * @param autoPlaying 是否自动播放
     */
    public void setAutoPlay(boolean autoPlaying) {
        // Either value forces loop mode. Enabling posts the first run after one interval, using
        // the handler from onCreateView(); disabling makes the next run of the task send nothing,
        // which ends the cycle.
        this.autoPlaying = autoPlaying;
        this.loop = true;
        if (autoPlaying) {
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    }

    /**
     * 设置滚动时间间隔(ms)
     *
     * @param intervalMillis 间隔时间
     */
    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * 滚动状态改变回调函数
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging pauses timed switches through the dragging flag, and any other state clears it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) { //手指移动中

            dragging = true;
        } else {
            if (state == ViewPager.SCROLL_STATE_IDLE) {   //滚动停止
                if (parentPager != null) {
                    parentPager.setScrollable(true);
                }
                lastTouchTime = System.currentTimeMillis();
                // On idle the pager jumps without animation to currentPosition, which onPageSelected() may have
                // moved from a wrap page to its real twin.
                viewPager.setCurrentItem(currentPosition, false);
            }
            dragging = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // In loop mode views 0 and count are wrap copies: with 5 views, position 0 becomes real
        // page 3 and position 4 becomes page 1. The dot index is one less than the page, so page 3
        // lights dot 2.
        int count = imageViews.size() - 1;
        currentPosition = position;
        if (loop) {
            if (position == 0) {
                currentPosition = count - 1;
            } else if (position == count) {
                currentPosition = 1;
            }
            position = currentPosition - 1;
        }

        updateIndicator(position);
    }

    /**
     * 更新指示图焦点位置
     *
     * @param selectedPosition 选中位置
     */
    private void updateIndicator(int selectedPosition) {
        // All dots are reset first, then the selected one is lit only when the index fits the
        // array.
        for (int i = 0; i < indicatorViews.length; i++) {
            indicatorViews[i].setBackgroundResource(R.drawable.shop_banner_point_default);
        }

        if (indicatorViews.length > selectedPosition) {
            indicatorViews[selectedPosition].setBackgroundResource(R.drawable.shop_banner_point);
        }

    }

    /**
     * 定时任务
     */
    final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Nothing is sent once the host activity is gone or finishing, and nothing is reposted
            // either, so the cycle stops.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (autoPlaying) { //如果自动播放
                    //刚触摸过，则延后再继续
                    if (System.currentTimeMillis() - lastTouchTime > intervalMillis - 500) {
                        handler.sendEmptyMessage(switchMessage);
                    } else {
                        handler.sendEmptyMessage(resumeMessage);
                    }
                }
            }
        }
    };

    /**
     * 图片轮播视图适配
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            // Counts every supplied view, wrap copies included, so pager positions equal indexes
            // into imageViews.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public View createPageView(ViewGroup container, int position) {
            // Pages are the caller's ImageViews themselves rather than new views, and each is
            // looked up directly by its index.
            ImageView imageView = imageViews.get(position);

            if (itemClickListener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reads currentPosition when it happens, not the position the
                        // page was built for. In loop mode 1 is subtracted because banners holds
                        // only real images, so page 2 maps to banners entry 1.
                        itemClickListener.onItemClick(banners.get(loop ? currentPosition - 1 : currentPosition), currentPosition, view);
                    }
                });
            }

            container.addView(imageView);

            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE：数据变化时重新创建页面
            return PagerAdapter.POSITION_NONE;
        }

    }
}
