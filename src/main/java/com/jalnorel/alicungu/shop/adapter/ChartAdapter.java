/*
 * Fills a ranking list from a list of RankItem, with one row per entry in list order, so a row's
 * rank is its position plus one. Each row is inflated once and then reused through a ViewHolder
 * kept in the view tag, which is why getView resets every widget's visibility on each call. The
 * first three ranks show a medal image and hide the rank text. Later ranks hide the image and show
 * "NO." followed by the rank number.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.entity.chart.RankItem;

import java.util.ArrayList;

/**
 * 排行榜
 *
 */
public class ChartAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<RankItem> items;
	
	public ChartAdapter(Context context,ArrayList<RankItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items != null ? items.size() : 0;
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
		final RankItem item = items.get(position);
		// Position 0 is rank 1, so the row at position 4 is drawn as "NO.5".
		int rank = position + 1;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_chart_listview_item, null);
			
			viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.shop_chart_rank_iv);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.shop_chart_item_icon);
			viewHolder.rankText = (TextView) convertView.findViewById(R.id.shop_chart_rank_tv);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.shop_chart_item_name);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.shop_chart_item_money);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have had its image hidden by a rank above 3, so the image is made
		// visible before the branch that may hide it again.
		viewHolder.rankImage.setVisibility(View.VISIBLE);
		if (rank == 1) {
			viewHolder.rankText.setVisibility(View.GONE);
			viewHolder.rankImage.setImageResource(R.drawable.shop_chart_position_1);
		}else if (rank == 2) {
			viewHolder.rankText.setVisibility(View.GONE);
			viewHolder.rankImage.setImageResource(R.drawable.shop_chart_position_2);
		}else if (rank == 3) {
			viewHolder.rankText.setVisibility(View.GONE);
			viewHolder.rankImage.setImageResource(R.drawable.shop_chart_position_3);
		}else {
			viewHolder.rankText.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setVisibility(View.GONE);
			viewHolder.rankText.setText("NO."+rank);
		}
		
		viewHolder.nameText.setText(item.getUs_name());
		// The monthly order total is shown exactly as the item returns it, with only the yuan sign
		// in front.
		viewHolder.moneyText.setText("￥"+item.getOrder_total_month_price());
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		TextView rankText;
		ImageView rankImage;
		TextView nameText;
		TextView moneyText;
		ImageView icon;
	}
}
