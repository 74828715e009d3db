/*
 * Lists merchant levels with their direct and indirect counts, reusing rows through a view holder
 * in the tag. Some level names from the data are relabelled for display. The head image is chosen
 * from the row's distance to the end of the list, not from the level name.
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
import com.jalnorel.alicungu.bank.MerchantInfo;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and reused for every new row.
     */
    private LayoutInflater inflater;
    private ArrayList<MerchantInfo> merchants;

    public MerchantAdapter(Context context, ArrayList<MerchantInfo> merchants) {
        this.inflater = LayoutInflater.from(context);
        this.merchants = merchants;
    }

    @Override
    public int getCount() {
        // No null check here, so the list passed in must be non-null.
        return merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MerchantViewHolder();
            convertView = inflater.inflate(R.layout.merchant_item, null);
            viewHolder.levelText = (TextView) convertView
                    .findViewById(R.id.merchant_item_text_level);
            viewHolder.directNum = (TextView) convertView
                    .findViewById(R.id.merchant_item_text_direct_num);
            viewHolder.indirectNum = (TextView) convertView
                    .findViewById(R.id.merchant_item_text_indirect_num);
            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.merchant_item_img_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MerchantViewHolder) convertView.getTag();
        }
        MerchantInfo info = merchants.get(position);
        // Two level names are replaced outright and any other gets "店主" appended. For example,
        // "合伙人" shows as "主管", "超级合伙人" as "经理", and a name X shows as "X店主". lf_name must be
        // non-null.
        if (info.getLf_name().equals("合伙人")) {
            viewHolder.levelText.setText("主管");
        } else if (info.getLf_name().equals("超级合伙人")) {
            viewHolder.levelText.setText("经理");
        } else {
            viewHolder.levelText.setText(info.getLf_name() + "店主");
        }

        // The spacing between the label and the count is part of the literal text.
        viewHolder.directNum.setText("直接     " + info.getDirect_count());
        viewHolder.indirectNum.setText("间接     " + info.getIndirect_count());
        // Counts from the bottom of the list. The last row gives 0 and gets fragment_icon, the row
        // above it gives 1 and gets suzerain_icon, and so on. With 7 merchants, position 0 gives 7
        // - 0 - 1 = 6 and falls to default. Any value of 4 or more uses super_partner_icon.
        switch (merchants.size() - position - 1) {
            case 0:
                viewHolder.headImg.setBackgroundResource(R.drawable.fragment_icon);
                break;
            case 1:
                viewHolder.headImg.setBackgroundResource(R.drawable.suzerain_icon);
                break;
            case 2:
                viewHolder.headImg.setBackgroundResource(R.drawable.village_head_icon);
                break;
            case 3:
                viewHolder.headImg.setBackgroundResource(R.drawable.partner_icon);
                break;
            case 4:
                viewHolder.headImg.setBackgroundResource(R.drawable.super_partner_icon);
                break;
            default:
                viewHolder.headImg.setBackgroundResource(R.drawable.super_partner_icon);
                break;
        }
        return convertView;
    }

    class MerchantViewHolder {
        public TextView levelText;// 级别
        public TextView directNum;// 直接
        public TextView indirectNum;// 间接
        public ImageView headImg;// 头像
    }
}
