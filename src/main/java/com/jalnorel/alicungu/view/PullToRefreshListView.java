package com.jalnorel.alicungu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表：一个下拉头加一个 ListView（getList()）。
 * 列表在顶部时向下拖动拉出下拉头，拉过一定高度松手即进入刷新状态并通知监听器，
 * 数据加载完后调用 onRefreshComplete() 收起下拉头。加载更多由调用方监听 getList() 的滚动完成。
 */
public class PullToRefreshListView extends LinearLayout {

    /** 普通状态，下拉头收起 */
    public static final int STATE_NORMAL = 0;
    /** 下拉中，未到刷新高度 */
    public static final int STATE_PULL = 1;
    /** 已到刷新高度，松手即刷新 */
    public static final int STATE_RELEASE = 2;
    /** 刷新中 */
    public static final int STATE_REFRESHING = 3;

    /**
     * 状态变化回调，state 为上面四个状态之一。
     */
    public interface OnChangeStateListener {
        void onStateChanged(PullToRefreshListView listView, int state);
    }

    private final LinearLayout headerView;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final ListView listView;
    private final int refreshHeight;
    private final int touchSlop;

    private OnChangeStateListener listener;
    private int state = STATE_NORMAL;
    private float downY;
    private boolean dragging;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        int progressSize = refreshHeight / 2;
        headerView.addView(headerProgress, new LayoutParams(progressSize, progressSize));
        headerText = new TextView(context);
        headerText.setTextColor(Color.parseColor("#666666"));
        headerText.setPadding(progressSize / 2, 0, 0, 0);
        headerView.addView(headerText);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        updateHeader();
    }

    public ListView getList() {
        return listView;
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新结束：收起下拉头，回到普通状态。
     */
    public void onRefreshComplete() {
        setHeaderHeight(0);
        changeState(STATE_NORMAL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isListAtTop()) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 下拉头只跟手指走一半的距离，拉起来有阻尼感。
                int height = (int) Math.max(0, (event.getY() - downY) / 2);
                setHeaderHeight(height);
                if (height == 0) {
                    changeState(STATE_NORMAL);
                } else {
                    changeState(height >= refreshHeight ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE) {
                    setHeaderHeight(refreshHeight);
                    changeState(STATE_REFRESHING);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isListAtTop() {
        if (listView.getCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    private void changeState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        updateHeader();
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    private void updateHeader() {
        headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_RELEASE:
                headerText.setText("松开立即刷新");
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                break;
            default:
                headerText.setText("下拉可以刷新");
                break;
        }
    }
}
