/*
 * Lists AddressInfo entries, one row per address showing the place name, contact person, phone and
 * a combined address line. Rows are reused through a holder stored in the row's tag. A null list
 * is reported as zero rows, so neither getItem nor getView is asked for any position.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.bank.AddressInfo;

import java.util.ArrayList;

public class OfflineAddressAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AddressInfo>addresses;
	
	public OfflineAddressAdapter(Context context,ArrayList<AddressInfo>addresses){
		this.context=context;
		this.addresses=addresses;
	}
	
	@Override
	public int getCount() {
		// A null list means zero rows, so the other methods are never reached with a position to
		// index into.
		return addresses!=null?addresses.size():0;
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineAddressHolder holder=null;
		if(convertView==null){
			holder=new OfflineAddressHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.offline_address_listview_item, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.offline_name);
			holder.contactsText=(TextView)convertView.findViewById(R.id.offline_contacts);
			holder.phoneText=(TextView)convertView.findViewById(R.id.offline_phone);
			holder.addressText=(TextView)convertView.findViewById(R.id.offline_address);
			convertView.setTag(holder);
		}else{
			holder=(OfflineAddressHolder)convertView.getTag();
		}
		// Each bind overwrites all four text views, so a recycled row keeps nothing from the
		// address it showed before.
		AddressInfo info=addresses.get(position);
		holder.nameText.setText(info.getName());
		holder.contactsText.setText("联系人："+info.getContacts());
		holder.phoneText.setText("电话："+info.getPhone());
		// Province, city, country and street are joined with no separators, in that order, after
		// the "地址：" prefix.
		holder.addressText.setText("地址："+info.getProvince()+info.getCity()+info.getCountry()+info.getAddress());
		return convertView;
	}

	class OfflineAddressHolder{
		TextView nameText;
		TextView contactsText;
		TextView phoneText;
		TextView addressText;
	}
}
