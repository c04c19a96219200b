package com.elvezo.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

class DeviceInfo {

	/**
	 * Describes the device as a JSON object: model, Android version, screen size in pixels,
	 * network operator and locale.
	 */
	public static String getMetrics(Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		EventData data = new EventData();
		data.addParam("model", Build.MODEL);
		data.addParam("os", Build.VERSION.RELEASE);
		// Width by height in pixels, for example 1080x1920.
		data.addParam("res", metrics.widthPixels + "x" + metrics.heightPixels);
		data.addParam("op", manager.getNetworkOperatorName());
		data.addParam("lc", Locale.getDefault().toString());
		return data.getDataAsJsonObject();
	}

	/**
	 * The device's ANDROID_ID, or where it has none a random id made once and kept in
	 * LocalSession.
	 */
	public static String getUDID(Context c) {
		String udid = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The random id is made only when none is kept, so later calls on a device without
		// ANDROID_ID return the same id.
		if (Util.isEmpty(udid)) {
			udid = LocalSession.getTempUDID(c);
			if (Util.isEmpty(udid)) {
				udid = UUID.randomUUID().toString();
				LocalSession.saveTempUDID(c, udid);
			}
		}
		return udid;
	}
}
