/*
 * Shows entries as an icon and a name, and each row opens MoreWebActivity when tapped. Rows are
 * recycled through a view holder kept in the row's tag. The icon comes from the configured image
 * base URL plus the entry's icon path. On a tap the entry's own URL is passed when it is
 * non-empty. Otherwise a URL is built from the base URL, the entry id and the current login
 * session's access token and user id.
 */
package com.jalnorel.alicungu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.bank.ContactInfo;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;

import java.util.ArrayList;

public class InstructionsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactInfo> instructions;
    private ProgressDialog loadingDialog;

    public InstructionsAdapter(Context context, ArrayList<ContactInfo> instructions) {
        this.context = context;
        this.instructions = instructions;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("请稍候...");
    }

    @Override
    public int getCount() {
        return instructions != null ? instructions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return instructions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InstructionsViewHolder viewHolder;
        // A new row is inflated and its three views are cached in the tag. Later binds of the same
        // row read them back.
        if (convertView == null) {
            viewHolder = new InstructionsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.instructions_listview_item, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.instructions_item_name);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.instructions_item_img);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.instructions_item_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InstructionsViewHolder) convertView.getTag();
        }
        // Tags the image view with this row's full icon URL, then passes the same URL to
        // ImageDisplayHelper to load into the view.
        viewHolder.iconImage.setTag(AppConfig.imageBaseUrl + instructions.get(position).getIcon());
        if (viewHolder.iconImage.getTag() != null && viewHolder.iconImage.getTag().equals(AppConfig.imageBaseUrl + instructions.get(position).getIcon())) {
            ImageDisplayHelper.setImage(context, AppConfig.imageBaseUrl + instructions.get(position)
                    .getIcon(), viewHolder.iconImage);
        }

        viewHolder.nameText.setText(instructions.get(position).getName());
        // A new listener is set on every bind and replaces the one from the row's previous
        // position. Because position is final, the listener reads the entry at the position it was
        // bound for.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // getUrl must be non-null because equals is called on it. When it is empty the
                // page URL is built here. For example, entry id 12 gives baseUrl +
                // "api.php?m=msg&a=moreShow&nid=12&access_token=…&usid=…".
                if (!instructions.get(position).getUrl().equals("")) {
                    bundle.putString("url", instructions.get(position).getUrl());
                } else {

                    // The session is read at tap time, not bind time, so it must be logged in with
                    // a profile when the row is tapped.
                    LoginSession loginSession = UserManager.getInstance(context).getLoginSession();
                    bundle.putString("url", AppConfig.baseUrl +
                            "api.php?m=msg&a=moreShow&nid=" + instructions.get(position).getId() + "&access_token=" + loginSession.getAccess_token() + "&usid=" + loginSession.getProfile().getId());
                    Log.e("webUrl=", AppConfig.baseUrl + "&access_token=" +
                            "api.php?m=msg&a=moreShow&nid=" + instructions.get(position).getId() + "&usid=" + loginSession.getProfile().getId());
                }
                // MoreWebActivity receives two string extras, "url" and "title", and the title is
                // the entry's name.
                bundle.putString("title", instructions.get(position).getName());
                intent.putExtras(bundle);
                intent.setClass(context, MoreWebActivity.class);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds one row's views so a recycled row can be rebound without looking them up again.
     */
    class InstructionsViewHolder {
        TextView nameText;
        ImageView iconImage;
        RelativeLayout itemLayout;
    }
}
