/*
 * Holds shared constants for the analytics code, such as the log tag, library version and server
 * URLs, plus helpers for blank checks and decimal rounding.
 */
package com.elvezo.analytics;

import java.math.BigDecimal;

 class Util {
	public static final String TAG = "ElvezoAnalytics";
	public static final String LIB_VERSION = "0.1";
	public static final int TIME_SCALE = 2;
	public static final int ONESECOND = 1000;
	public static final int DEFAULT_LOCATION_PRECISION = 6;

	public static final String SERVER_URL = "https://ads.adserver.example/in";
	public static final String TEST_SERVER_URL = "https://testads.adserver.example/in";
	public static String LOCAL_SERVER_URL = "http://192.168.2.14:8080/analytics/in";

	public static boolean isEmpty(String value) {
		boolean isEmpty = false;

		// Whitespace-only strings count as empty.
		if (value == null || value.trim().length() < 1) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Rounds the value to the given number of decimal places.
	 */
	public static double scale(double value, int totalPlaces) {
		// HALF_DOWN rounds an exact half toward zero, so 12.3456785 at 6 places gives 12.345678.
		return BigDecimal.valueOf(value).setScale(totalPlaces, BigDecimal.ROUND_HALF_DOWN).doubleValue();
	}
}
