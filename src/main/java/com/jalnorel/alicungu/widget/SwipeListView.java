package com.jalnorel.alicungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 侧滑列表：每行由铺满整行的内容和其右侧宽 getRightViewWidth() 的操作区（如删除）组成，
 * 操作区在屏幕外。向左滑动一行露出操作区，滑过一半松手即停在展开位置，否则收回；
 * 同一时间只有一行展开，按下别的行时先收回展开的那行。
 */
public class SwipeListView extends ListView {

    private final int rightViewWidth;
    private final int touchSlop;

    private float downX;
    private float downY;
    private boolean swiping;
    private boolean collapsing;
    private View touchedRow;
    private View openRow;
    private int startScroll;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 每行右侧操作区的宽度（像素），适配器按它设置操作区宽度。
     */
    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                collapsing = false;
                touchedRow = rowAt(event.getX(), event.getY());
                startScroll = touchedRow != null ? touchedRow.getScrollX() : 0;
                if (openRow != null && openRow != touchedRow) {
                    // 按在别的行上：只收回展开的那行，这次按下不再往下传。
                    scrollRow(openRow, 0);
                    openRow = null;
                    collapsing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (collapsing) {
            return true;
        }
        if (!swiping) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                    && Math.abs(event.getX() - downX) > touchSlop
                    && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            } else {
                return super.onTouchEvent(event);
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (startScroll - (event.getX() - downX));
                scrollRow(touchedRow, Math.max(0, Math.min(rightViewWidth, scroll)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedRow.getScrollX() > rightViewWidth / 2) {
                    scrollRow(touchedRow, rightViewWidth);
                    openRow = touchedRow;
                } else {
                    scrollRow(touchedRow, 0);
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }

    private View rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    private void scrollRow(View row, int x) {
        row.scrollTo(x, 0);
    }
}
