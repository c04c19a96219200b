/*
 * Exercises the analytics library from an activity's lifecycle. Start and stop open and close a
 * session. Create, pause and resume each log an event named after the callback; pause also sets
 * age 18, resume sets gender to female. The activity also inflates an options menu.
 */
package com.elvezo.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {
	public static final String ELVEZO_ID = "YOUR_APP_ID";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ElvezoAnalytics.logEvent("oncreate");
       
    }
	
	@Override
	protected void onPause() {
		// This event is logged before the activity stops, so it lands in the session that onStop
		// ends.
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
    	ElvezoAnalytics.onStartSession(getApplicationContext(), ELVEZO_ID);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	ElvezoAnalytics.onEndSession(getApplicationContext());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
}
