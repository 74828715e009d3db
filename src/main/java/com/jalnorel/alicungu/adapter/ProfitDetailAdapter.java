/*
 * Binds profit detail records to list rows, choosing the layout from the static
 * ProfitFragment.currentType that it shares with that fragment. Type "3" shows a
 * contribution-share row: masked user name, WeChat number, and a level icon and title. Type "6"
 * shows an upgrade-commission row: the upgrade memo and amount, the mobile number, and an icon
 * picked from the memo. Any other type updates only the order time. Rows are reused through a view
 * holder kept in the tag.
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
import com.jalnorel.alicungu.bank.GoodsData;
import com.jalnorel.alicungu.fragment.ProfitFragment;
import com.jalnorel.alicungu.utils.DateUtils;

import java.util.ArrayList;

/**
 * 分润详情的adapter
 */
public class ProfitDetailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsData> items;
    // 0 贡献分润
    // 1 升级佣金
    String[] profitTypes = {"3", "6"};

    public ProfitDetailAdapter(Context context, ArrayList<GoodsData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProfitDetailViewHolder profitDetailViewHolder;

        // A new row is inflated and all eight views are cached in the tag. A recycled row reads
        // them back.
        if (convertView == null) {
            profitDetailViewHolder = new ProfitDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_profit_detail_bill, null);

            profitDetailViewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            profitDetailViewHolder.profitMoney = (TextView) convertView.findViewById(R.id.tv_profit_money);
            profitDetailViewHolder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            profitDetailViewHolder.phoneUpgrade = (TextView) convertView.findViewById(R.id.tv_phone_upgrade);
            profitDetailViewHolder.username = (TextView) convertView.findViewById(R.id.tv_username);
            profitDetailViewHolder.job = (TextView) convertView.findViewById(R.id.tv_job);
            profitDetailViewHolder.userIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            profitDetailViewHolder.profitText = (TextView) convertView.findViewById(R.id.profit_tv);

            convertView.setTag(profitDetailViewHolder);
        } else {
            profitDetailViewHolder = (ProfitDetailViewHolder) convertView.getTag();
        }
        GoodsData profitDetailItem = items.get(i);
        // The time is set before the type check, so it is the one field refreshed for every row
        // whatever the type.
        profitDetailViewHolder.orderTime.setText(DateUtils.formatDate(profitDetailItem.getAddtime()));

        // currentType is read on every bind and must be non-null because equals is called on it.
        // After it changes in the fragment, only rows drawn from then on use the new layout.
        if (ProfitFragment.currentType.equals(profitTypes[0])) {
            // Made visible again because the upgrade layout hides this view, and the row may be a
            // recycled one from that layout.
            profitDetailViewHolder.username.setVisibility(View.VISIBLE);
            profitDetailViewHolder.profitMoney.setText("￥" + profitDetailItem.getMoney());
            profitDetailViewHolder.profitText.setText("贡献分润");
            // phone stays hidden in this layout even though it gets text. The visible number is
            // phoneUpgrade, which shows "wx:" plus the WeChat number, or "暂无" when the number is
            // null.
            profitDetailViewHolder.phone.setVisibility(View.GONE);
            if (profitDetailItem.getWeixin_num() != null) {
                profitDetailViewHolder.phone.setText(profitDetailItem.getWeixin_num());
            } else {
                profitDetailViewHolder.phone.setText("暂无");
            }

            profitDetailViewHolder.phoneUpgrade.setVisibility(View.VISIBLE);
            if (profitDetailItem.getWeixin_num() != null) {
                profitDetailViewHolder.phoneUpgrade.setText("wx:" + profitDetailItem.getWeixin_num());
            } else {
                profitDetailViewHolder.phoneUpgrade.setText("暂无");
            }

            // Keeps only the first character and appends "**". For example, a three-character name
            // shows its first character followed by "**". A name of zero or one character is shown
            // unchanged. us_name must be non-null.
            if (profitDetailItem.getUs_name().length() > 1) {
                profitDetailViewHolder.username.setText(profitDetailItem.getUs_name().substring(0, 1) + "**");
            } else {
                profitDetailViewHolder.username.setText(profitDetailItem.getUs_name());
            }

            // Maps the level name to an icon and a title. "合伙人" and "主管" both get partner_icon and
            // the title "主管". "超级合伙人", "经理" and any unmatched level all get super_partner_icon and
            // "经理". lf_name must be non-null.
            if (profitDetailItem.getLf_name().toString().equals("农夫")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.fragment_icon);
                profitDetailViewHolder.job.setText("农夫店主");
            } else if (profitDetailItem.getLf_name().toString().equals("庄主")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.suzerain_icon);
                profitDetailViewHolder.job.setText("庄主店主");
            } else if (profitDetailItem.getLf_name().toString().equals("村长")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.village_head_icon);
                profitDetailViewHolder.job.setText("村长店主");
            } else if (profitDetailItem.getLf_name().toString().equals("合伙人")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.partner_icon);
                profitDetailViewHolder.job.setText("主管");
            } else if (profitDetailItem.getLf_name().toString().equals("超级合伙人")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.super_partner_icon);
                profitDetailViewHolder.job.setText("经理");
            } else if (profitDetailItem.getLf_name().toString().equals("主管")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.partner_icon);
                profitDetailViewHolder.job.setText("主管");
            } else if (profitDetailItem.getLf_name().toString().equals("经理")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.super_partner_icon);
                profitDetailViewHolder.job.setText("经理");
            } else {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.super_partner_icon);
                profitDetailViewHolder.job.setText("经理");
            }
        } else if (ProfitFragment.currentType.equals(profitTypes[1])) {
            // Hides the username view, which the contribution layout makes visible, so a recycled
            // row does not keep showing the old name.
            profitDetailViewHolder.username.setVisibility(View.GONE);
            // Shows the memo followed by "￥" and the upgrade amount. For example, memo M and
            // amount 100 give "M￥100".
            profitDetailViewHolder.job.setText(profitDetailItem.getUpgrade_memo() + "￥" + profitDetailItem.getUpgrade_money());
            profitDetailViewHolder.profitMoney.setText("￥" + profitDetailItem.getMoney());
            profitDetailViewHolder.profitText.setText("贡献佣金");

            profitDetailViewHolder.phone.setVisibility(View.GONE);
            // As in the other layout, phone is hidden but set. phoneUpgrade is the visible field
            // and here shows the mobile number.
            profitDetailViewHolder.phone.setText(profitDetailItem.getUs_mobile());

            profitDetailViewHolder.phoneUpgrade.setVisibility(View.VISIBLE);
            profitDetailViewHolder.phoneUpgrade.setText(profitDetailItem.getUs_mobile());

            // The icon comes from the first substring that matches in the memo. "合伙人升" is also
            // contained in "超级合伙人升", so that branch excludes it. Without the exclusion, a
            // super-partner upgrade would get partner_icon. Unmatched memos use
            // super_partner_icon.
            if (profitDetailItem.getUpgrade_memo().toString().contains("农夫升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.fragment_icon);
            } else if (profitDetailItem.getUpgrade_memo().toString().contains("庄主升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.suzerain_icon);
            } else if (profitDetailItem.getUpgrade_memo().toString().contains("村长升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.village_head_icon);
            } else if (profitDetailItem.getUpgrade_memo().toString().contains("合伙人升") && !profitDetailItem.getUpgrade_memo().toString().contains("超级合伙人升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.partner_icon);
            } else if (profitDetailItem.getUpgrade_memo().toString().contains("超级合伙人升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.super_partner_icon);
            } else if (profitDetailItem.getUpgrade_memo().toString().contains("主管升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.partner_icon);
            } else if (profitDetailItem.getUpgrade_memo().toString().contains("经理升")) {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.super_partner_icon);
            } else {
                profitDetailViewHolder.userIcon.setImageResource(R.drawable.super_partner_icon);
            }
        }


        return convertView;
    }

    /**
     * Holds one row's eight views. It is reached again through the row's tag when the list
     * recycles the row.
     */
    class ProfitDetailViewHolder {
        private TextView orderTime;
        private TextView profitMoney;
        private TextView phone;
        private TextView phoneUpgrade;
        private TextView username;
        private TextView job;
        private TextView profitText;
        private ImageView userIcon;
    }
}
