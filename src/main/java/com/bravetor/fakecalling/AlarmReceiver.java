/*
 * Starts the InComingCall screen whenever this receiver gets a broadcast.
 */
package com.bravetor.fakecalling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent callIntent = new Intent(context,InComingCall.class);
		// A receiver's context is not an activity, so starting one needs a new task.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
		
	}

}
