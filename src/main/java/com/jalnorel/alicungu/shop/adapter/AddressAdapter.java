/*
 * Binds a list of shop addresses to ListView rows and runs the actions each row offers. Each row
 * shows a name, a phone number and one joined address line, and has four tap targets: set as
 * default, delete, edit and pick. Set-default and delete post to the server through the shared
 * Volley queue. When a response passes signature checking and carries the success code, both call
 * refreshAddresses, which fetches the whole list again, swaps it in, tells the registered
 * AddressChangeListener and redraws. Edit opens Shop_Add_Address with the row's fields, and pick
 * hands those fields back to the hosting Activity and closes it.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.shop.activity.Shop_Add_Address;
import com.jalnorel.alicungu.shop.listener.AddressChangeListener;
import com.jalnorel.alicungu.shop.model.ShopAddress;
import com.jalnorel.alicungu.shop.model.ShopAddressResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class AddressAdapter extends BaseAdapter{
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder{
		
		TextView nameText;
		TextView phoneText;
		TextView addressText;
		TextView selectText;
		ImageView selectIcon;
		ImageView deleteIcon;
		ImageView editIcon;
		LinearLayout itemLayout;
		
	}
	
	private Context context;
	/**
	 * refreshAddresses replaces this reference with a new list, so a caller still holding the list
	 * it passed in will not see server updates; only the change listener is given the new one.
	 */
	private ArrayList<ShopAddress> addresses;
	/**
	 * May stay null; notifyAddressListener checks for that before calling it.
	 */
	private AddressChangeListener changeListener;
	private ProgressDialog progressDialog;
	private RequestQueue queue;
	
	/** queue: the list screen's own, stopped when the screen goes. */
	public AddressAdapter(Context context,ArrayList<ShopAddress> addresses,RequestQueue queue){
		
		this.context = context;
		this.addresses = addresses;
		this.queue = queue;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows instead of failing.
		return addresses != null?addresses.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The item is read before the recycling branch because the code below uses it whether the
		// row is new or recycled.
		final ShopAddress shopAddress = addresses.get(position);
		
		ViewHolder holder;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_address_item, null);
			
			holder.nameText = (TextView)convertView.findViewById(R.id.shop_address_item_name);
			holder.phoneText = (TextView)convertView.findViewById(R.id.shop_address_item_phone);
			holder.addressText = (TextView)convertView.findViewById(R.id.shop_address_item_address);
			holder.selectText = (TextView)convertView.findViewById(R.id.shop_address_select_tv);
			
			holder.selectIcon = (ImageView)convertView.findViewById(R.id.shop_address_select_iv);
			holder.deleteIcon = (ImageView)convertView.findViewById(R.id.shop_address_delete_iv);
			holder.editIcon = (ImageView)convertView.findViewById(R.id.shop_address_editing_iv);
			
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.shop_address_item_ll);
			
			convertView.setTag(holder);
			
			holder.selectIcon.setTag(shopAddress.getIs_default());
			
		}else{
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Only the text and icons depend on this null check; the click listeners below are
		// attached either way.
		if(shopAddress != null){
			
			// Only the string "1" marks the default address; any other value is drawn as not
			// selected.
			if(shopAddress.getIs_default().equals("1")){
				
				holder.selectText.setTextColor(Color.parseColor("#FAC043"));
				holder.selectIcon.setImageResource(R.drawable.shop_cart_selected);
				
			}else{
				
				holder.selectText.setTextColor(Color.parseColor("#808080"));
				holder.selectIcon.setImageResource(R.drawable.shop_cart_select_bg);
			}
			
			holder.nameText.setText(shopAddress.getA_name());
			holder.phoneText.setText(shopAddress.getA_mobile());
			// Province, city, area and street are joined after the label with no separators
			// between them.
			holder.addressText.setText("地址："
					+shopAddress.getProvince()+shopAddress.getCity()
					+shopAddress.getArea()+shopAddress.getAddress());
			
		}
		
		// The anonymous select listener can only capture a final variable, so the holder is copied
		// here.
		final ViewHolder finalHolder = holder;
		
		// All listeners are set again on every getView call, so a recycled row always acts on its
		// current position rather than the one it was first built for.
		holder.selectIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("请稍候...");
				
				// Make this address the default one
				if(shopAddress.getIs_default().equals("0")){
					
					// The row is switched to "selected" before the server answers. If the request
					// fails, the model still holds "0", so the redraw in either failure path puts
					// the old look back.
					finalHolder.selectText.setTextColor(Color.parseColor("#FAC043"));
					finalHolder.selectIcon.setImageResource(R.drawable.shop_cart_selected);
					
					// Setting the default reuses the edit endpoint: every address field is sent
					// back unchanged, with is_default forced to "1". A row whose flag is not "0"
					// ignores the tap, so tapping the current default sends nothing.
					Map<String,String> params = RequestParams2.getBaseParams(context);
					
					params.put("a_id",shopAddress.getA_id());
					params.put("a_name",shopAddress.getA_name());
					params.put("a_mobile",shopAddress.getA_mobile());
					params.put("province",shopAddress.getProvince());
					params.put("city",shopAddress.getCity());
					params.put("area",shopAddress.getArea());
					params.put("address",shopAddress.getAddress());
					params.put("is_default","1");
					
					GsonRequest<ShopAddressResponse> gsonRequest = new GsonRequest<ShopAddressResponse>(Method.POST,
							ApiUrls.editAddressUrl, ShopAddressResponse.class, 
							new Listener<ShopAddressResponse>() {

								@Override
								public void onResponse(ShopAddressResponse response) {
									
									// A response whose signature fails verification ends the whole
									// process through System.exit(0) once the notice is confirmed.
									if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
										
										// Only code 10000 counts as success. The full list is then
										// reloaded so every row shows the server's default flag.
										// Otherwise the rows are drawn again as they were.
										if(response.getResult().getCode() == 10000){
											
											//change address
											refreshAddresses();
											
										}else{
											notifyDataSetChanged();
											Toast.makeText(context, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
										}
										
									}else{
										
										SignFailureNotice.show(context);
										
									}
								}
						
					},
							new Response.ErrorListener() {
								// A network error draws the rows again as they were.
								@Override
								public void onErrorResponse(VolleyError error) {
									notifyDataSetChanged();
									Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							}
							,params
							);
					
					// The request runs asynchronously, and the listeners above fire later with the
					// queue's results.
					queue.add(gsonRequest);
					
				}
			}
		});
		
		holder.deleteIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Deletion happens only from onConfirm; cancelling the dialog leaves the list as
				// it is.
				LoadingDialog loadingDialog = new LoadingDialog(context, "警告",2,new LoadingDialog.DialogListener() {
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onConfirm() {
					
						// The address is looked up when the user confirms, not when the dialog
						// opens, so it indexes whatever list the adapter holds at that moment.
						deleteAddress(addresses.get(position).getA_id());
						
					}
				});
				
				TextView messageView = new TextView(context);
				
				messageView.setText("你确认要删除？");
				
				// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX
				// to keep it from being scaled a second time.
				float dimentionSize = messageView.getResources().getDimension(R.dimen.font_size_xlarge);
				
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimentionSize);
				
				messageView.setTextColor(Color.parseColor("#000000"));
				
				messageView.setGravity(Gravity.CENTER_HORIZONTAL);
				
				loadingDialog.showContent(messageView);
				
			}
		});
		
		holder.editIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				// The edit screen receives the address id under the key "id", while the pick path
				// below uses "a_id".
				String id = addresses.get(position).getA_id();
				String a_name = addresses.get(position).getA_name();
				String a_mobile = addresses.get(position).getA_mobile();
				String province = addresses.get(position).getProvince();
				String city = addresses.get(position).getCity();
				String area = addresses.get(position).getArea();
				String address = addresses.get(position).getAddress();
				String is_default = addresses.get(position).getIs_default();
				
				bundle.putString("id", id);
				bundle.putString("a_name", a_name);
				bundle.putString("a_mobile", a_mobile);
				bundle.putString("province", province);
				bundle.putString("city", city);
				bundle.putString("area", area);
				bundle.putString("address",address);
				bundle.putString("is_default",is_default);
				
				intent.setClass(context, Shop_Add_Address.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				
				context.startActivity(intent);
				
			}
		});
		
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A pick is returned only while the network is connected; otherwise the screen
				// stays open and shows a toast.
				if(isNetworkAvailable(context)){
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					String a_id = addresses.get(position).getA_id();
					String a_name = addresses.get(position).getA_name();
					String a_mobile = addresses.get(position).getA_mobile();
					String province = addresses.get(position).getProvince();
					String city = addresses.get(position).getCity();
					String area = addresses.get(position).getArea();
					String address = addresses.get(position).getAddress();
					
					bundle.putString("a_id", a_id);
					bundle.putString("a_name", a_name);
					bundle.putString("a_mobile", a_mobile);
					bundle.putString("province", province);
					bundle.putString("city", city);
					bundle.putString("area", area);
					bundle.putString("address", address);
					
					// The result code 0 is the value of Activity.RESULT_CANCELED, so the receiving
					// screen must read these extras without testing for RESULT_OK. The context is
					// cast to Activity here, which means this adapter must be hosted by one.
					intent.putExtras(bundle);
					
					((Activity)context).setResult(0,intent);
					
					((Activity)context).finish();
					
				}else{
					
					Toast.makeText(context, "请检查网络是否可用!", Toast.LENGTH_SHORT).show();
					
				}
				
				
			}
		});
		
		return convertView;
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		
	}
	
	/**
	 * Only one listener is held; a second call replaces the first.
	 */
	public void setOnShopAddressChangeListener(AddressChangeListener listener){
		
		this.changeListener = listener;
		
	}
	
	/**
	 * Called from refreshAddresses after the new list is in place, so the listener sees the
	 * server's data.
	 */
	private void notifyAddressListener(){
		
		if(changeListener != null){
			
			changeListener.onAddressChanged(addresses);
			
		}
		
	}
	
	/**
	 * Posts only the base parameters plus a_id. A verified success reloads the list and confirms
	 * with a toast, a verified failure shows the server's message, and a network error shows the
	 * error's text.
	 */
	private void deleteAddress(String a_id){
		
		
		Map<String,String> params = RequestParams2.getBaseParams(context);
		
		params.put("a_id",a_id);
		
		GsonRequest<BaseResponse> gsonRequest = new GsonRequest<BaseResponse>(
				Method.POST, ApiUrls.deleteAddressUrl,
				BaseResponse.class, 
				new Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {

						if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
							
							if(response.getResult().getCode() == 10000){
								
								//change address
								refreshAddresses();
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								
							}else{
								
								Toast.makeText(context, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
							}
							
						}else{
							
							SignFailureNotice.show(context);
							
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				, params
				);

		queue.add(gsonRequest);
		
	}

	/**
	 * Public, so the owning screen can trigger a reload as well. It sends only the base parameters
	 * and never changes the current list until a verified response arrives.
	 */
	public void refreshAddresses(){

		Map<String,String> params = RequestParams2.getBaseParams(context);

		GsonRequest<ShopAddressResponse> gsonRequest = new GsonRequest<ShopAddressResponse>(Method.POST,
				ApiUrls.addressManageUrl, ShopAddressResponse.class, 
				new Listener<ShopAddressResponse>() {

					@Override
					public void onResponse(ShopAddressResponse response) {
						
						if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
							
							// The listener is told before the redraw, and both calls see the same
							// new list.
							addresses = response.getData().getList();
							notifyAddressListener();
							notifyDataSetChanged();
							
						}else{
							
							SignFailureNotice.show(context);
							
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
				,params
				);

		queue.add(gsonRequest);

	}
	
	/**
	 * Returns true only when the connectivity service exists, an active network is reported, and
	 * that network is both connected and in the CONNECTED state.
	 */
	public static boolean isNetworkAvailable(Context context) {  

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm != null) {  
            NetworkInfo info = cm.getActiveNetworkInfo();  
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {  
                return true;  
            }  
        }  
        return false;
    }  

}
