/*
 * A content provider for the media authority that answers queries from an in-memory SQLite table
 * of audio rows, so code reading the audio store sees exactly the tracks a test registers.
 * register inserts each track straight into the table and also gives Robolectric's media player a
 * MediaInfo for its path, so the listed tracks can be played. Only query returns data; the other
 * provider methods return null or 0.
 */
package com.bravetor.fakecalling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test stand-in for the media store: audio rows in SQLite, queried with the caller's selection and sort. */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * onCreate fills this when setupContentProvider creates the provider, and register writes to
	 * it directly rather than through insert.
	 */
	private SQLiteDatabase db;

	/** Registers the stand-in for the authority "media" with the given tracks, each one playable. */
	static void register(Object... titleDataDuration) {
		// Each call builds a new provider whose onCreate opens a new, empty database.
		MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// The arguments are read three at a time as a title String, a path String and a duration
		// Integer in ms; for example ("Anthem", "/sdcard/anthem.mp3", 7000) is one track.
		for (int i = 0; i < titleDataDuration.length; i += 3) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Audio.Media.TITLE, (String) titleDataDuration[i]);
			// TITLE_KEY holds the lowercased title, so sorting on it orders titles without regard
			// to case.
			row.put(MediaStore.Audio.Media.TITLE_KEY, ((String) titleDataDuration[i]).toLowerCase());
			row.put(MediaStore.Audio.Media.DATA, (String) titleDataDuration[i + 1]);
			row.put(MediaStore.Audio.Media.DURATION, (Integer) titleDataDuration[i + 2]);
			store.db.insert("audio", null, row);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) titleDataDuration[i + 1]),
					new ShadowMediaPlayer.MediaInfo((Integer) titleDataDuration[i + 2], 0));
		}
	}

	@Override
	public boolean onCreate() {
		// create(null) opens a database held only in memory.
		db = SQLiteDatabase.create(null);
		// The column names match the MediaStore.Audio.Media constants that register and the
		// querying code use.
		db.execSQL("CREATE TABLE audio (title TEXT, title_key TEXT, _data TEXT, duration INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored: every query reads the single audio table, passing the caller's
		// projection, selection, arguments and sort straight to SQLite.
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
