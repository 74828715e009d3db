/*
 * Lists a branch's income records. Each row shows one BranchIncome: its add time, formatted by
 * DateUtils, and its amount prefixed with "+￥". Rows are reused through a ViewHolder kept in the
 * view tag, and both texts are rewritten on every call.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.entity.BranchIncome;
import com.jalnorel.alicungu.utils.DateUtils;

import java.util.ArrayList;

public class SubbranchRecordAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<BranchIncome> items;
	
	public SubbranchRecordAdapter(Context context,ArrayList<BranchIncome> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return items != null? items.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BranchIncome item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.subbranch_listview_item, null);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.subbranch_item_time);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.subbranch_item_money);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.timeText.setText(DateUtils.formatDate(item.getAddtime()));
		// The amount is shown as the item returns it, so a value of 12.5 reads "+￥12.5".
		viewHolder.moneyText.setText("+￥"+item.getMoney());
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView moneyText;
		TextView timeText;
	}
}
