/*
 * Builds and shows, during construction, a dialog with a title, a content area and one confirm
 * button. Callers add their own views afterwards with addContentView into the already visible
 * content area. Pressing confirm closes the dialog and then calls the listener. Because the dialog
 * is cancelable, the back key closes it without calling onConfirm.
 */
package com.jalnorel.alicungu.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;

public class MessageDialog implements View.OnClickListener {
	private ConfirmListener listener;
	private Dialog dialog;
	private TextView titleView;
	private LinearLayout contentLayout;
	private View dialogView;
	private RelativeLayout singleLayout;
	private Window window;

	public MessageDialog(Context context, String title, ConfirmListener listener) {

		this.listener = listener;
		dialog = new Dialog(context, R.style.MyDialgoStyleNew);
		dialog.setCancelable(true);
		window = dialog.getWindow();
		dialogView = LayoutInflater.from(context).inflate(R.layout.msg_dialog,
				null);
		contentLayout = (LinearLayout) dialogView
				.findViewById(R.id.content_ll);
		titleView = (TextView) dialogView
				.findViewById(R.id.title_tv);
		titleView.setText(title);
		
		singleLayout = (RelativeLayout) dialogView
				.findViewById(R.id.single_rl);
		// Making single_rl visible selects the one-button row of the msg_dialog layout.
		singleLayout.setVisibility(View.VISIBLE);
		
		dialogView.findViewById(R.id.msg_confirm).setOnClickListener(this);;
		// The layout is set on the dialog's window, and show follows immediately, so the dialog is
		// on screen as soon as the constructor returns.
		window.setContentView(dialogView);
		dialog.show();
	}

	public void addContentView(View v) {
		contentLayout.addView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_confirm:
			// Dismissed before onConfirm, so the dialog is already closed when the listener runs.
			dialog.dismiss();
			listener.onConfirm();
			break;
		}
	}

	public interface ConfirmListener {
		public void onConfirm();
	}
}
