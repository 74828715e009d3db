/*
 * Extends ViewPager with a touch mode in which the pager stops intercepting touches so they reach
 * child views, keeps a fake drag open while that mode is on, and ignores arrow-key paging;
 * setViewTouchMode() switches the mode that the two overrides read.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoScrollViewPager extends ViewPager {
    private boolean viewTouchMode = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls beginFakeDrag() or endFakeDrag() only when the state read from isFakeDragging() differs from the requested one; the field
     * is stored in every case.
     */
    public void setViewTouchMode(boolean enable) {
        if (enable == true && isFakeDragging() == false) {
            beginFakeDrag();
        } else if (enable == false && isFakeDragging() == true){
            endFakeDrag();
        }
        this.viewTouchMode = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In touch mode, returning false leaves every gesture to the children, so swipes do not
        // change the page.
        if (this.viewTouchMode) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = false;
        // Any exception thrown by the superclass handling is swallowed, and the event is then
        // reported as not handled.
        try {
            retVal = super.onTouchEvent(event);
        } catch (Exception ex) {
        }

        return retVal;
    }

    @Override
    public boolean arrowScroll(int direction) {
        // 仅在非触摸模式下响应左右方向的滚动
        if (this.viewTouchMode || (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT)) {
            return false;
        }
        return super.arrowScroll(direction);
    }

}
