/*
 * Robolectric tests of the analytics library: lifecycle events from the sample screens, delivery
 * of an ended session to a local HTTPS server, keeping and resending sessions that are not
 * delivered, and ignoring blank keys. The library's static state is reset before each test.
 * Sessions are sent on AsyncTasks, which awaitSync drains before any check, and sessions kept for
 * later are read through LocalSession as a JSON array.
 */
package com.elvezo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.elvezo.ads.test.AnalyticsActivity;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenu;

/** The JDK's TLS, not Conscrypt, so that the JVM's trust store (the test server's certificate) is used. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(HttpClientTestRunner.class)
public class ElvezoAnalyticsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/** The decoded bodies that the test's own analytics server was sent. */
	private final List<String> posted = new CopyOnWriteArrayList<>();
	/**
	 * Only tests that call serve start a server, and stopServer also runs after every test, so
	 * this may be null.
	 */
	private HttpsServer server;

	/** The library's state is static and outlives each test in the sandbox: start every test with none. */
	@Before
	public void freshLibrary() throws Exception {
		// initialize is reached by reflection and made accessible, and invoking it with a null
		// target calls it as a static method.
		Method initialize = ElvezoAnalytics.class.getDeclaredMethod("initialize");
		initialize.setAccessible(true);
		initialize.invoke(null);
	}

	/**
	 * Serves the analytics server's address (127.0.0.1:443 through stubs/hosts) with the given answer, over
	 * TLS with the certificate that the JVM trusts (target/adserver.p12).
	 */
	private void serve(String answer) throws Exception {
		// Stopping any server from an earlier serve in the same test frees port 443 for the new
		// one.
		stopServer();
		// The JVM's trust store is loaded again as the server's key store with the same password,
		// so the server presents a certificate the client already trusts.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		// Each body is URL-decoded before it is kept, so posted holds form text such as
		// sessions=[...].
		server.createContext("/in", exchange -> {
			posted.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
					StandardCharsets.UTF_8));
			// Every request gets status 200 with the given text as its body; the tests show that
			// "success" clears kept sessions and "error" keeps them.
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/**
	 * Each post is one form field, sessions, whose value is a JSON array; this returns the array's
	 * first session.
	 */
	private JSONObject postedSession(int i) throws Exception {
		assertTrue(posted.get(i).startsWith("sessions=["));
		return new JSONArray(posted.get(i).substring("sessions=".length())).getJSONObject(0);
	}

	private static Location fix(String provider, long time, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/** Waits for the SyncTasks posted so far, then runs their onPostExecute on the main looper. */
	private static void awaitSync() throws InterruptedException {
		// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs
		// only after the background work of every task queued before it.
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
		// MainActivity here is the sample screen in this package, not the launcher. It goes
		// through create, resume, pause and stop, and its menu is checked too.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().get();
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
		// Draining after each screen stores its session before the next screen starts.
		awaitSync();
		Robolectric.buildActivity(AnalyticsActivity.class).setup().pause().stop();
		awaitSync();

		// With no server, neither session is delivered, so both stay kept, one per screen. Each
		// holds the sample's id, the three lifecycle keys, age 18 and female.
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

	@Test
	public void anEndedSessionIsDelivered() throws Exception {
		serve("success");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Two fixes arrive, GPS at time 1000 and network at time 2000, and the session is expected
		// to carry the newer network fix, 39.9 and 32.8.
		shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1000, 41.0, 29.0));
		shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 2000, 39.9, 32.8));
		ElvezoAnalytics.onStartSession(app, "KEY");
		// Events are counted by key and their 1-based order is noted: call at 1 and 3 gives co 2
		// and or [1,3], and sound at 2 gives co 1 and or [2].
		ElvezoAnalytics.logEvent("call");
		ElvezoAnalytics.logEvent("sound");
		ElvezoAnalytics.logEvent("call");
		ElvezoAnalytics.setAge(30);
		ElvezoAnalytics.setGender(ElvezoAnalytics.MALE);
		ElvezoAnalytics.onEndSession(app);
		awaitSync();

		assertEquals(1, posted.size());
		JSONObject session = postedSession(0);
		assertEquals("KEY", session.getString("uid"));
		assertFalse(session.getString("udid").isEmpty());
		// The total time tt must equal the end time et minus the start time st.
		assertEquals(session.getLong("et") - session.getLong("st"), session.getLong("tt"));
		assertEquals("robolectric", session.getJSONObject("di").getString("model"));
		JSONArray logs = session.getJSONArray("logs");
		for (int i = 0; i < logs.length(); i++) {
			JSONObject event = logs.getJSONObject(i);
			boolean call = event.getString("key").equals("call");
			assertEquals(call ? 2 : 1, event.getInt("co"));
			assertEquals(call ? "[1,3]" : "[2]", event.getJSONArray("or").toString());
		}
		assertEquals(2, logs.length());
		assertEquals(30, session.getInt("age"));
		assertEquals(ElvezoAnalytics.MALE, session.getInt("ge"));
		assertEquals(39.9, session.getJSONObject("lo").getDouble("lat"), 0);
		assertEquals(32.8, session.getJSONObject("lo").getDouble("lon"), 0);
		// A delivered session leaves nothing kept.
		assertNull(LocalSession.get(app));
	}

	@Test
	public void failedSessionsAreKeptAndResentAtTheNextStart() throws Exception {
		// With no server yet, this session is not delivered and becomes the one kept entry.
		ElvezoAnalytics.onStartSession(app, "KEY");
		ElvezoAnalytics.onEndSession(app);
		awaitSync();
		assertEquals(1, new JSONArray(LocalSession.get(app)).length());

		// An "error" answer also counts as not delivered, so the second session joins the first.
		serve("error");
		ElvezoAnalytics.onStartSession(app, "KEY");
		ElvezoAnalytics.onEndSession(app);
		awaitSync();
		String kept = LocalSession.get(app);
		assertEquals(2, new JSONArray(kept).length());

		// Clearing posted leaves only the resend to be counted.
		posted.clear();
		serve("success");
		// A start alone, with no end, sends the kept array as one post whose text matches what was
		// stored, then clears it on success.
		ElvezoAnalytics.onStartSession(app, "KEY");
		awaitSync();
		assertEquals(List.of("sessions=" + kept), posted);
		assertNull(LocalSession.get(app));
	}

	@Test
	public void emptyKeysRecordNothing() throws Exception {
		serve("success");
		// A key of one space starts nothing and an empty event key logs nothing, so only the "KEY"
		// session is sent, with an empty logs array.
		ElvezoAnalytics.onStartSession(app, " ");
		ElvezoAnalytics.onStartSession(app, "KEY");
		ElvezoAnalytics.logEvent("");
		ElvezoAnalytics.onEndSession(app);
		awaitSync();
		assertEquals(1, posted.size());
		assertEquals(0, postedSession(0).getJSONArray("logs").length());
	}
}
