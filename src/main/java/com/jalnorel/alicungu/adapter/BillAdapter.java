/*
 * Adapter for a list of BillItem rows that recycles row views through a ViewHolder. Each row shows
 * a shortened order number, the formatted add time, a mark chosen by type, the amount, the remark
 * and the running total. Items of type 2 also show a fee-rate row and a received-amount row, and
 * every other type hides both.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.utils.DateUtils;

import java.util.ArrayList;

/**
 * 账单列表适配器
 */
public class BillAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<BillItem> bills;

    public BillAdapter(Context context, ArrayList<BillItem> bills) {
        this.context = context;
        this.bills = bills;


    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return bills == null ? 0 : bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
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
                    LayoutInflater.from(context).inflate(R.layout.bill_item, null);
            viewHolder.orderNoText = (TextView) convertView.findViewById(R.id.bill_item_text_order_no);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.bill_item_text_time);
            viewHolder.actionText = (TextView) convertView.findViewById(R.id.bill_item_text_action);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.bill_item_text_money);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.bill_item_text_type);
            viewHolder.balanceText = (TextView) convertView.findViewById(R.id.bill_item_text_balance);
            viewHolder.feeRateText = (TextView) convertView.findViewById(R.id.bill_item_text_fate);
            viewHolder.feeText = (TextView) convertView.findViewById(R.id.bill_item_fee_tv);
            viewHolder.getMoneyText = (TextView) convertView.findViewById(R.id.bill_item_text_getmoney);
            viewHolder.feeLayout = (RelativeLayout) convertView.findViewById(R.id.bill_item_rela);
            viewHolder.getMoneyLayout = (RelativeLayout) convertView.findViewById(R.id.bill_item_getmoney_rl);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        BillItem item = bills.get(position);
        // Keeps the 3-character prefix and 12 characters of order_sn; a shorter one is shown whole.
        String order = "订单：" + item.getOrder_sn();
        String orderNo = order.length() >= 15 ? order.substring(0, 15) + "***" : order;
        viewHolder.orderNoText.setText(orderNo);
        viewHolder.timeText.setText(DateUtils.formatDate(item.getAddtime()));
        // Type 1 is marked 收; every other type, type 2 included, is marked 结.
        viewHolder.actionText.setText(item.getType() == 1 ? "收" : "结");

        // The else branch must hide the fee rows again, because a recycled row may still show them
        // from an earlier type-2 item.
        if (item.getType() == 2) {

            viewHolder.feeLayout.setVisibility(View.VISIBLE);
            viewHolder.getMoneyLayout.setVisibility(View.VISIBLE);
            // cash_fee is parsed as a fraction and shown as a percent with two decimals: "0.006"
            // gives 手续费0.60%. A value that is not a float throws NumberFormatException.
            viewHolder.feeRateText.setText("手续费"
                    + String.format("%.2f", Float.parseFloat(item.getCash_fee()) * 100) + "%");
            viewHolder.feeText.setText("提现费" + item.getFee() + "元");
            viewHolder.getMoneyText.setText("￥" + item.getReal_money());


        } else {

            viewHolder.feeLayout.setVisibility(View.GONE);
            viewHolder.getMoneyLayout.setVisibility(View.GONE);
        }

        // Amount and total are shown as received, each prefixed with ￥.
        viewHolder.moneyText.setText("￥" + item.getMoney());
        viewHolder.remarkText.setText(item.getRemark());
        viewHolder.balanceText.setText("￥" + item.getTotal());


        return convertView;
    }

    /**
     * Cached child views of one row, filled once when the row is inflated.
     */
    class ViewHolder {

        private TextView orderNoText;
        private TextView timeText;
        private TextView actionText;
        private TextView moneyText;
        private TextView getMoneyText;
        private TextView balanceText;
        private TextView remarkText;
        private TextView feeRateText;
        private TextView feeText;
        private RelativeLayout feeLayout;
        private RelativeLayout getMoneyLayout;

    }
}
