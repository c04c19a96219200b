/*
 * Persists failed session uploads as a single JSON array string in a private SharedPreferences
 * file, next to a stored device id. add appends one session object to that array, get reads it
 * back, and clearSession wipes the whole file.
 */
package com.elvezo.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSession {
	
	private static final String KEY = "elvezo-analytic-session";
	private static final String EVENT_DATA_ARRAY = "event_data_array";
	private static final String LOCAL_UDID = "local_udid";
	
	public static boolean save(Context c,String content,String toWhere){
		SharedPreferences.Editor prefsPrivateEditor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		prefsPrivateEditor.putString(toWhere, content);
		// commit writes synchronously and returns whether the write succeeded.
		return prefsPrivateEditor.commit();
	}
	
	public static boolean saveEvents(Context c,String eventDataArray){
		return save(c,eventDataArray,EVENT_DATA_ARRAY);
	}
	
	public static boolean saveTempUDID(Context c,String tempUDID){
		return save(c, tempUDID, LOCAL_UDID);
	}

	public static String get(Context c){
		SharedPreferences settings = c.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	return settings.getString(EVENT_DATA_ARRAY, null);
	}
	
	public static String getTempUDID(Context c){
		SharedPreferences settings = c.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	return settings.getString(LOCAL_UDID, null);
	}
	
	/**
	 * Example: an empty store plus {a} gives [{a}]. Adding {b} then inserts it before the last
	 * bracket, giving [{a},{b}].
	 */
	public static boolean add(Context c, String content){
    	String data=get(c);
    	if (Util.isEmpty(data)){
    		content="["+content+"]";
    		return saveEvents(c,content);
    	}else if (data.startsWith("[") && data.endsWith("]")){
    		
    		int insertIdx=data.length();
    		StringBuilder sb = new StringBuilder(data);
    		content=","+content;
    		sb.insert(insertIdx-1, content);
    		content=sb.toString();
    		return saveEvents(c,content);
    	}else{
    		// stored data is not a JSON array, discard it
    		clearSession(c);
    	}    	
    	return false;
	}
	
	public static void clearSession(Context c){
		SharedPreferences.Editor prefsPrivateEditor = c.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		// Clears every key in the file, including the stored device id.
		prefsPrivateEditor.clear();
		prefsPrivateEditor.commit();
	}
}
