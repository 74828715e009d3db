package com.recyclerview.adapter;

import android.view.View;

/**
 * Part of the small working replacement for the com.recyclerview.adapter item-animation wrappers
 * (not served by the package registries): fades each item in once, the first time it is bound.
 */
public class ViewAnimator {

    private int animationDurationMillis = 300;
    private int lastAnimatedPosition = -1;

    public ViewAnimator setAnimationDurationMillis(int millis) {
        animationDurationMillis = millis;
        return this;
    }

    /** Items are faded in again from the start, e.g. after the data was replaced. */
    public void reset() {
        lastAnimatedPosition = -1;
    }

    void animateViewIfNecessary(int position, View view) {
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.animate().cancel();
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(animationDurationMillis).start();
        }
    }
}
