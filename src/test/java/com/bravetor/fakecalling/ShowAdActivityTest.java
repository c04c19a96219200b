/*
 * Robolectric tests of ShowAdActivity, which shows an app ad kept in the "inaddcontroller"
 * preferences plus a PNG file "imagebitmap" in app storage. Showing the ad sets "isappadshown".
 * Download opens the package's store page and closes. Later and back clear that flag, reset
 * "appopenedcount" to 0 and close.
 */
package com.bravetor.fakecalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The house-ad service is not here: each test stores an ad the way it does and starts the screen itself. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdActivityTest {

	/**
	 * The tests read these preferences after each action to see what the screen changed.
	 */
	private SharedPreferences preferences;

	@Before
	public void storeAnAd() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		preferences = app.getSharedPreferences("inaddcontroller", Context.MODE_PRIVATE);
		// An open count of 5 makes its reset to 0 visible.
		preferences.edit().putString("packagename", "com.example.game").putInt("appopenedcount", 5).commit();
		// The 30-pixel width lets the test tell the shown image apart from any other.
		try (FileOutputStream out = app.openFileOutput("imagebitmap", Context.MODE_PRIVATE)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void showsTheStoredAdAndDownloadOpensTheStore() {
		ShowAdActivity ad = Robolectric.setupActivity(ShowAdActivity.class);
		assertTrue(preferences.getBoolean("isappadshown", false));
		ImageView image = (ImageView) ad.findViewById(R.id.addimage);
		assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		ad.findViewById(R.id.downloadbtn).performClick();
		Intent store = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.game", store.getDataString());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void laterAndBackClearTheAd() {
		ShowAdActivity ad = Robolectric.setupActivity(ShowAdActivity.class);
		ad.findViewById(R.id.downloadltrbtn).performClick();
		assertFalse(preferences.getBoolean("isappadshown", true));
		// With -1 as the default, a removed key would fail this check, so the count must be stored
		// as 0.
		assertEquals(0, preferences.getInt("appopenedcount", -1));
		assertTrue(ad.isFinishing());

		// The count is set back to 5 before the second screen, so the reset that back makes is
		// seen on its own.
		preferences.edit().putInt("appopenedcount", 5).commit();
		ad = Robolectric.setupActivity(ShowAdActivity.class);
		ad.onBackPressed();
		assertFalse(preferences.getBoolean("isappadshown", true));
		assertEquals(0, preferences.getInt("appopenedcount", -1));
		assertTrue(ad.isFinishing());
	}
}
