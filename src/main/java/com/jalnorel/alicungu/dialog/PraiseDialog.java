/*
 * Dialog with a caller-chosen theme that shows the praise_dialog layout, inflated with no parent.
 * It adds no listeners or behavior of its own.
 */
package com.jalnorel.alicungu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnorel.alicungu.R;

public class PraiseDialog extends Dialog {

	public PraiseDialog(Context context, int theme) {
		super(context, theme);
		final View layout = LayoutInflater.from(context).inflate(
				R.layout.praise_dialog, null);
		setContentView(layout);
	}
}
