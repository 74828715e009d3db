/*
 * Touch listener that counts ACTION_DOWN events and, 500 ms after each down, reports a single or
 * double click based on the count. It returns false, so the view still handles the touch itself.
 */
package com.jalnorel.alicungu.base;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class MultiClickListener implements View.OnTouchListener {

	private ClickCallback callback;
	private Handler handler;
	/**
	 * Static, so every instance shares the same 500 ms window.
	 */
	private static int clickDelay = 500;
	private int clickCount = 0;

	public MultiClickListener(ClickCallback callback) {
		this.callback = callback;
		// A Handler made this way binds to the constructing thread's Looper, so the listener must
		// be created on a thread that has one, such as the main thread.
		handler = new Handler();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { // 只处理Down事件
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: two downs 200 ms apart make the first runnable run at 500 ms, see count 2
			// and report a double click. It then removes the second pending runnable and resets
			// the count. Three or more downs in the window report nothing and only reset the
			// count.
			clickCount++;

			handler.postDelayed(new Runnable() { // Delay点击次数的判定

				@Override
				public void run() {
					if (clickCount == 1) {
						callback.onSingleClick(); // 单击事件的回调
					} else if (clickCount == 2) {
						callback.onDoubleClick(); // 双击事件的回调
					}

					handler.removeCallbacksAndMessages(null); // 点击次数判定后，清除事件
					clickCount = 0;
				}
			}, clickDelay);
		}

		return false;
	}

	public interface ClickCallback {
		public void onSingleClick();

		public void onDoubleClick();
	}

}
