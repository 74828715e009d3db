/*
 * Builds a focusable, white PopupWindow 300 pixels high that lists the given strings through
 * SpinnerAdapter, and reports the index of the tapped row to an ItemSelectListener. The window is
 * fully set up in the constructor. Showing it is left to the caller through getPopupWindow, and
 * the click handler does not close it, so the listener or caller has to call dismiss.
 */
package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.SpinnerAdapter;

@SuppressWarnings("deprecation")
public class ListPopupHelper {
	private View contentView;
	private String[] items;
	private ListView listView;
	private ItemSelectListener listener;
	/**
	 * The field is static, so each new helper replaces the window that getPopupWindow and dismiss
	 * act on for every instance; with two helpers alive, calling dismiss on the older one closes
	 * the newer popup.
	 */
	private static PopupWindow popupWindow;
	private SpinnerAdapter adapter;
	private Context context;

	public ListPopupHelper(Context context, String[] items, ItemSelectListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		initView();
	}
	
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}

	private void initView() {
		// The window is created first and stored in the static field. The list is filled from
		// items, and after the click listener come the settings for the pixel height, focus,
		// outside touch, white background and content view; with outside touch and a background
		// both set, tapping outside closes the popup.
		popupWindow = new PopupWindow(context);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_view, null);
		listView = (ListView) contentView.findViewById(R.id.popwindow_view);
		adapter = new SpinnerAdapter(items,context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the row index in items and is passed on unchanged.
				listener.onItemSelected(position);
			}
		});
		// 设置弹窗高度
		popupWindow.setHeight(300);
		// 设置弹窗是否有焦点
		popupWindow.setFocusable(true);
		// 设置弹窗是否可以点击
		popupWindow.setTouchable(true);
		// 设置窗体区域外可点击
		popupWindow.setOutsideTouchable(true);
		// 设置背景颜色
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.rgb(255,
				255, 255)));
		// 设置弹窗显示的布局
		popupWindow.setContentView(contentView);

	}

	public interface ItemSelectListener {
		public void onItemSelected(int position);
	}
}
