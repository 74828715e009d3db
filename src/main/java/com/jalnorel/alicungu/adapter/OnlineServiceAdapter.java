/*
 * Lists ContactInfo entries as rows of name and phone text. Tapping a row opens the dialer with
 * the phone text that row is showing at the moment of the tap. Rows are reused through a
 * ServiceHolder kept in the row's tag, and a null list counts as zero rows.
 */
package com.jalnorel.alicungu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.ContactInfo;

import java.util.ArrayList;

public class OnlineServiceAdapter  extends BaseAdapter{

	private Context context;
	private ArrayList<ContactInfo>contacts;
	private ProgressDialog progressDialog;
	public OnlineServiceAdapter(Context context,ArrayList<ContactInfo>contacts){
		this.context=context;
		this.contacts=contacts;
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("请稍候...");
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never reached for it.
		return contacts!=null?contacts.size():0;
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceHolder holder=null;
		if(convertView==null){
			holder=new ServiceHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.on_line_service_listview_item,null);
			holder.nameText=(TextView)convertView.findViewById(R.id.on_line_service_item_name);
			holder.phoneText=(TextView)convertView.findViewById(R.id.on_line_service_item_phone_tv);
			holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.on_line_service_item_rl);
			convertView.setTag(holder);
		}else{
			holder=(ServiceHolder) convertView.getTag();
		}
		holder.nameText.setText(contacts.get(position).getName());
		// The contact's value is both the text shown here and the number dialed on tap.
		holder.phoneText.setText(contacts.get(position).getValue());
		// A final copy of the holder for the listener. Because the listener reads phoneText when
		// the tap happens, a recycled row dials whatever number it is then showing.
		final ServiceHolder h =holder;
		// A new listener replaces the previous one on every bind, so a recycled row never keeps an
		// old handler.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri=Uri.parse("tel:"+h.phoneText.getText().toString());
				Intent it=new Intent();
				it.setAction(Intent.ACTION_DIAL);
				// Starting an activity from a context that is not an Activity requires a new task,
				// and this flag provides it.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setData(uri);
				context.startActivity(it);
			
			}
		});
		
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates to BaseAdapter. Callers invoke it after changing the contacts list so the
		// rows are redrawn.
		super.notifyDataSetChanged();
	}
	
	class ServiceHolder{
		TextView nameText;
		TextView phoneText;
		RelativeLayout itemLayout;
	}
}
