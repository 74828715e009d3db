/*
 * Shows Message2 entries as rows with a text line and a formatted time, reusing rows through a
 * MessageHolder kept in the row's tag. Type 3 messages show their content, and every other type
 * shows its title. updateData swaps in a new list and mode, then calls notifyDataSetChanged so the
 * widget rebuilds its rows from the new data.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.Message2;
import com.jalnorel.alicungu.utils.DateUtils;
import com.jalnorel.alicungu.utils.Logger;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private ArrayList<Message2> messages;
	private LayoutInflater inflater;
	private Context context;
	private int mode;
	public MessageAdapter(Context context, ArrayList<Message2> messages, int mode) {
		super();
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
		this.mode=mode;
		this.context=context;
	}

	@Override
	public int getCount() {
		// Logs the size on every call, and the widget calls this whenever it lays out or
		// refreshes.
		Logger.debug("size:"+messages.size());
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder = null;
		if (convertView == null) {
			holder = new MessageHolder();
			convertView = inflater.inflate(R.layout.message_center_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.item_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		Message2 msg = messages.get(position);
		// Type 3 rows put the message body in the title slot instead of a title.
		if (msg.getType() == 3) {
			holder.titleText.setText(msg.getContent());
		} else {
			holder.titleText.setText(msg.getTitle());
		}
		holder.timeText.setText(DateUtils.formatDate(msg.getAddtime()));
		return convertView;
	}

	class MessageHolder {
		TextView titleText;
		TextView timeText;
	}
	
	/**
	 * The new list replaces the old one by reference. notifyDataSetChanged makes the widget call
	 * getCount and getView again.
	 */
	public void updateData(ArrayList<Message2> messages, int mode) {
		this.messages = messages;
		this.mode = mode;
		notifyDataSetChanged();
	}
}
