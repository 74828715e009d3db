/*
 * Lists PtInfo rate entries, one row each. A row shows the name, description, explanation, fee
 * rate as a percentage, fixed fee per transaction, and single and daily limits. The mark string
 * picks the row's icon and the color of its name and description text. Rows are reused through a
 * RateHolder kept in the row's tag, and a null list counts as zero rows.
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
import com.jalnorel.alicungu.info.PtInfo;

import java.util.ArrayList;

public class RateAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PtInfo>rates;
	
	public RateAdapter(Context context,ArrayList<PtInfo>rates){
		this.context=context;
		this.rates=rates;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not called.
		return rates!=null?rates.size():0;
	}

	@Override
	public Object getItem(int position) {
		return rates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RateHolder holder=null;
		if(convertView==null){
			holder=new RateHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.rate_listview_item, null);
			holder.iconImage=(ImageView)convertView.findViewById(R.id.rate_list_img);
			holder.nameText=(TextView)convertView.findViewById(R.id.rate_list_name);
			holder.msgText=(TextView)convertView.findViewById(R.id.rate_list_name_msg);
			holder.remarkText=(TextView)convertView.findViewById(R.id.rate_list_name_remark);
			holder.feeRateText=(TextView)convertView.findViewById(R.id.rate_fee_rate);
			holder.feeStaticText=(TextView)convertView.findViewById(R.id.rate_fee_static);
			holder.maxText=(TextView)convertView.findViewById(R.id.rate_max);
			holder.dayMaxText=(TextView)convertView.findViewById(R.id.rate_day_max);
			convertView.setTag(holder);
		}else{
			holder=(RateHolder)convertView.getTag();
		}
		PtInfo info=rates.get(position);
		holder.nameText.setText(info.getPt_name());
		holder.msgText.setText(info.getDesc());
		holder.remarkText.setText(info.getExplain());
		if(info.getFee_rate()!=null){
			// fee_rate is parsed as a fraction, multiplied by 100 and formatted with two decimals.
			// For example, "0.0038" becomes 0.38 and is shown as "0.38%". Text that is not a
			// number makes Float.parseFloat throw NumberFormatException.
			holder.feeRateText.setText(String.format("%.2f", Float.parseFloat(info.getFee_rate())*100)+"%");
		}
		// The fixed fee gets a per-transaction suffix. The limits get the "万" unit, so a max of 5
		// is shown as "5万".
		holder.feeStaticText.setText(info.getFee_static()+"/笔");
		holder.maxText.setText(info.getMax()+"万");
		holder.dayMaxText.setText(info.getDay_max()+"万");
		// Marks are matched exactly and case-sensitively. ylpay and ybpay share the same icon but
		// use different text colors. An unmatched mark leaves the icon and colors as the view last
		// had them.
		if(info.getMark().equals("wxpay")){
			holder.iconImage.setImageResource(R.drawable.wechat_dialog_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.wechat_text_color));
			holder.msgText.setTextColor(context.getResources().getColor(R.color.wechat_text_color));
		}else if(info.getMark().equals("alipay")){
			holder.iconImage.setImageResource(R.drawable.zhifubao_dialog_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.zhifubao_text_color));
			holder.msgText.setTextColor(context.getResources().getColor(R.color.zhifubao_text_color));
		}else if(info.getMark().equals("ylpay")){
			holder.iconImage.setImageResource(R.drawable.yinlian_dialog_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.kuaijie_text_color));
			holder.msgText.setTextColor(context.getResources().getColor(R.color.kuaijie_text_color));
		}else if(info.getMark().equals("ybpay")){
			holder.iconImage.setImageResource(R.drawable.yinlian_dialog_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.yibao_text_color));
			holder.msgText.setTextColor(context.getResources().getColor(R.color.yibao_text_color));
		}else if(info.getMark().equals("jypay")){
			holder.iconImage.setImageResource(R.drawable.visa_dialog_icon);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.visa_text_color));
			holder.msgText.setTextColor(context.getResources().getColor(R.color.visa_text_color));
		}else if(info.getMark().equals("qqpay")){
			holder.iconImage.setImageResource(R.drawable.qq_pay);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.qq_text_color));
			holder.msgText.setTextColor(context.getResources().getColor(R.color.qq_text_color));
		}
		return convertView;
	}

	class RateHolder{
		TextView nameText;
		TextView msgText;
		TextView remarkText;
		TextView feeRateText;
		TextView feeStaticText;
		TextView maxText;
		TextView dayMaxText;
		ImageView iconImage;
	}
}
