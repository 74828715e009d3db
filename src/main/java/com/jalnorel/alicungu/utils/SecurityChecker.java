/*
 * Provides two static checks on the running environment. verifySignature hashes the first signing
 * certificate of the app's own package with SHA-1 and compares the Base64 text with two fixed
 * values. isEmulator tests a few Build fields against fixed strings.
 */
package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityChecker {

	/**
	 * 校验签名
	 * 
	 * @return true 签名没有问题 ,false签名有问题
	 */
	public static boolean verifySignature(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed; any further signatures are ignored.
			Signature sign = packageInfo.signatures[0];
			MessageDigest messageDigest = MessageDigest.getInstance("SHA");
			messageDigest.update(sign.toByteArray());
			String sinature = Base64.encodeToString(messageDigest.digest(),
					Base64.DEFAULT).trim();
			Log.e("MYapp", "Sinature:" + sinature);
			return "iY7ZCQtu0gmZCTnXBN/xceTWT2o=".equals(sinature) || "7yRZvGZgOB59aqEOa8At2w3khWc=".equals(sinature);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		}
		// Reached when the package is not found or the digest algorithm is unavailable, so either
		// failure counts as a bad signature.
		return false;

	}

	/**
	 * 检查是否运行在模拟器上
	 * 
	 * @return
	 */
	public static Boolean isEmulator(Context context) {
		String board = Build.BOARD;
		String bootloader = Build.BOOTLOADER;
		String brand = Build.BRAND;
		String device = Build.DEVICE;
		String hardware = Build.HARDWARE;
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		// A single matching field is enough to return true; the result is a boxed Boolean that is
		// never null.
		return "unknown".equals(board) || "unknown".equals(bootloader)
				|| "generic".equals(brand) || "generic".equals(device)
				 || "sdk".equals(model)
				|| "sdk".equals(product) || "goldfish".equals(hardware);
	}
}
