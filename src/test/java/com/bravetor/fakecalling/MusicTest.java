/*
 * Robolectric tests of Music, the sound picker. With mounted storage and three registered tracks,
 * the tests check which tracks are listed and in what order. They also check that tapping a row
 * previews and marks it, that OK saves the choice to "fakecall" and returns RESULT_OK, that OK
 * with no choice warns, and that cancel stops the preview.
 */
package com.bravetor.fakecalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private Music music;
	private ListView list;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Of these 9000, 2000 and 7000 ms tracks, the test expects the 2000 ms one left out and
		// the rest sorted by title, so Anthem comes before Zeybek.
		MediaStoreStandIn.register("Zeybek", "/sdcard/zeybek.mp3", 9000,
				"Beep", "/sdcard/beep.ogg", 2000,
				"Anthem", "/sdcard/anthem.mp3", 7000);
		music = Robolectric.setupActivity(Music.class);
		list = (ListView) music.findViewById(R.id.list_view_id);
	}

	/**
	 * The row view is built fresh through the adapter, so its background and click handling show
	 * the adapter's current state.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsLongTracksByTitleAndSavesTheTappedOne() {
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("Anthem", ((TextView) row(0).findViewById(R.id.tonetext)).getText());
		assertEquals("Zeybek", ((TextView) row(1).findViewById(R.id.tonetext)).getText());

		// Tapping the second row, Zeybek, starts its preview and paints only that row red; the
		// other row keeps no background.
		row(1).performClick();
		assertTrue(music.player.isPlaying());
		assertEquals(Color.RED, ((ColorDrawable) row(1).getBackground()).getColor());
		assertNull(row(0).getBackground());

		// OK stores both the title and the path, which InComingCall later plays when the call is
		// answered.
		music.findViewById(R.id.ok).performClick();
		SharedPreferences saved = music.getSharedPreferences("fakecall", Activity.MODE_PRIVATE);
		assertEquals("Zeybek", saved.getString("musicname", null));
		assertEquals("/sdcard/zeybek.mp3", saved.getString("musicdata", null));
		assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
		assertTrue(music.isFinishing());
	}

	@Test
	public void saveWithoutAChoiceWarnsAndStays() {
		// With nothing chosen, OK shows a warning toast and leaves the screen open.
		music.findViewById(R.id.ok).performClick();
		assertEquals("Ses seçimi yapmadınız!", ShadowToast.getTextOfLatestToast());
		assertFalse(music.isFinishing());
	}

	@Test
	public void cancelStopsThePreviewAndCloses() {
		// Cancel after starting a preview must stop the player as well as close the screen.
		row(0).performClick();
		music.findViewById(R.id.cancel).performClick();
		assertFalse(music.player.isPlaying());
		assertTrue(music.isFinishing());
	}
}
