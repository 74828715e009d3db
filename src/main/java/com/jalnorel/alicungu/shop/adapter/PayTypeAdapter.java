/*
 * Lists payment types, each with a name, an icon and a check mark, and reports the one the user
 * picks. The selected position lives in a static field, so it is shared by every instance and each
 * new adapter overwrites it. Tapping a row stores that row's position and redraws the whole list,
 * so only that row shows the check. It then passes the type's url and sn to the registered
 * PayTypeListener.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.listener.PayTypeListener;
import com.jalnorel.alicungu.shop.entity.ShopSubmitOrder_PayType;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter{

	private ArrayList<ShopSubmitOrder_PayType> payTypes;
	private Context context;
	private static int selectedIndex = 0;
	private PayTypeListener listener;
	
	public PayTypeAdapter(Context context,ArrayList<ShopSubmitOrder_PayType> payTypes,int selectedIndex){
		this.context = context;
		this.payTypes = payTypes;
		// This assignment writes the shared static field, so the most recently constructed adapter
		// sets the selection that every instance sees.
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public int getCount() {
		return payTypes != null ? payTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return payTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ShopSubmitOrder_PayType payType = payTypes.get(position);
		
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_pey_type_item, null);
			
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.shop_pay_type_item_name);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.shop_pay_type_item_ic);
			viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.shop_pay_type_item_select);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.shop_pay_type_item_rl);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (payType !=null) {
			viewHolder.nameText.setText(payTypes.get(position).getName());
			// Icon code "1" and icon code "2" each pick one icon. Any other value leaves the
			// background unchanged.
			if (payTypes.get(position).getIcon().equals("1")) {
				viewHolder.iconImage.setBackgroundResource(R.drawable.zhifubao_dialog_icon);
			}else if (payTypes.get(position).getIcon().equals("2")) {
				viewHolder.iconImage.setBackgroundResource(R.drawable.wechat_dialog_icon);
			}
			// The check mark is set on every draw, so a recycled row shows the mark for its
			// current position and not a leftover one.
			if (selectedIndex == position) {
				viewHolder.checkImage.setBackgroundResource(R.drawable.shop_cart_selected);
			}else {
				viewHolder.checkImage.setBackgroundResource(R.drawable.shop_cart_select_bg);
			}
			
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marks the tapped row at once; the refresh that follows redraws every row
					// from selectedIndex.
					viewHolder.checkImage.setBackgroundResource(R.drawable.shop_cart_selected);
					selectedIndex = position;
					onPayTypeSelected(payTypes.get(selectedIndex).getUrl(),payTypes.get(selectedIndex).getSn());
				}
			});
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * 选择了支付方式后，调用此方法回掉给支付方法点击事件
	 */
	private void onPayTypeSelected(String url,String sn){
		// The refresh runs before the callback, so the list already shows the new selection when
		// the listener acts.
		notifyDataSetChanged();
		if (listener != null) {
			listener.onPayTypeSelected(url,sn);
		}
	}
	/**
	 * 提供给activity对订单进行操作的接口
	 */
	public void setOnShoppingPayTypeListener(PayTypeListener listener){
		// Without a listener, a tap still moves the check mark but reports nothing.
		this.listener = listener;
	}
	
	class ViewHolder{
		TextView nameText;
		ImageView iconImage;
		ImageView checkImage;
		RelativeLayout container;
	}
}
