/*
 * ScrollView that takes over a touch gesture only when the base ScrollView would and the gesture
 * has stayed mostly vertical. A GestureDetector feeds onScroll, which clears interceptEnabled as
 * soon as one scroll step is more horizontal than vertical. Once cleared, the flag stays off until
 * ACTION_UP, so child views keep horizontal drags for the rest of that gesture.
 */
package com.jalnorel.alicungu.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BaseScrollView extends ScrollView {

	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollGestureListener());

	private boolean interceptEnabled = true;

	public BaseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Lifting the finger resets the flag, so each new gesture starts with interception
			// allowed.
			interceptEnabled = true;
		}

		// Because && short-circuits, the detector only receives the events for which the base
		// ScrollView wanted to intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	/**
	 * 获取纵向滚动。
	 */
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (interceptEnabled) {
				// Example: distanceY 3 and distanceX 8 turns interception off, and later vertical
				// steps in the same gesture cannot turn it back on. Equal distances keep it on.
				interceptEnabled = Math.abs(distanceY) >= Math.abs(distanceX);
			}

			return interceptEnabled;
		}
	}
}
