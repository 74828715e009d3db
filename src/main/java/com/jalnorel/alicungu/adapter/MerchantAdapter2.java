/*
 * Binds a list of MerchantItem records into list rows and reuses inflated rows through a
 * MerchantHolder kept in each row's tag. A single level string, given once at construction, picks
 * the head icon for every row. The other fields of each row come from that row's own MerchantItem:
 * its count, status, masked name, registration time, phone and WeChat ID. Tapping the phone text
 * opens the dialer with that number, and tapping the WeChat text copies the ID to the clipboard
 * through ScreenUtils. The caller's list is held by reference, so edits to it show up when the
 * widget next queries the adapter.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.info.MerchantItem;
import com.jalnorel.alicungu.utils.DateUtils;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;

import java.util.ArrayList;

/**
 * 商户适配器
 *
 */
public class MerchantAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list, not a copy. getCount and getView read it directly on each call.
	 */
	private ArrayList<MerchantItem> merchants ;
	/**
	 * getView compares this against fixed labels. Any value that matches none of them falls
	 * through to the super_partner_icon background.
	 */
	private String level;
	
	public MerchantAdapter2(Context context,ArrayList<MerchantItem>myMerchants,String levels){
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.merchants= myMerchants;
		this.level = levels;
	}

	@Override
	public int getCount() {
		return merchants.size();
	}

	@Override
	public Object getItem(int position) {
		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order and change if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantHolder holder=null;
		// A null convertView means no row is available for reuse. The layout is then inflated once
		// and its child views are cached in the holder, so later binds skip findViewById.
		if(convertView==null){
			holder=new MerchantHolder();
			convertView=inflater.inflate(R.layout.activity_merchant_level_item, null);
			holder.telText=(TextView)convertView.findViewById(R.id.ml_text_tel);
			holder.timeText=(TextView)convertView.findViewById(R.id.ml_text_time);
			holder.statusText=(TextView)convertView.findViewById(R.id.ml_text_status);
			holder.headImage=(ImageView) convertView.findViewById(R.id.img_head);
			holder.phoneText=(TextView) convertView.findViewById(R.id.my_merchant_tel_phone);
			holder.wechatText=(TextView)convertView.findViewById(R.id.my_merchant_wechat);
			holder.numText=(TextView)convertView.findViewById(R.id.ml_text_num);
			convertView.setTag(holder);
		}else{
			holder=(MerchantHolder)convertView.getTag();
		}
		final MerchantItem merchant = merchants.get(position);
		// The level is the same for every row, so all rows get the same background. "主管" shares
		// partner_icon with "合伙人", while "经理" and any unlisted value share super_partner_icon.
		if(level.toString().equals("农夫店主")){
			holder.headImage.setBackgroundResource(R.drawable.fragment_icon);
		}else if(level.toString().equals("庄主店主")){
			holder.headImage.setBackgroundResource(R.drawable.suzerain_icon);
		}else if(level.toString().equals("村长店主")){
			holder.headImage.setBackgroundResource(R.drawable.village_head_icon);
		}else if(level.toString().equals("合伙人")){
			holder.headImage.setBackgroundResource(R.drawable.partner_icon);
		}else if(level.toString().equals("超级合伙人")){
			holder.headImage.setBackgroundResource(R.drawable.super_partner_icon);
		}else if(level.toString().equals("主管")){
			holder.headImage.setBackgroundResource(R.drawable.partner_icon);
		}else if(level.toString().equals("经理")){
			holder.headImage.setBackgroundResource(R.drawable.super_partner_icon);
		}else{
			holder.headImage.setBackgroundResource(R.drawable.super_partner_icon);
		}
		// The count line is set to GONE rather than left empty, so it takes no space when the item
		// has no number.
		if(merchant.getNum()!=null){
			holder.numText.setText("直推微店量:"+merchant.getNum());
			holder.numText.setVisibility(View.VISIBLE);
		}else{
			holder.numText.setVisibility(View.GONE);
		}
		holder.statusText.setText(merchant.getStatus());
		holder.telText.setText(merchant.getName());
		// A name longer than one character keeps only its first character followed by "**". For
		// example, a three-character name becomes its first character plus "**". One-character and
		// empty names are shown unchanged.
		if(merchant.getName().length()>1){
			holder.telText.setText(merchant.getName().substring(0, 1)+"**");
		}else{
			holder.telText.setText(merchant.getName());
		}
		holder.timeText.setText("注册时间："+DateUtils.formatDate(merchant.getAddtime()));
		holder.phoneText.setText("  "+merchant.getMobile());
		// Both branches set the listener because the holder's views are reused across positions
		// and would otherwise keep another merchant's handler.
		if(merchant.getWeixin_num()!=null){
			holder.wechatText.setText("  "+merchant.getWeixin_num());
			holder.wechatText.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ScreenUtils.copyToClipboard(merchant.getWeixin_num(), context);
				}
			});
		}else{
			holder.wechatText.setText("无");
			// a recycled row must not keep the previous merchant's listener
			holder.wechatText.setOnClickListener(null);
		}
		//拨号
		final String mobile = merchant.getMobile();
		holder.phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri=Uri.parse("tel:"+mobile);
				Intent it=new Intent();
				it.setAction(Intent.ACTION_DIAL);
				// This flag lets startActivity succeed even when the stored context is not an
				// Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setData(uri);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Caches one inflated row's child views so findViewById runs only when the row is first
	 * created.
	 */
	class MerchantHolder{
		public TextView timeText;
		public TextView telText;
		public TextView statusText;
		public ImageView headImage;
		public TextView phoneText;
		public TextView wechatText;
		public TextView numText;
	}
}
