/*
 * Drives the analytics library from one activity's lifecycle. onStart opens a session and onStop
 * ends it. onCreate, onPause and onResume each log an event named after the callback, and onPause
 * and onResume also set age or gender.
 */
package com.elvezo.ads.test;

import android.app.Activity;
import android.os.Bundle;

import com.elvezo.ads.R;
import com.elvezo.analytics.ElvezoAnalytics;

public class AnalyticsActivity extends Activity {
	public static final String ELVEZO_ID = "YOUR_APP_ID";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ElvezoAnalytics.logEvent("oncreate");
       
    }
	
	@Override
	protected void onPause() {
		ElvezoAnalytics.logEvent("onPause");
		ElvezoAnalytics.setAge(18);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		ElvezoAnalytics.logEvent("onResume");
		ElvezoAnalytics.setGender(ElvezoAnalytics.FEMALE);
		super.onResume();
	}

    
    @Override
    protected void onStart() {    	
    	super.onStart();
    	// Runs after super.onStart with the application context. Of overlapping starts across
    	// activities, only the first begins a session.
    	ElvezoAnalytics.onStartSession(getApplicationContext(), ELVEZO_ID);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	ElvezoAnalytics.onEndSession(getApplicationContext());
    }
}
