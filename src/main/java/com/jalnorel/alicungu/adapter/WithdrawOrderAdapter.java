/*
 * Lists withdrawable bill items; each row shows a shortened order number, a time, an amount and a
 * checkbox whose state is stored on the item itself. setOrders installs the list and refreshes. A
 * checkbox tap writes the item's choosed flag and then notifies the OnItemCheckListener with the
 * row position, so setOnItemCheckListener must be called before any tap.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.utils.DateUtils;

import java.util.ArrayList;

public class WithdrawOrderAdapter extends BaseAdapter {

    class WithdrawViewHolder {
        CheckBox checkBox;
        TextView orderNoText;
        TextView orderTimeText;
        TextView balanceText;
        RelativeLayout layout;
    }

    public interface OnItemCheckListener{
        public void onCheckChanged(int postion,boolean isChecked);
    }
    private Context context;

    private ArrayList<BillItem> orders;

    private OnItemCheckListener checkListener;

    /**
     * Starts with no orders; getCount reports zero until setOrders is called.
     */
    public WithdrawOrderAdapter(Context context) {
        super();
        this.context = context;

    }

    public void setOrders(ArrayList<BillItem> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WithdrawViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_withdraw_deposit, null);
            holder = new WithdrawViewHolder();
            holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.balanceText = (TextView) convertView.findViewById(R.id.tv_balance);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.store_wd_select_iv);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.store_wd_select_rl);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) convertView.getTag();
        }
        final BillItem item = orders.get(position);
        String order = "订单：" + item.getSn();
        // "订单：" is three chars, so 15 keeps it plus the first 12 chars of the sn. For example, sn
        // "ABCDEFGHIJKLMNOP" shows "订单：ABCDEFGHIJKL***". An sn under 12 chars is shown whole.
        String orderNo = order.length() >= 15 ? order.substring(0, 15) + "***" : order;
        holder.orderNoText.setText(orderNo);
        holder.orderTimeText.setText(DateUtils.formatDate(item.getAddtime()));
        holder.balanceText.setText("￥" + item.getMoney());
        // The listener captures this bind's item and position, so a recycled row reports the item
        // it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChoosed(((CheckBox) v).isChecked());
                checkListener.onCheckChanged(position,((CheckBox)v).isChecked());
            }
        });
        // Applied after the listener is set. setChecked does not fire an OnClickListener, so
        // restoring a recycled row's state raises no callback.
        holder.checkBox.setChecked(item.isChoosed());
        return convertView;
    }
}
