package com.elvezo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.elvezo.ads.test.AnalyticsActivity;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ElvezoAnalyticsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The library's state is static and outlives each test in the sandbox: start every test with none. */
	@Before
	public void freshLibrary() throws Exception {
		Method initialize = ElvezoAnalytics.class.getDeclaredMethod("initialize");
		initialize.setAccessible(true);
		initialize.invoke(null);
	}

	/** Waits for the SyncTasks posted so far, then runs their onPostExecute on the main looper. */
	private static void awaitSync() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Set<String> eventKeys(JSONObject session) throws Exception {
		Set<String> keys = new HashSet<>();
		JSONArray logs = session.getJSONArray("logs");
		for (int i = 0; i < logs.length(); i++) {
			keys.add(logs.getJSONObject(i).getString("key"));
		}
		return keys;
	}

	@Test
	public void sampleScreensRecordTheirLifecycle() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().get();
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
		awaitSync();
		Robolectric.buildActivity(AnalyticsActivity.class).setup().pause().stop();
		awaitSync();

		JSONArray kept = new JSONArray(LocalSession.get(app));
		assertEquals(2, kept.length());
		for (int i = 0; i < 2; i++) {
			JSONObject session = kept.getJSONObject(i);
			assertEquals(MainActivity.ELVEZO_ID, session.getString("uid"));
			assertEquals(Set.of("oncreate", "onResume", "onPause"), eventKeys(session));
			assertEquals(18, session.getInt("age"));
			assertEquals(ElvezoAnalytics.FEMALE, session.getInt("ge"));
		}
	}
}
