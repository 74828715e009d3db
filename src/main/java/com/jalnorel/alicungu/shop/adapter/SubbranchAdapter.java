/*
 * Shows branches as rows with an avatar, a numbered label, a masked name, an amount, a level title
 * and a WeChat number. Tapping a row opens ShopSubbranchItem for that branch. Avatars load through
 * ImageLoader2 from the base URL plus the item's portrait path. The same string is set as the
 * ImageView tag, so a late result is shown only on the row that still wants it. Every loaded
 * bitmap passes through BitmapProcessor before display, whether it comes back at once or through
 * the listener.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.shop.activity.ShopSubbranchItem;
import com.jalnorel.alicungu.shop.entity.PublicFundItem;
import com.jalnorel.alicungu.shop.utils.BitmapProcessor;
import com.jalnorel.alicungu.utils.ImageLoader2;

import java.util.ArrayList;

public class SubbranchAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PublicFundItem> items;
	private BitmapProcessor helper = new BitmapProcessor();
	
	public SubbranchAdapter(Context context,ArrayList<PublicFundItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		final PublicFundItem item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_subbranch_listview_item, null);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.shop_subbranch_item_icon);
			viewHolder.branchNumText = (TextView) convertView.findViewById(R.id.shop_subbranch_item_subbranch_num);
			viewHolder.levelText = (TextView) convertView.findViewById(R.id.shop_subbranch_level);
			viewHolder.weixinText = (TextView) convertView.findViewById(R.id.shop_subbranch_weixin);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.shop_subbranch_item_name);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.shop_subbranch_item_money);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.shop_subbranch_item_rl);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag holds the avatar URL of the item this row now shows, also when the view is reused.
		viewHolder.iconImage.setTag(AppConfig.imageBaseUrl+item.getHead_portrait());
		
		// A row whose item has no portrait path skips loading and keeps whatever image the view
		// already holds.
		if (viewHolder.iconImage.getTag() != null && viewHolder.iconImage.getTag().equals(AppConfig.imageBaseUrl+item.getHead_portrait())&&item.getHead_portrait() != null) {
			
			final ViewHolder holder = viewHolder;
			// A new loader is created for each row drawn. The listener captures a final copy of
			// the holder to use when loading ends.
			ImageLoader2 imageLoader = new ImageLoader2();
			Bitmap cachedBitmap = imageLoader.loadBitmap(context, AppConfig.imageBaseUrl+item.getHead_portrait(), new ImageLoader2.ImageLoadListener() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						Bitmap roundCornerBitmap = helper.process(bitmap);
						// A download that ends after the row was reused for another branch is not shown.
						if (imageUrl.equals(holder.iconImage.getTag())) {
							holder.iconImage.setImageBitmap(roundCornerBitmap);
						}
					}
				}
			}, null);
			// A picture already in memory or on disk comes back at once, and the listener is not called.
			if (cachedBitmap != null) {
				holder.iconImage.setImageBitmap(helper.process(cachedBitmap));
			}
		}
		viewHolder.branchNumText.setText("分店"+(position+1));
		if (item.getName() != null && !item.getName().equals("")) {
			// Only the first character is kept, so a name "李明" shows as "李**". A null or empty
			// name shows "佚名" instead.
			viewHolder.nameText.setText(item.getName().substring(0, 1)+"**");
		}else {
			viewHolder.nameText.setText("佚名");
		}
		viewHolder.moneyText.setText("￥"+item.getMoney());
		// Two level names are mapped to other titles. Any other level has "店主" appended to it as
		// it is.
		if (item.getLf_name().equals("合伙人")) {
			viewHolder.levelText.setText("主管");
		}else if (item.getLf_name().equals("超级合伙人")) {
			viewHolder.levelText.setText("经理");
		}else {
			viewHolder.levelText.setText(item.getLf_name()+"店主");
		}
		viewHolder.weixinText.setText(item.getWeixin_num());
		
		// A new click listener replaces the old one on each draw, so a reused row opens the item
		// it shows now.
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The detail screen receives the branch's from_usid and its full, unmasked name,
				// with the same "佚名" fallback for a null or empty name.
				bundle.putString("from_usid", item.getFrom_usid());
				if (item.getName() != null && !item.getName().equals("")) {
					bundle.putString("name", item.getName());
				}else {
					bundle.putString("name", "佚名");
				}
				
				intent.putExtras(bundle);
				intent.setClass(context, ShopSubbranchItem.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView nameText;
		TextView moneyText;
		TextView branchNumText;
		TextView levelText;
		TextView weixinText;
		ImageView iconImage;
		RelativeLayout container;
	}
}
