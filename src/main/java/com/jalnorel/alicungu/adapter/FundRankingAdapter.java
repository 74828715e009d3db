/*
 * Binds fund ranking entries to list rows, reusing recycled rows through a view holder stored in
 * each row's tag. Ranks "1" to "3" show a medal image in place of the rank text. Any other rank
 * shows as "NO." plus the rank. Each row also shows the entry's name and its love total with a
 * yuan sign in front.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.FundRankingItem;

import java.util.ArrayList;

public class FundRankingAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<FundRankingItem> rankings;
	
	public FundRankingAdapter(Context context,ArrayList<FundRankingItem> rankings) {
		this.context = context ;
		this.rankings = rankings ;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view then never calls getItem or getView.
		return rankings != null ? rankings.size() : 0; 
	}

	@Override
	public Object getItem(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundRankingViewHolder fundRankingViewHolder ;
		FundRankingItem fundRankingItem = rankings.get(position);
		// On a first use the row is inflated and its four views are looked up once and kept in the
		// tag. A recycled row skips findViewById by reading the tag back.
		if (convertView == null) {
			fundRankingViewHolder = new FundRankingViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.fund_ranking_listview_item,null) ;
			fundRankingViewHolder.rankImg = (ImageView) convertView.findViewById(R.id.fund_rank_iv);
			fundRankingViewHolder.rankText = (TextView) convertView.findViewById(R.id.fund_rank_tv);
			fundRankingViewHolder.name = (TextView) convertView.findViewById(R.id.fund_item_name);
			fundRankingViewHolder.money = (TextView) convertView.findViewById(R.id.fund_item_money);
			convertView.setTag(fundRankingViewHolder);
		}else {
			fundRankingViewHolder = (FundRankingViewHolder) convertView.getTag();
		}
		
		// Every branch sets the visibility of both the image and the text, because a recycled row
		// may still show whichever one its previous rank used. Example: rank "2" hides the text
		// and shows the second medal, while rank "7" hides the image and shows "NO.7".
		if (fundRankingItem.getRank().equals("1")) {
			fundRankingViewHolder.rankText.setVisibility(View.GONE);
			fundRankingViewHolder.rankImg.setVisibility(View.VISIBLE);
			fundRankingViewHolder.rankImg.setImageResource(R.drawable.shop_chart_position_1);
		}else if (fundRankingItem.getRank().equals("2")) {
			fundRankingViewHolder.rankText.setVisibility(View.GONE);
			fundRankingViewHolder.rankImg.setVisibility(View.VISIBLE);
			fundRankingViewHolder.rankImg.setImageResource(R.drawable.shop_chart_position_2);
		}else if (fundRankingItem.getRank().equals("3")) {
			fundRankingViewHolder.rankText.setVisibility(View.GONE);
			fundRankingViewHolder.rankImg.setVisibility(View.VISIBLE);
			fundRankingViewHolder.rankImg.setImageResource(R.drawable.shop_chart_position_3);
		}else {
			fundRankingViewHolder.rankText.setVisibility(View.VISIBLE);
			fundRankingViewHolder.rankImg.setVisibility(View.GONE);
			fundRankingViewHolder.rankText.setText("NO." + fundRankingItem.getRank());
		}
		
		fundRankingViewHolder.name.setText(fundRankingItem.getName());
		fundRankingViewHolder.money.setText("￥" + fundRankingItem.getLove_total());
		return convertView;
	}
	
	/**
	 * Holds the views of one inflated row. It is created once per row and reached again through
	 * the row's tag.
	 */
	class FundRankingViewHolder{
		TextView rankText ;
		ImageView rankImg ;
		TextView name ;
		TextView money ;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
