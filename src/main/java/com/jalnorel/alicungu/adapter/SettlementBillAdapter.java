/*
 * Binds settlement records to list rows, one per withdrawal order, reusing rows through a view
 * holder kept in the tag. Each row shows a shortened order number and a formatted time. It also
 * shows the amounts with a yuan sign, the fee rate as a percentage with two decimals, a fixed fee
 * and a status image.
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
import com.jalnorel.alicungu.bank.SettlementItem;
import com.jalnorel.alicungu.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 结算界面中每个订单的adapter
 */
public class SettlementBillAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SettlementItem> bills;

    public SettlementBillAdapter(Context context, ArrayList<SettlementItem> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public Object getItem(int i) {
        return bills.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SettlementBillViewHolder billViewHolder;


        // A new row is inflated and its nine views are cached in the tag. A recycled row reads
        // them back.
        if (convertView == null) {
            billViewHolder = new SettlementBillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_settlement_detail_bill, null);

            billViewHolder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            billViewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            billViewHolder.getMoney = (TextView) convertView.findViewById(R.id.tv_getmoney);
            billViewHolder.way = (TextView) convertView.findViewById(R.id.tv_way);
            billViewHolder.statusImg = (ImageView) convertView.findViewById(R.id.bill_finished_img_iv);

            billViewHolder.balance = (TextView) convertView.findViewById(R.id.tv_balance);
            billViewHolder.poundageRate = (TextView) convertView.findViewById(R.id.tv_poundage_rate);
            billViewHolder.poundage = (TextView) convertView.findViewById(R.id.tv_poundage);
            billViewHolder.realMoney = (TextView) convertView.findViewById(R.id.tv_real_money);

            convertView.setTag(billViewHolder);
        } else {
            billViewHolder = (SettlementBillViewHolder) convertView.getTag();
        }
        SettlementItem settlementItem = bills.get(i);

        // Keeps the first 15 characters of the prefixed number and appends "***". The prefix is 3
        // characters, so 12 characters of the order number show. A shorter text is shown whole.
        String order = "订单：" + settlementItem.getSn();
        // Because the test is >= rather than >, a prefixed text of exactly 15 characters also gets
        // "***" appended although nothing is cut. For example, a 12-character sn gives 3 + 12 = 15
        // characters plus "***".
        String orderNo = order.length() >= 15 ? order.substring(0,15) + "***" : order;
        billViewHolder.orderNo.setText(orderNo);
        billViewHolder.orderTime.setText(DateUtils.formatDate(settlementItem.getAddtime()));
        // getMoney, balance and realMoney show the record's money, total and real_money fields as
        // given, each with a yuan sign in front.
        billViewHolder.getMoney.setText("￥" + settlementItem.getMoney());
        billViewHolder.way.setText(settlementItem.getCt_name());
        billViewHolder.balance.setText("￥" + settlementItem.getTotal());
        billViewHolder.realMoney.setText("￥" + settlementItem.getReal_money());
        // The pattern keeps at least one integer digit and always exactly two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // fee_rate is a fraction held as a numeric string, so a non-numeric value throws
        // NumberFormatException. For example, "0.006" times 100 formats as "0.60", giving "0.60%".
        String feeRate = decimalFormat.format(Double.valueOf(settlementItem.getFee_rate()) * 100) + "%";
        billViewHolder.poundageRate.setText("手续费" + feeRate);
        billViewHolder.poundage.setText("提现费" + settlementItem.getFee_static() + "元");

        // getStatus must be non-null. Only "1", "0" and "-1" set an image. Any other status leaves
        // whatever image the recycled row already had, or the layout's own image on a new row.
        if (settlementItem.getStatus().equals("1")) {
            billViewHolder.statusImg.setImageResource(R.drawable.bill_finished);
        } else if (settlementItem.getStatus().equals("0")) {
            billViewHolder.statusImg.setImageResource(R.drawable.dealing_with_the_bill);
        } else if (settlementItem.getStatus().equals("-1")) {
            billViewHolder.statusImg.setImageResource(R.drawable.bill_failure);
        }


        return convertView;
    }

    /**
     * Holds one row's views between binds. It is stored in the row's tag when the row is inflated.
     */
    class SettlementBillViewHolder {
        private TextView orderNo; // 销售单号
        private TextView orderTime; // 时间
        private TextView getMoney; // 得到的钱
        /**
         * Shows the record's ct_name.
         */
        private TextView way;
        private ImageView statusImg; // 完成/失败/处理

        private TextView balance; // 余额
        private TextView poundageRate; // 手续费率
        private TextView poundage; // 手续费固定
        private TextView realMoney; // 真实金额
    }
}
