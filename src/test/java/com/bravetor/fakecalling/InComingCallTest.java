/*
 * Robolectric tests of InComingCall, the incoming-call screen. setUp stores a caller, a system
 * volume, an operator name and a playable default ringtone. Each test then starts the screen and
 * checks what it shows, whether it rings or vibrates, and what answer, decline, end and a real
 * phone call do to the audio mode, speakerphone, players, timer and activity. The tests read the
 * screen's ringtone, vibrator, mp, starttime and timer fields directly, which needs this package.
 */
package com.bravetor.fakecalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class InComingCallTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	@Before
	public void setUp() {
		// These are the same preferences file and keys that MainActivity.call writes, so the
		// screen gets the caller that a launcher request would have saved.
		app.getSharedPreferences("fakecalling", Context.MODE_PRIVATE).edit()
				.putString("name", "Mom").putString("number", "555 0101").commit();
		// Each test starts from system stream volume 5, and the ringing checks run against that
		// state.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		// This is the operator name that the screen is expected to show in its gsm view.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Turkcell");
		// Robolectric's media player needs a MediaInfo for every data source it is given, and this
		// 30000 ms entry lets the default ringtone play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	private static String text(InComingCall call, int id) {
		return ((TextView) call.findViewById(id)).getText().toString();
	}

	private static Bitmap picture(InComingCall call) {
		return ((BitmapDrawable) ((ImageView) call.findViewById(R.id.userimage)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheCallerAndRings() throws Exception {
		// setupActivity runs create, start and resume, so the screen is already ringing when the
		// checks run.
		InComingCall call = Robolectric.setupActivity(InComingCall.class);
		assertEquals("Mom", text(call, R.id.name));
		assertEquals("555 0101", text(call, R.id.number));
		assertEquals("Turkcell", text(call, R.id.gsm));
		assertEquals(96, picture(call).getWidth());
		assertTrue(call.ringtone.isPlaying());

		// With no "userimage" file the picture is 96 pixels wide. A 20 by 10 PNG saved under that
		// name in private app files replaces it on the next screen started.
		try (FileOutputStream out = app.openFileOutput("userimage", Context.MODE_PRIVATE)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(20, picture(Robolectric.setupActivity(InComingCall.class)).getWidth());
	}

	@Test
	public void vibratesInVibrateModeAndDeclineStopsIt() {
		// In vibrate mode no ringtone is made at all, so the field stays null.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		InComingCall call = Robolectric.setupActivity(InComingCall.class);
		assertNull(call.ringtone);
		assertTrue(shadowOf(call.vibrator).isVibrating());

		call.findViewById(R.id.cancel).performClick();
		assertFalse(shadowOf(call.vibrator).isVibrating());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		assertTrue(call.isFinishing());
	}

	@Test
	public void answerPlaysTheSavedSoundAndEndClosesTheCall() {
		// Music keeps the chosen file's path as "musicdata" in "fakecall". The answered call plays
		// that path, which needs its own 60000 ms MediaInfo.
		app.getSharedPreferences("fakecall", Context.MODE_PRIVATE).edit().putString("musicdata", "/sdcard/voice.mp3").commit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		InComingCall call = Robolectric.setupActivity(InComingCall.class);

		call.findViewById(R.id.answer).performClick();
		assertEquals(View.GONE, call.findViewById(R.id.incominglayout).getVisibility());
		assertEquals(View.VISIBLE, call.findViewById(R.id.answerlayout).getVisibility());
		assertFalse(call.ringtone.isPlaying());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		assertTrue(call.mp.isPlaying());

		// Moving starttime back by 125400 ms and running one timer task by hand gives 125 whole
		// seconds, that is 2 minutes and 5 seconds, so the screen shows "2:05".
		call.starttime -= 125400;
		call.new MTimerTask().run();
		assertEquals("2:05", text(call, R.id.time));

		call.findViewById(R.id.finish).performClick();
		assertFalse(call.mp.isPlaying());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		assertTrue(call.isFinishing());
		// the call timer is cancelled: its thread no longer ticks the finished screen
		assertThrows(IllegalStateException.class, () -> call.timer.schedule(call.new MTimerTask(), 0));
	}

	@Test
	public void aRealCallEndsTheFakeOne() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both a ringing and an answered real call must end the fake one. Speakerphone is switched
		// on each pass, so seeing it off proves the screen reset the audio.
		for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			InComingCall call = Robolectric.setupActivity(InComingCall.class);
			audio.setSpeakerphoneOn(true);
			assertFalse(call.isFinishing());

			shadowOf(phone).setCallState(state);
			// The call-state change reaches listeners through the main looper, so the looper is
			// idled before checking.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(call.ringtone.isPlaying());
			assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
			assertFalse(audio.isSpeakerphoneOn());
			assertTrue(call.isFinishing());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		}
		// an ended fake call leaves the audio of later real calls alone
		audio.setMode(AudioManager.MODE_IN_CALL);
		audio.setSpeakerphoneOn(true);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Idling delivers this state to any listener still registered. The mode and speaker stay
		// as set only if the finished screens no longer touch the audio.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());
	}
}
