/*
 * Lists upgrade levels with their name and price, and shows a go button only on levels ranked
 * above the logged-in user's own level. Tapping it reads the profile status: "0" and "2" show a
 * message in a LoadingDialog, and "1" shows the shared progress dialog and asks ApiClient for an
 * upgrade order. On success the order number, price and level id are bundled and
 * UpgradeRechargeActivity is started to pay. The progress dialog is created once in the
 * constructor and dismissed in both request callbacks.
 */
package com.jalnorel.alicungu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.UpgradeRechargeActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.UpgradeLevel;
import com.jalnorel.alicungu.info.LfidRequest;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.LoadingDialog;

import java.util.ArrayList;

/**
 * 升级中心适配器
 */
public class UpgradeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UpgradeLevel> items;
    private UserManager session;
    private ProgressDialog progressDialog;
    /**
     * Holds the profile status read on the most recent tap.
     */
    private String status;
    /**
     * The session supplies the logged-in profile for both the rank check and the status check. One
     * non-cancelable ProgressDialog is built here and reused for every order request.
     */
    public UpgradeAdapter(Context ct, ArrayList<UpgradeLevel> list){
        context = ct;
        items = list;
        session = UserManager.getInstance(ct);
        progressDialog = new ProgressDialog(ct);
        progressDialog.setMessage(ct.getResources().getString(R.string.get_order_sn));
        progressDialog.setCancelable(false);
    }
    @Override
    public int getCount() {
        // A null list yields zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        UpgradeViewHolder viewHolder;
        // A new row inflates the layout and caches its three views in a holder set as the tag. A
        // recycled row reads the holder back.
        if(convertView == null){
            viewHolder = new UpgradeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.update_list_item,null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.update_list_item_text_name);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.update_list_item_text_money);
            viewHolder.goView = (TextView) convertView.findViewById(R.id.update_list_item_text_go);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (UpgradeViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getName());
        // The price is shown with a ￥ prefix, so a fee of "99" displays as ￥99.
        viewHolder.moneyView.setText("￥"+items.get(position).getFee_upgrade());
        // Both ranks (level, not the level id: 农夫 has id 11 but rank 1) are compared as
        // integers. For example, a user at rank "3" sees no button on rows of ranks 1 to 3.
        // Visibility is set in both branches because a recycled row keeps its previous state.
        if(Integer.parseInt(session.getLoginSession().getProfile().getLevel().getLevel()) >= Integer.parseInt(items.get(position).getLevel())){
            viewHolder.goView.setVisibility(View.GONE);
        }else{
            viewHolder.goView.setVisibility(View.VISIBLE);
        }
        // The listener is set even while the button is hidden, and it captures position, so each
        // bind points it at the current row's id and fee.
        viewHolder.goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade(items.get(position).getId(),items.get(position).getFee_upgrade());
            }
        });
        return convertView;
    }

    /**
     * 开始升级
     * @param id 等级id
     * @param money 升级金额
     */
    private void startUpgrade(String id,final String money){
        // Status "0" asks the user to complete their profile, "2" reports that review is still
        // pending, and "1" starts the order. Any other value does nothing.
        status = session.getLoginSession().getProfile().getStatus();
        if(status.equals("0")){
            TextView dialogView;
            // The dialog's listeners do nothing, and the message is a plain TextView passed to
            // showContent.
            LoadingDialog myDialog = new LoadingDialog(context, "提示", 1, new LoadingDialog.DialogListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
            dialogView = new TextView(context);
            dialogView.setText("请完善资料");
            myDialog.showContent(dialogView);
        }else if(status.equals("2")){
            TextView dialogView;
            LoadingDialog myDialog = new LoadingDialog(context, "提示", 1, new LoadingDialog.DialogListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
            dialogView = new TextView(context);
            dialogView.setText("还在审核中，请等待");
            myDialog.showContent(dialogView);
        }
        else if(status.equals("1")) {
            // The progress dialog is shown before the request and dismissed in both onSuccess2 and
            // onFailure2. Since it cannot be cancelled, the user waits for one of them.
            progressDialog.show();
            createUpgradeOrder(id,money);
        }
    }

    /**
     * 生成升级订单
     * @param level_id 等级id
     */
    void createUpgradeOrder(final String level_id,final String money){
        // The level id is sent as lfid in an ApiRequest to userUpgradeUrl.
        LfidRequest lfidRequest = new LfidRequest();
        lfidRequest.setLfid(level_id);
        ApiRequest request = new ApiRequest(ApiUrls.userUpgradeUrl, lfidRequest,context, 6);
        ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object response) {
                progressDialog.dismiss();
                // The success value is cast to String and used as the order number. For an sn of
                // A1, the url becomes AppConfig.baseUrl followed by wap.php?m=pay&a=order&sn=A1.
                String sn = (String) response;
                Bundle bd = new Bundle();
                bd.putString("sn", sn);
                bd.putString("money", money);
                bd.putString("type_name", "付费升级");
                bd.putString("order_type", "3");
                // The order is paid on the upgrade pay page, which reads lfid and url.
                bd.putString("lfid", level_id);
                bd.putString("url", AppConfig.baseUrl + "wap.php?m=pay&a=order&sn=" + sn);
                Intent intent = new Intent(context, UpgradeRechargeActivity.class);
                intent.putExtras(bd);
                context.startActivity(intent);
            }

            @Override
            public void onFailure2(String error) {
                // The error text from ApiClient is shown as it arrives, and the dialog is then
                // closed.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Caches the name, price and go views for a recycled row.
     */
    class UpgradeViewHolder{
        private TextView nameView;
        private TextView moneyView;
        private TextView goView;
    }
}
