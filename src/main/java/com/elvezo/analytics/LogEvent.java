/*
 * Holds one named event's occurrence count and the session-wide order numbers at which it
 * occurred. It renders them as JSON with key, co and or fields; segmentation and timestamp are
 * kept but not written.
 */
package com.elvezo.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class LogEvent {
	public String key=null;
	public Map<String,String> segmentation=null;
	public List<Integer> orderList=new ArrayList<Integer>();
	public int count=0;
	public double timestamp=0.0D;
	
	public LogEvent(String key, int order) {		
		this.key=key;
		this.count=1;
		this.orderList.add(order);		
		this.timestamp=System.currentTimeMillis()/Util.ONESECOND;		
	}
	
	public String toJson(){
		StringBuilder sb=new StringBuilder();
		// JSONObject.quote escapes the key and adds its quotes.
		sb.append("{").append("\"key\":").append(JSONObject.quote(this.key));
		sb.append(",").append("\"co\":").append(this.count);
		sb.append(",").append("\"or\":").append("[");
		boolean first=true;
		for (Integer order:this.orderList){		
			if (first){
				sb.append(order);
				first=false;
			}else{
				sb.append(",").append(order);
			}			
		}		
		sb.append("]").append("}");
		return sb.toString();
	}
}
