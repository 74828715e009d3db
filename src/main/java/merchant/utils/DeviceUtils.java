/*
 * Static helpers that read device and app identity from Android system services and the network
 * stack and return each value as a string. MerchantApp.onCreate calls each of these methods once
 * to fill its SessionBean, so the stored values reflect the device state at application start. The
 * methods that take a Context use it only to reach the package manager, the content resolver or a
 * system service. getLocalIpAddress needs no Context and walks the network interfaces directly.
 */
package merchant.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 手机设备相关
 * 
 */
public class DeviceUtils {
	/**
	 * Log tag; getAppVersion writes its debug message under it only when Log.isLoggable allows
	 * DEBUG for this tag.
	 */
	public static final String TAG = DeviceUtils.class.getSimpleName();

	private static int count = 0;

	/**
	 * Only static methods are offered, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private DeviceUtils() {
	}

	/**
	 * 获取操作系统名
	 * 
	 * @return 系统名
	 */
	public static String getOsName() {
		return "Android";
	}

	/**
	 * 获取android系统的一些基础信息
	 * 
	 * @return 名字:版本:SDK版本
	 */
	public static String getBuildInfo() {
		// Joins the product name, release string and SDK level with colons; a product "foo" on
		// release "8.0.0" with SDK 26 yields "foo:8.0.0:26".
		return Build.PRODUCT + ":" + Build.VERSION.RELEASE + ":"
				+ Build.VERSION.SDK_INT;
	}

	/**
	 * 获取本应用版本
	 * <p>
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try {
			// Flag 0 asks for no extra package details, because only versionName is read; if the
			// app's own package is not found, the method returns null.
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is logged only when DEBUG logging is enabled for TAG, and the caller
			// still receives null.
			if (Log.isLoggable(TAG, Log.DEBUG))
				Log.d(TAG, "获取版本信息", e);
		}
		return versionName;
	}

	/**
	 * 获取IMSI
	 * <p>
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
		TelephonyManager iTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports, or null when it cannot be read.
		String imsi;
		try {
			// getSubscriberId can throw SecurityException when the phone-state permission is not
			// granted; that case becomes null instead of propagating to the caller.
			imsi = iTelephony.getSubscriberId();
		} catch (SecurityException e) {
			imsi = null;
		}
		return imsi != null ? imsi : null;
	}

	/**
	 * 获取IMEI
	 * <p>
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		TelephonyManager iTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei;
		try {
			// Same handling as getImsi: a SecurityException from getDeviceId becomes a null
			// result.
			imei = iTelephony.getDeviceId();
		} catch (SecurityException e) {
			imei = null;
		}
		return imei != null ? imei : null;
	}

	/**
	 * 设备唯一标识
	 * <p>
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// The value comes straight from secure settings, with no fallback if the setting is
		// absent.
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return androidId;
	}


	/**
	 * 获取硬件信息
	 * <p>
	 * @return
	 */
	public static String getHardware() {
		return Build.HARDWARE;
	}
	/**
	 * 获取MAC地址
	 * <p>
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The MAC is taken from the current Wi-Fi connection info, so the result is whatever
		// WifiInfo reports at the time of the call.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String address = wifiInfo.getMacAddress();
		return address;
	}

	/**
	 * 获取ip地址
	 * <p>
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			// The stack trace is printed and the method falls through to null, which is the same
			// result as when no address qualifies.
			ex.printStackTrace();
		}
		return null;
	}


}
