package com.elvezo.analytics;

/**
 * Selects how getLastKnownLocation treats location data before it is sent.
 */
public enum LocationAwareness {

	/**
	 * Location information is passed as is.
	 */
	LOCATION_AWARENESS_NORMAL,
	
	/**
	 * Truncates location coordinates, reducing location accuracy.
	 */
	LOCATION_AWARENESS_TRUNCATED,
	
	/**
	 * Prevents the library from sending any location information to server.
	 */
	LOCATION_AWARENESS_DISABLED
}
