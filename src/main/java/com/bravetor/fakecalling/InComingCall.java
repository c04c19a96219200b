/*
 * Shows a simulated incoming call. onCreate fills in the name and number from the "fakecalling"
 * preferences, the operator name, and a stored or default photo, then wakes and unlocks the screen
 * and either rings or vibrates according to the ringer mode. answer stops the alert, starts an
 * elapsed-time display, and plays the audio path stored under "musicdata" in the "fakecall"
 * preferences with the audio mode set to in-call. The decline button, the finish button and a real
 * call all end in endCall, which restores the audio state captured in onCreate and closes the
 * activity.
 */
package com.bravetor.fakecalling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.analytics.ElvezoAnalytics;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class InComingCall extends Activity{

	MediaPlayer mp;
	Ringtone ringtone;
	LinearLayout answerLayout;
	FrameLayout incomingLayout;
	TextView time;
	long starttime;
	TelephonyManager telephonyManager;
	ImageView userImage;
	AudioManager audioManager;
	int audioMode;
	boolean speakerphoneOn;
	Vibrator vibrator;
	Timer timer = new Timer();
	Handler handler = new Handler();
	/**
	 * A real call that rings or goes off-hook ends the simulated one; the idle state is ignored.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener()
    {
     	@Override
     	public void onCallStateChanged (int state,String incomingNumber)
     	{
     		switch(state)
     		{
     			case TelephonyManager.CALL_STATE_RINGING:
     				cancel(null);
     				break;
     			case TelephonyManager.CALL_STATE_OFFHOOK:
     				cancel(null);
     				break;
     			case TelephonyManager.CALL_STATE_IDLE:
     				break;
     		}
     	}

    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incamingcall);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The mode and speaker state from before the call are saved so that endCall can restore
		// them after play changes them.
		audioMode = audioManager.getMode();
		speakerphoneOn = audioManager.isSpeakerphoneOn();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This registration is undone in endCall with LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		SharedPreferences preferences = getSharedPreferences("fakecalling", Context.MODE_PRIVATE);
		incomingLayout = (FrameLayout)findViewById(R.id.incominglayout);
		answerLayout = (LinearLayout)findViewById(R.id.answerlayout);
		TextView name =(TextView) findViewById(R.id.name);
		TextView number =(TextView) findViewById(R.id.number);
		time = (TextView) findViewById(R.id.time);
		TextView gsm =(TextView) findViewById(R.id.gsm);
		userImage = (ImageView) findViewById(R.id.userimage);
		gsm.setText(getOperatorName());
		name.setText(preferences.getString("name", ""));
		number.setText(preferences.getString("number", ""));
		setInitialImage();
		ElvezoAnalytics.logEvent("called");
		openScreen();
		
		// In vibrate mode no Ringtone is created and ringtone stays null, so the try blocks in
		// answer and cancel absorb that case.
		if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE)
		vibrate();
		else
		playRingtone();
		
	}
	public void openScreen()
	{
		// Lets the call screen show over the lock screen, wake the display and keep it on while
		// shown.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Runs on the Timer's background thread, so the TextView update is posted to the UI thread.
	 */
	class MTimerTask extends TimerTask
	{
		@Override
		public void run() {
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long realtime = System.currentTimeMillis();
					realtime = realtime-starttime;
					// For example, 75,400 ms elapsed gives 75 seconds, which becomes minute 1 and
					// seconds 15, shown as 1:15.
					int seconds =(int) (realtime/1000);
					int minute = seconds / 60;
					seconds = seconds % 60;
					time.setText( String.format("%d:%02d", minute, seconds) );
					
				}
			});
			
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		ElvezoAnalytics.onStartSession(this, "YOUR_ELVEZO_APP_ID");
	}

	@Override
	protected void onStop() {
		super.onStop();
		ElvezoAnalytics.onEndSession(this);
	}

	/**
	 * The empty body stops the back key from closing the call screen, so it closes only through
	 * the buttons or a real call.
	 */
	@Override
	public void onBackPressed() 
	{
	}
	public void setInitialImage()
	{
		Bitmap bm;
		try {
			// Reads the app-private file "userimage"; if the file is missing, the resulting
			// IOException switches to the bundled user_icon.
			FileInputStream fis = openFileInput("userimage");
			 bm = BitmapFactory.decodeStream(fis);
			 fis.close();
		} catch (IOException e) {
			bm=BitmapFactory.decodeResource(getResources(), R.drawable.user_icon);
		}
		userImage.setImageBitmap(bm);
		
	}
	public void answer(View v)
	{
		starttime=System.currentTimeMillis();
		// A delay of 0 shows 0:00 at once, and the display then refreshes every 1000 ms until
		// endCall cancels the timer.
		timer.schedule(new MTimerTask(), 0,1000);
		incomingLayout.setVisibility(View.GONE);
		answerLayout.setVisibility(View.VISIBLE);
		try
		{
			if(ringtone.isPlaying())
				ringtone.stop();
		}
		catch (Exception e) {}
		try
		{
			vibrator.cancel();
		}
		catch (Exception e) {}
		play();
	}
	
	public void cancel(View v)
	{
		try
		{
			if(ringtone.isPlaying())
				ringtone.stop();		
		}
		catch (Exception e) {}
		try
		{
			vibrator.cancel();
		}
		catch (Exception e) {}
		endCall();
		
	}
	public void finish(View v)
	{
		endCall();
	}
	public void playRingtone()
	{
		 Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		 ringtone = RingtoneManager.getRingtone(this,notification);
		 // Plays the device's default ringtone on the system stream.
		 ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
		 ringtone.play();
	}
	public void vibrate()
	{
		long[] vibratePattern = new long[]{100,500,500};
		// Repeat index 0 loops the pattern (wait 100 ms, vibrate 500 ms, pause 500 ms) until
		// vibrator.cancel runs.
		vibrator.vibrate(vibratePattern, 0);
	}
	/**
	 * Stops and releases any answered-call audio, the call timer and the phone-state listener,
	 * restores the audio mode and speaker from before the call, and closes the activity.
	 */
	public void endCall()
	{
		try
		{
			// mp is null unless the call was answered; the catch absorbs that case.
			if(mp.isPlaying())
			   mp.stop();
			mp.release();
		}
		catch (Exception e) {}
		// A cancelled Timer cannot be scheduled again, which is fine because the activity finishes
		// right after.
		timer.cancel();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		audioManager.setMode(audioMode);
		audioManager.setSpeakerphoneOn(speakerphoneOn);
		finish();
	}
	public void play()
	{
		// Sets a call-like audio state with the speaker off; endCall puts back the mode and
		// speaker state saved in onCreate.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setSpeakerphoneOn(false);
		mp=new MediaPlayer();
		// Music.save writes "musicdata" into this same preferences file; an empty path means no
		// sound was chosen, and then nothing plays.
		SharedPreferences sharedPreferences = getSharedPreferences("fakecall",MODE_PRIVATE);
		String data = sharedPreferences.getString("musicdata", "");
		if(!data.equals(""))
		{
			try  {
				mp.reset();
				mp.setDataSource(data);
				mp.prepare();  
				mp.start(); 
			}  catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
			
		} 
	}
	public String getOperatorName()
	{	
		// Supplies the operator name shown in the gsm label.
		return telephonyManager.getNetworkOperatorName();
	}
}
