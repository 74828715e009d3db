/*
 * Supplies the rows of a coupon list. Each row is inflated from the coupon item layout once, and
 * its four text views are kept in a ViewHolder stored as the view's tag, so a recycled row only
 * has its text rebound. The adapter keeps the caller's list by reference, not a copy, so changes
 * to that list appear after notifyDataSetChanged.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.model.ShopCoupon;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

	private ArrayList<ShopCoupon> coupons;
	private Context context;

	public CouponAdapter(Context context, ArrayList<ShopCoupon> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	@Override
	public int getCount() {

		// A null list is reported as empty, so the list view asks for no rows. getItem and getView
		// read the list directly and rely on this count.
		return (coupons != null) ? coupons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it stays with the slot rather than with a coupon when the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取优惠券信息
		ShopCoupon coupon = coupons
				.get(position);
		ViewHolder holder;
		// 第一次创建时执行（优化ListView）
		if (convertView == null) {
			holder = new ViewHolder();
			// 通过xml文件来填充一个View
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.shop_coupon_listview_item, null);

			holder.maxMoneyView = (TextView) convertView
					.findViewById(R.id.shop_coupon_item_max_money);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.shop_coupon_item_money);
			holder.nowDateView = (TextView) convertView
					.findViewById(R.id.shop_coupon_item_now_data);
			holder.expireDateView = (TextView) convertView
					.findViewById(R.id.shop_coupon_item_expire_data);

			// The holder rides on the view itself, so when this view comes back as convertView its
			// text views are found again without another findViewById.
			convertView.setTag(holder);
		} else {
			// 不是第一次的时候，便利缓存的控件
			holder = (ViewHolder) convertView.getTag();
		}

		// 数据的绑定
		holder.maxMoneyView.setText("商品满" + coupon.getMax_money() + "元可使用");
		// The amounts are joined exactly as the getters return them, with no number formatting,
		// e.g. a money value of "20" reads as ￥20元.
		holder.moneyView.setText("￥" + coupon.getMoney() + "元");
		holder.nowDateView.setText(coupon.getNow_data());	
		holder.expireDateView.setText(coupon.getExpire_data());

		return convertView;
	}

	class ViewHolder {
		TextView maxMoneyView;
		TextView moneyView;
		TextView nowDateView;
		TextView expireDateView;
	}

	/**
	 * Only calls the base method, which tells attached views to redraw from the shared list.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
