/*
 * Shows PayChannel entries as single-choice rows, each with a logo, name, description and a radio
 * button. Whether the radio is checked depends only on selectedPosition. A tap on a row does not
 * change the selection: it is passed to the listener set with setmItemOnClickListener.
 * setSelectedPosition stores a new index and redraws every row, so only the row at that index is
 * checked. Logos are loaded by ImageLoader2 from each channel's URL.
 */
package com.jalnorel.alicungu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.info.paychannel.PayChannel;
import com.jalnorel.alicungu.utils.ImageLoader2;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PayChannel> channels;
	private ImageLoader2 imageLoader;
	/**
	 * Defaults to 0, so the first channel shows as checked until a selection is set.
	 */
	private int selectedPosition;
	
	public PaymentAdapter(Context context,ArrayList<PayChannel>myChannels){
		this.context=context;
		this.channels=myChannels;
		this.imageLoader=new ImageLoader2(context);
	}
	
	@Override
	public int getCount() {
		return channels!=null?channels.size():0;
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PaymentHolder holder=null;
		
		if(convertView==null){
			holder=new PaymentHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.mc_payment_listview_item,null);
			holder.nameText=(TextView)convertView.findViewById(R.id.mc_payment_item_tv);
			holder.descText=(TextView)convertView.findViewById(R.id.mc_payment_item_tv1);
			holder.checkRadio=(RadioButton)convertView.findViewById(R.id.mc_payment_check_item_iv);
			holder.logoImage=(ImageView)convertView.findViewById(R.id.mc_payment_logo_item_iv);
			holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.mc_payment_item_rl);
			convertView.setTag(holder);
		}else{
			holder=(PaymentHolder)convertView.getTag();
		}
		
		// The radio is made non-clickable so it cannot toggle itself. Its state changes only
		// through setSelectedPosition.
		holder.checkRadio.setClickable(false);
		// With a null logo URL, nothing is loaded, and the image a recycled row last showed is
		// cleared.
		if(channels.get(position).getLogo_url()!=null){
			imageLoader.loadImage(channels.get(position).getLogo_url(), holder.logoImage);
		}else{
			holder.logoImage.setImageDrawable(null);
		}
		// The checked state is set in both branches because a recycled row may carry the checked
		// state of another position.
		if(selectedPosition==position){
			holder.checkRadio.setChecked(true);
		}else{
			holder.checkRadio.setChecked(false);
		}
		holder.nameText.setText(channels.get(position).getName());
		holder.descText.setText(channels.get(position).getDesc());
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter of getView, so each row reports its own index.
				listener.onItemClick(position);
			}
		});
		return convertView;
	}

	class PaymentHolder{		
		TextView nameText;
		TextView descText;
		ImageView logoImage;
		RadioButton checkRadio;
		RelativeLayout itemLayout;
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}

	private OnItemClickListener listener;
	
	public void setmItemOnClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

	/**
	 * An index that matches no row leaves every radio unchecked. For example, -1 shows no
	 * selection.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
}
