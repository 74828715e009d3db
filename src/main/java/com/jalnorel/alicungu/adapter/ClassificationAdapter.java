/*
 * Shows category names in a list, inflating a fresh row for every position. A row is highlighted
 * when its position equals the activity's static selectedPosition. Every other row gets a flat
 * grey background.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopClassificationActivity;
import com.jalnorel.alicungu.shop.entity.Category;

import java.util.ArrayList;

public class ClassificationAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Category> categories;
	//静态变量，记录最后一次绘制的位置
	public static int selectedPosition ;

	public ClassificationAdapter(Context context,ArrayList<Category> categories){
		this.context = context ;
		this.categories = categories ;
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so rows are never recycled and each call inflates a new row.
		convertView = LayoutInflater.from(context).inflate(R.layout.classification_listview_item, null);
		TextView item_tv = (TextView) convertView.findViewById(R.id.tv);
		// Set on every bind, so after a scroll it holds whatever position the list drew last, not
		// the user's choice.
		selectedPosition = position ;
		item_tv.setText(categories.get(position).getName());
		
		//设置当前选中
		if (position == ShopClassificationActivity.selectedPosition) {
			convertView.setBackgroundResource(R.drawable.classification_listview_bg);
		}else {
			convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		return convertView;
	}

}
