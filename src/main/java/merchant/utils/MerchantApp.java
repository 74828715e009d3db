/*
 * Application subclass that builds one SessionBean of device and app details at start-up, listens
 * for connectivity broadcasts through NetChangeReceiver and exposes itself through a static
 * instance. onCreate fills the session from DeviceUtils, then registers the receiver, and only
 * then publishes instance, so getInstance returns null until all of that work has run. getService
 * lazily creates and caches a StateHolder and the default SharedPreferences, and hands out the
 * same object on every later call.
 */
package merchant.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalnorel.alicungu.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 全局定义参数信息类
 * 管理session信息和堆栈
 */
public class MerchantApp extends Application{
	private static MerchantApp instance;
	private final  static  String TAG= MerchantApp.class.getSimpleName();
    private SessionBean sessionInfo;  //session 值  
	private ActivityManager activityManager;
	/**
	 * Map from an integer key to a stack of activities, created empty in onCreate.
	 */
	private HashMap<Integer, Stack<BaseActivity>> activityStacks = null;  //用于activity栈管理
	
	/**
	 * Both prefs and stateHolder start null and are created on first request inside the
	 * synchronized getService.
	 */
	private SharedPreferences prefs;
	private StateHolder stateHolder;
	
	//网络连接变化接收器
	private NetChangeReceiver netChangeReceiver =null;
	
	private List<Activity> activities = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		//各个系统功能的实例
		activityManager = ((ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE));    //处理activity栈
	    activityStacks = new HashMap<Integer, Stack<BaseActivity>>(); 
		
	    	 //session数据初始化
	         sessionInfo=new SessionBean();     
	         
	    	 sessionInfo.setAppType(DeviceUtils.getOsName());
	    	 sessionInfo.setAppOs(DeviceUtils.getBuildInfo());
	    	 sessionInfo.setAppVersion(DeviceUtils.getAppVersion(this));
	    	 sessionInfo.setImei(DeviceUtils.getImei(this));
	    	 sessionInfo.setImsi(DeviceUtils.getImsi(this));
	    	 sessionInfo.setDeviceSN(DeviceUtils.getAndroidId(this));
	    	 sessionInfo.setDeviceType(DeviceUtils.getHardware());
	    	 sessionInfo.setMac(DeviceUtils.getMacAddress(this));
	    	 sessionInfo.setIp(DeviceUtils.getLocalIpAddress());
	    	 // The cookie starts as an empty string rather than null, so toString shows cookie=''.
	    	 sessionInfo.setCookie("");
	         // The whole session, device identifiers included, is logged only when DEBUG is
	         // loggable for TAG.
	         if (Log.isLoggable(TAG, Log.DEBUG)) {
	        	 Log.d(TAG, sessionInfo.toString());
	        }
	         
	         // The receiver is registered after the session is built, and onTerminate undoes this
	         // registration.
	         registerNetReceiver();
		
		
		instance=this;
	}

	/**
	 * The running Application; null until onCreate has run.
	 */
	public static MerchantApp getInstance() {
		return instance;
	}
	@Override
	public void onTerminate() {
		// Drops the session and unregisters the receiver created in registerNetReceiver before the
		// superclass teardown.
		if (sessionInfo!=null)
			sessionInfo = null;
		
		if(netChangeReceiver!=null){
			unregisterReceiver(netChangeReceiver);
		}
		super.onTerminate();
		
	}
	private void registerNetReceiver() {
		netChangeReceiver=new NetChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netChangeReceiver, filter);
	}
		

	
	// 这里可以通过类型集中管理单例
	public synchronized <T> T getService(final Class<T> clz) {
		Object service = null;
	
		// Matching uses Class identity, so only these exact classes match; synchronized ensures
		// two threads cannot create two StateHolders or two preference lookups.
		if (StateHolder.class == clz) {
			if (stateHolder == null)
				stateHolder = new StateHolder();
			service = stateHolder;
		} else if (SharedPreferences.class == clz) {
			if (prefs == null)
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
			service = prefs;
		}

		// For any type other than StateHolder or SharedPreferences, service stays null and cast
		// returns null.
		return clz.cast(service);
	}
	
	}
