/*
 * Opens the ShareSDK one-key share screen for a link after initializing ShareSDK. The title falls
 * back to the app's share-title string when it is null or empty. url serves as title link, target
 * and site link, recommand as the text, and a fixed logo under AppConfig.baseUrl as the image.
 */
package com.jalnorel.alicungu.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;

public class ShareHelper {

	public static void share(Context mActivity, String title, String url, String recommand) {
		String shareTitle = title;
		ShareSDK.initSDK(mActivity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		if (shareTitle != null && !shareTitle.equals("")) {
			oks.setTitle(shareTitle);
		} else {
			oks.setTitle(mActivity.getString(R.string.alicungu_share_title));
		}
		// titleUrl跳转链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(recommand);
		// The image is always the same logo path on the server, whatever is being shared.
		oks.setImageUrl(AppConfig.baseUrl + "/Upload/qr_data/logo.png");
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("请输入评论");
		// site是分享此内容的网站名称
		oks.setSite(mActivity.getString(R.string.alicungu_share_title));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.setSilent(true);
		// 启动分享GUI
		oks.show(mActivity);
	}
}
