/*
 * Robolectric tests of MainActivity, the launcher. A call request saves the caller to the
 * "fakecalling" preferences and schedules one RTC_WAKEUP alarm, and firing that alarm's
 * PendingIntent brings up InComingCall with the saved caller. An empty delay schedules the alarm
 * for now, and a sound picked in Music is written on the sound button once its result comes back.
 */
package com.bravetor.fakecalling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance for each test method, so every test gets a newly created
	 * launcher and ShadowAlarmManager view.
	 */
	private final MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void callSavesTheCallerAndTheAlarmBringsTheCall() throws Exception {
		// The incoming screen that the alarm starts rings the default ringtone, which
		// Robolectric's player only plays with this MediaInfo.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		((EditText) launcher.findViewById(R.id.name)).setText("Boss");
		((EditText) launcher.findViewById(R.id.number)).setText("555 0199");
		((EditText) launcher.findViewById(R.id.minute)).setText("0");
		((EditText) launcher.findViewById(R.id.second)).setText("5");
		// The time is read before the click. For 0 minutes and 5 seconds, call computes 0*60+5 = 5
		// seconds, so the alarm should fall at now plus 5000 ms, checked to within 1000 ms.
		long now = System.currentTimeMillis();
		launcher.findViewById(R.id.callbutton).performClick();

		SharedPreferences saved = app.getSharedPreferences("fakecalling", Context.MODE_PRIVATE);
		assertEquals("Boss", saved.getString("name", null));
		assertEquals("555 0199", saved.getString("number", null));
		// The toast prints seconds/60 and seconds%60 padded to two digits, so 5 seconds shows as
		// "0:05".
		assertEquals("The call comes in 0:05", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 5000, alarm.getTriggerAtMs(), 1000);

		// Sending the alarm's PendingIntent broadcasts to AlarmReceiver, and idling the main
		// looper delivers it. The activity it starts is recorded on the application, not on
		// launcher.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(InComingCall.class.getName(), started.getComponent().getClassName());
		// The screen is built from the recorded intent, so it starts exactly as the receiver
		// asked.
		InComingCall call = Robolectric.buildActivity(InComingCall.class, started).setup().get();
		assertEquals("Boss", text(call, R.id.name));
		assertEquals("555 0199", text(call, R.id.number));
	}

	@Test
	public void emptyDelayCallsNow() {
		long now = System.currentTimeMillis();
		// With nothing typed, getNumber reads each empty field as 0, so the delay is 0*60+0 = 0
		// and the alarm is due now.
		launcher.findViewById(R.id.callbutton).performClick();
		assertEquals(now, alarms.getNextScheduledAlarm().getTriggerAtMs(), 1000);
	}

	@Test
	public void theChosenSoundShowsOnTheLauncher() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.register("Anthem", "/sdcard/anthem.mp3", 7000);
		launcher.findViewById(R.id.setsound).performClick();
		// This is the request MainActivity started for a result. Replaying Music's result against
		// it runs the launcher's onActivityResult.
		Intent request = shadowOf(launcher).getNextStartedActivity();
		Music music = Robolectric.buildActivity(Music.class, request).setup().get();
		ListView list = (ListView) music.findViewById(R.id.list_view_id);
		list.getAdapter().getView(0, null, list).performClick();
		music.findViewById(R.id.ok).performClick();

		// receiveResult hands Music's result code and intent back as if Music had just closed.
		// With RESULT_OK, the launcher reads "musicname" from "fakecall" and puts it on the
		// button.
		shadowOf(launcher).receiveResult(request, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
		assertEquals("Anthem", text(launcher, R.id.setsound));
	}
}
