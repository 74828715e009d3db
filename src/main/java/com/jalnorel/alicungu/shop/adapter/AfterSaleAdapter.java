/*
 * Lists after-sale contact entries in a ListView, one row each showing a name, a number and
 * working hours, and dials that row's number when the row is tapped. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.entity.AfterSaleItem;
import com.jalnorel.alicungu.base.BaseActivity;

import java.util.ArrayList;

public class AfterSaleAdapter extends BaseAdapter{
	
	private Context context;
	
	private ArrayList<AfterSaleItem> items;
	
	public AfterSaleAdapter(Context context,ArrayList<AfterSaleItem> items){
		
		this.context = context;
		this.items = items;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return items != null?items.size():0;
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
		
		// Declared final so the click listener below can capture this row's item.
		final AfterSaleItem item = items.get(position);
		
		ViewHolder holder;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.after_sale_listview, null);
			
			holder.nameView = (TextView)convertView.findViewById(R.id.after_sale_name);
			holder.numView = (TextView)convertView.findViewById(R.id.after_sale_num);
			holder.workTimeView = (TextView)convertView.findViewById(R.id.after_sale_work_time);
			
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.shop_after_sale_rl);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(item.getName());
		holder.numView.setText(item.getStr());
		holder.workTimeView.setText(item.getWorktime());
		
		// The listener is replaced on every bind, so a recycled row dials the number of the item
		// it now shows.
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The same getStr value shown in numView is passed on as the phone number to call.
				BaseActivity.startIntentCallPhone(context, item.getStr());
			}
		});
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	/**
	 * Holds the three text views and the tappable layout, looked up once when the row is inflated.
	 */
	class ViewHolder{
		
		TextView nameView;
		TextView numView;
		TextView workTimeView;
		RelativeLayout itemLayout;
		
	}

}
