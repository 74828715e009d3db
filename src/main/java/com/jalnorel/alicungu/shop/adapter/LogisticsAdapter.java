/*
 * Lists logistics tracking entries and styles the first entry apart from the rest. Row 0 shows the
 * left icon and draws both texts in #FAC043; every other row shows the second icon and uses the
 * text colours its layout gave it. Rows are inflated once and their views kept in a ViewHolder on
 * the view tag. Because a recycled view may have been styled as row 0, the holder also saves the
 * inflated text colours so later rows can be set back. The station text is passed through
 * StatusTextUtils before it is shown.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.model.LogisticsInfo;
import com.jalnorel.alicungu.shop.utils.StatusTextUtils;

import java.util.ArrayList;

public class LogisticsAdapter extends BaseAdapter {

	private ArrayList<LogisticsInfo> logisticsItems;
	private Context context;
	
	public LogisticsAdapter(Context context,
			ArrayList<LogisticsInfo> logisticsItems) {
		this.context = context;
		this.logisticsItems = logisticsItems;
	}

	@Override
	public int getCount() {

		return (logisticsItems != null) ? logisticsItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return logisticsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an entry if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取物流信息
		LogisticsInfo logisticsInfo = logisticsItems
				.get(position);
		ViewHolder holder;
		// 第一次创建时执行（优化ListView）
		if (convertView == null) {
			holder = new ViewHolder();
			// 通过xml文件来填充一个View
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.shop_logistics_listview_item, null);

			holder.contentView = (TextView) convertView
					.findViewById(R.id.shop_logistics_details_logistics_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.shop_logistics_details_time);
			holder.leftIcon =  (RelativeLayout) convertView
					.findViewById(R.id.shop_logistics_details_left_img);
			holder.highlightIcon = (RelativeLayout) convertView
					.findViewById(R.id.shop_logistics_details_left_heidian_img);
			// These colours are read right after inflation, before any setTextColor call, so they
			// are the layout's own colours. A view that once served as row 0 can be restored from
			// them.
			holder.contentColors = holder.contentView.getTextColors();
			holder.timeColors = holder.timeView.getTextColors();

			convertView.setTag(holder);
		} else {
			// 不是第一次的时候，便利缓存的控件
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set icon visibility and text colour on every bind because views are
		// reused. For example, the view built for position 0 may come back for position 5, and
		// without the else branch it would keep the highlight colour and icon.
		if(position == 0){
			holder.leftIcon.setVisibility(View.VISIBLE);
			holder.highlightIcon.setVisibility(View.GONE);
			holder.contentView.setTextColor(Color.parseColor("#FAC043"));
			holder.timeView.setTextColor(Color.parseColor("#FAC043"));
		}else{
			holder.leftIcon.setVisibility(View.GONE);
			holder.highlightIcon.setVisibility(View.VISIBLE);
			holder.contentView.setTextColor(holder.contentColors);
			holder.timeView.setTextColor(holder.timeColors);
		}
		// 数据的绑定

		StatusTextUtils statusTextUtils = new StatusTextUtils();
		// The formatter gets the context and the target view as well as the raw station text.
		// Whatever it returns becomes the row's content text.
		holder.contentView.setText(statusTextUtils.formatStation(context,
				logisticsInfo.getAcceptStation(), holder.contentView));
		holder.timeView.setText(logisticsInfo.getAcceptTime());


		return convertView;
	}

	class ViewHolder {
		TextView contentView, timeView;
		RelativeLayout leftIcon,highlightIcon;
		ColorStateList contentColors, timeColors;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
