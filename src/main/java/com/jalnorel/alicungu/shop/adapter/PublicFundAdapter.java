/*
 * Shows a list of branches. Each row has a numbered label, a name, an amount in yuan and a WeChat
 * number. Rows are reused through a ViewHolder kept in the view tag. Every text is rewritten on
 * each call, so a recycled row carries nothing over from its previous item.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.entity.PublicFundItem;
import com.jalnorel.alicungu.shop.utils.BitmapProcessor;

import java.util.ArrayList;

public class PublicFundAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PublicFundItem> items;
	private BitmapProcessor helper = new BitmapProcessor();
	
	public PublicFundAdapter(Context context,ArrayList<PublicFundItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PublicFundItem item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_public_fund_listview_item, null);
			viewHolder.branchNumText = (TextView) convertView.findViewById(R.id.shop_public_fund_item_subbranch_num);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.shop_public_fund_item_name);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.shop_public_fund_item_money);
			viewHolder.weixinText = (TextView) convertView.findViewById(R.id.shop_public_fund_weixin);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Labels count from the position plus one, so the third row reads "分店3", whatever the item
		// holds.
		viewHolder.branchNumText.setText("分店"+(position+1));
		viewHolder.nameText.setText(item.getName());
		viewHolder.moneyText.setText("￥"+item.getMoney());
		// A missing WeChat number shows the placeholder "暂无" instead of leaving the text from a
		// reused row.
		if (item.getWeixin_num() != null) {
			viewHolder.weixinText.setText(item.getWeixin_num());
		}else {
			viewHolder.weixinText.setText("暂无");
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's text views so they are looked up only when the row is first inflated.
	 */
	class ViewHolder{
		TextView nameText;
		TextView moneyText;
		TextView branchNumText;
		TextView weixinText;
	}

}
