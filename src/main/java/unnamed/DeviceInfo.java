/*
 * Static helpers read device, network, package and locale facts. A generated device id, the
 * first-use time, the IMEI and the app version history are kept in shared preferences, so later
 * calls return the same values. Several helpers fall back to "none" when their source is missing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public final class DeviceInfo {

	private static DeviceInfo instance = null;

	/**
	 * Returns "none" only when the locale's country is null.
	 */
	protected static String getCountry2() {
		String country = Locale.getDefault().getCountry();
		return (country == null ? "none" : country);
	}

	/**
	 * Returns the active network's extra info, or "none" when there is no active network or it has
	 * no extra info.
	 */
	protected static String getNetworkExtraInfo(Context context) {
		String apn = "none";
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			String apn2 = mNetworkInfo.getExtraInfo();
			if (apn2 == null) {
				apn2 = "none";
			}
			apn = apn2;
		}
		return apn;
	}

	/**
	 * The IMEI is cached in its own preferences file. A null IMEI is not cached and "none" is
	 * returned instead, so the lookup is repeated on the next call.
	 */
	public static String getImei(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("imei", 0);
		String imei = sharedPre.getString("imei", null);
		if (imei == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			if (imei != null) {
				SharedPreferences.Editor editor = sharedPre.edit();
				editor.putString("imei", imei);
				editor.commit();
			} else {
				imei = "none";
			}
		}
		return imei;
	}

	protected static String getScreenResolution(Context c) {
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		StringBuilder screen = new StringBuilder();

		int width = display.getWidth();
		int height = display.getHeight();

		// For example, a 720 by 1280 display gives "720x1280".
		screen.append(width).append("x").append(height);

		return screen.toString();
	}

	protected static String getNetworkType(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		// Returns the type name of the active network, or "none" when there is no active network.
		return ((mNetworkInfo != null) ? mNetworkInfo.getTypeName() : "none");
	}

	/**
	 * 产生一个全球唯一的device id
	 */
	public static String getDeviceId2(Context appContext) {
		// The id is made once and kept in preferences: the current millis plus a random 0–999
		// suffix are turned into a name-based UUID string by UUID.nameUUIDFromBytes. The first-use
		// time is saved in the same commit. If UTF-8 were unsupported, device would stay null and
		// null would be stored.
		SharedPreferences sharedPre = appContext.getSharedPreferences(
				"device", 0);
		String device = sharedPre.getString("deviceId", null);
		if (device == null) {

			StringBuffer uniNumberString = new StringBuffer();
			long currentTimeMillis = System.currentTimeMillis();
			uniNumberString.append(currentTimeMillis);
			uniNumberString.append(generateRandomSuffix());
			String content = uniNumberString.toString();
			try {
				device = UUID.nameUUIDFromBytes(content.getBytes("UTF-8")).toString();
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putString("deviceId", device);
			editor.putString("Ftime", TimeUtils.currentTimestamp());
			editor.commit();
		}
		return device;
	}

	/**
	 * 产生随机数的方法
	 */
	private static String generateRandomSuffix() {
		// Returns 0 to 999 as unpadded decimal text.
		Random r = new Random();
		int randomNum = r.nextInt(1000);
		StringBuffer suffixBuffer = new StringBuffer();

		suffixBuffer.append(randomNum);
		return suffixBuffer.toString();

	}

	/**
	 * Returns the saved first-use time. When none is saved, it saves the current time and returns
	 * that.
	 */
	public static String getFirstTime(Context appContext) {
		SharedPreferences sharedPre = appContext.getSharedPreferences(
				"device", 0);
		String Ftime = sharedPre.getString("Ftime", "");
		if (Ftime.equals("")) {
			SharedPreferences.Editor editor = appContext.getSharedPreferences(
					"device", 0).edit();
			Ftime = TimeUtils.currentTimestamp();
			editor.putString("Ftime", Ftime);
			editor.commit();
		}
		return Ftime;

	}

	/**
	 * Throws NameNotFoundException when the package cannot be found.
	 */
	public static String getAppVersion(Context appContext)
			throws NameNotFoundException {
		PackageManager packageManager = appContext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(appContext
				.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 判断程序的版本与保存于用户偏好中的版本是否一致 如果不符合，则保存最新的版本到用户偏好中
	 */
	public static boolean checkVersionChanged(Context appContext) {
		// For example, a stored "1.0" with "1.1" installed saves CurrentVersion "1.1" and
		// PreviousVersion "1.0" and returns true. On first run the stored value is empty, so only
		// CurrentVersion is saved and false is returned. If the package lookup fails, the version
		// compared is "none".
		SharedPreferences sharedPre = appContext.getSharedPreferences(
				"GalmevelAnalytics", 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		String nowVersion = "none";
		try {
			nowVersion = getAppVersion(appContext);
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		String currentVersion = sharedPre.getString("CurrentVersion", "");
		if (!(currentVersion.equals(nowVersion))) {
			editor.putString("CurrentVersion", nowVersion);
			editor.commit();
			// 当它不是第一次运行的时候
			if (!(currentVersion.equals(""))) {
				editor.putString("PreviousVersion", currentVersion);
				editor.commit();
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the "marketId" entry from the application metadata. Returns "none" when there is no
	 * metadata or the package is not found, and null when the metadata lacks that key.
	 */
	public static String getMarketId(Context appContext) {
		PackageManager packageManager = appContext.getPackageManager();
		ApplicationInfo appInfo;
		String marketId = "none";
		try {
			appInfo = packageManager.getApplicationInfo(appContext
					.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				marketId = appInfo.metaData.getString("marketId");
			}
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}

		return marketId;
	}

	/**
	 * Calls UserUtils.getCurrentUser; fillCommonParams treats a null or "none" result as no key.
	 */
	public static String getAppKey() {
		return UserUtils.getCurrentUser();
	}

}
