/*
 * Broadcast receiver, registered by MerchantApp for connectivity changes, that records the current
 * network type as an int under "net_info" in the default SharedPreferences. On each broadcast it
 * queries ConnectivityManager for the active, mobile and Wi-Fi networks and stores 0, 1 or 2.
 */
package merchant.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class NetChangeReceiver extends BroadcastReceiver {
	public static final String TAG = NetChangeReceiver.class.getSimpleName();
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);

		
		ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo=connectMgr.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		
		
 	
		// net_info: 0 = none, 1 = wifi, 2 = mobile
		Editor mEditor = prefs.edit();
		// With no active network, or one reported as unavailable, the stored type is 0.
		if( activeNetInfo==null || !activeNetInfo.isAvailable()) 
		{
			mEditor.putInt("net_info", 0);
		
		}
		else 
		{
			// Wi-Fi is checked before mobile, so 1 is stored when both are connected; if neither
			// is connected, no value is written and the previous value stays.
			if( wifiNetInfo.isAvailable() && wifiNetInfo.isConnected() ){
				mEditor.putInt("net_info", 1);
			} else if( mobNetInfo != null && mobNetInfo.isAvailable() && mobNetInfo.isConnected() ) {
				mEditor.putInt("net_info", 2);
			}	
					
		}
		// commit writes synchronously on the broadcast thread, and its boolean result is not
		// checked.
		mEditor.commit();
			
	}

}
