/*
 * Adapts a plain String array for a spinner, with one text row per entry, and reuses rows through
 * a SpinnerHolder held in the row's tag. Only getCount and getView carry data. getItem returns
 * null and getItemId returns 0 for every position, so a position's text is available only from the
 * array by index.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;

public class SpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;
	
	public SpinnerAdapter(String[] item,Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items=item;
	}

	@Override
	public int getCount() {
		// The array's length is the row count, and a null array makes this call throw
		// NullPointerException.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerHolder holder = null;
		if (convertView == null) {
			holder = new SpinnerHolder();
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder.labelText = (TextView) convertView
					.findViewById(R.id.spinner_tv);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerHolder) convertView.getTag();
		}
		// The row shows the array entry at the same index, overwriting any text left from a
		// recycled row.
		holder.labelText.setText(items[position]);
		return convertView;
	}

	private class SpinnerHolder {
		TextView labelText;
	}

}
