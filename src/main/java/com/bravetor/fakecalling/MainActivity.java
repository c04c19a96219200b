package com.bravetor.fakecalling;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The app's start: saves the caller that InComingCall shows, opens Music to choose the answered
 * call's sound, and sets the alarm that AlarmReceiver turns into the incoming call.
 */
public class MainActivity extends Activity {

	Button soundButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Listeners are set here rather than with android:onClick, since the analytics sample
		// screens show this same layout.
		soundButton = (Button) findViewById(R.id.setsound);
		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, Music.class), 0);
			}
		});
		findViewById(R.id.callbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Music saves the chosen sound's name as "musicname" in the "fakecall" preferences.
		if (resultCode == RESULT_OK)
			soundButton.setText(getSharedPreferences("fakecall", MODE_PRIVATE).getString("musicname", ""));
	}

	public void call() {
		// commit() writes at once, so the caller is saved before the alarm can fire and
		// InComingCall read it.
		getSharedPreferences("fakecalling", Context.MODE_PRIVATE).edit()
				.putString("name", getField(R.id.name))
				.putString("number", getField(R.id.number))
				.commit();
		// Minutes and seconds add up, so 2 and 5 give 125 seconds. getNumber throws
		// NumberFormatException on text that isn't a whole number.
		int seconds = getNumber(R.id.minute) * 60 + getNumber(R.id.second);
		// Request code 0 and an intent without extras give the same PendingIntent on every call,
		// so a new alarm replaces the one set before.
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The 1000L keeps the product in long; RTC_WAKEUP counts wall-clock time and wakes the
		// device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, alarm);
		// Seconds are zero-padded, so 65 seconds shows as 1:05.
		Toast.makeText(this, String.format("The call comes in %d:%02d", seconds / 60, seconds % 60),
				Toast.LENGTH_SHORT).show();
	}

	private String getField(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	/** An empty field counts as 0. */
	private int getNumber(int id) {
		String text = getField(id);
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}
}
