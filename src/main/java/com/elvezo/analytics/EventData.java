/*
 * Builds one JSON object by appending key and value pairs to a buffer that opens with a brace.
 * getParamDelimiter puts a comma before every pair after the first. getDataAsJsonObject appends
 * the closing brace on each call, so it should be called only once per instance.
 */
package com.elvezo.analytics;

import android.net.Uri;

class EventData{
	private StringBuilder params;
	private boolean firstParam;
	
	public EventData() {
		initialize();
	}
	
	private void initialize(){		
		params= new StringBuilder();params.append("{");
		firstParam=true;
	}
	
	protected void addParam(String key, String value) {
		if (!Util.isEmpty(value)) {
			// Blank strings are skipped. Other values are URI-encoded and quoted, so special
			// characters arrive percent-escaped.
			params.append(getParamDelimiter()).append("\"").append(key).append("\"").append(":").append("\"").append(Uri.encode(value)).append("\"");
		}
	}

	protected void addParam(String key, Integer value) {
		if (value != null) {
			params.append(getParamDelimiter()).append("\"").append(key).append("\"").append(":").append(value);
		}
	}
	
	public void addParam(String key, long value) {
		params.append(getParamDelimiter()).append("\"").append(key).append("\"").append(":").append(value);
	}
	
	protected void addObject(String key, String value) {
		if (value != null) {
			params.append(getParamDelimiter()).append("\"").append(key).append("\"").append(":").append(value);
		}
	}
		
	private String getParamDelimiter(){
		String value="";
		if (firstParam){
			firstParam=false;
		}else{
			value=",";
		}
		
		return value;
	}

	public String getDataAsJsonObject() {
		this.params.append("}");
		return this.params.toString();
	}
	
	public String getDataAsJsonArray() {
		return "[" + this.getDataAsJsonObject() + "]";
	}
}
