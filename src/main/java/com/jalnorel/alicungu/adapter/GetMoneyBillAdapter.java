/*
 * Adapter for a second list of BillItem rows, recycling row views through a ViewHolder. Each row
 * shows a shortened sn, the formatted add time, the amount and the running total. The pt_name row
 * is shown unless pt_name is empty or 固码, and the status icon is picked from the status value.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.utils.DateUtils;

import java.util.ArrayList;

/**
 * 账单列表适配器
 */
public class GetMoneyBillAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<com.jalnorel.alicungu.bank.BillItem> items;

    public GetMoneyBillAdapter(Context context, ArrayList<com.jalnorel.alicungu.bank.BillItem> items) {
        this.context = context;
        this.items = items;


    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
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
        ViewHolder viewHolder;

        // A fresh row is inflated and its views cached in the tag; a recycled row takes the same
        // holder back from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_getmoney_detail_bill, null);
            viewHolder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order_no);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.tv_getmoney);
            viewHolder.wayText = (TextView) convertView.findViewById(R.id.tv_way);
            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.bill_finished_img_iv);
            viewHolder.balanceText = (TextView) convertView.findViewById(R.id.tv_balance);
            viewHolder.typeLayout = (RelativeLayout) convertView.findViewById(R.id.bill_item_type_rl);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        com.jalnorel.alicungu.bank.BillItem item = items.get(position);
        // Keeps 12 characters of sn; a shorter one is shown whole.
        String order = "订单：" + item.getSn();
        String orderNo = order.length() >= 15 ? order.substring(0, 15) + "***" : order;
        viewHolder.orderNoText.setText(orderNo);
        viewHolder.timeText.setText(DateUtils.formatDate(item.getAddtime()));
        viewHolder.moneyText.setText("￥" + item.getMoney());

        // Both branches set the visibility, because a recycled row keeps whatever state the
        // previous item left. A null pt_name throws NullPointerException here.
        if (item.getPt_name().equals("") || item.getPt_name().equals("固码")) {

            viewHolder.typeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.typeLayout.setVisibility(View.VISIBLE);
            viewHolder.wayText.setText(item.getPt_name());
        }
        viewHolder.balanceText.setText("￥" + item.getTotal());
        // Only status "1" gets the finished icon; any other value, an empty string included, gets
        // the failure icon, and both branches replace the previous image.
        if (item.getStatus().equals("1")) {

            viewHolder.statusImage.setImageResource(R.drawable.bill_finished);

        } else {

            viewHolder.statusImage.setImageResource(R.drawable.bill_failure);
        }


        return convertView;
    }

    /**
     * Cached child views of one row, filled once when the row is inflated.
     */
    class ViewHolder {

        private TextView orderNoText;
        private TextView timeText;
        private TextView moneyText;
        private TextView wayText;
        private TextView balanceText;
        private ImageView statusImage;
        private RelativeLayout typeLayout;

    }
}
