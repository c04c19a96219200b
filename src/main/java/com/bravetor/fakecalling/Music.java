/*
 * Lets the user choose the audio played when a simulated call is answered. onCreate queries the
 * media store for external tracks longer than five seconds and lists them by title. Tapping a row
 * highlights it and previews it through one shared MediaPlayer. save stores the chosen title and
 * path in the "fakecall" preferences, releases the player and returns RESULT_OK; back or cancel
 * releases the player without saving.
 */
package com.bravetor.fakecalling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Music extends Activity{
	
	
	MediaPlayer player;
	ListView  listView;
	MusicInfo selectedMusicInfo;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Adapter position of the highlighted row; -1 matches no row, so nothing is highlighted at
	 * first.
	 */
	int selected=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music);	
		sharedPreferences = getSharedPreferences("fakecall", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		listView= (ListView) findViewById(R.id.list_view_id);
		player = new MediaPlayer();
		ArrayList<MusicInfo> musicList = getMusicList();
		listView.setAdapter(new MusicAdapter(this, musicList));
	}
	public ArrayList<MusicInfo> getMusicList()
	{	
		ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
		// Without mounted external storage, no query runs and the returned list is empty.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			Cursor cursor = getCursor();
			if(cursor.moveToFirst())
			{
				do
				{
					 // The indexes follow the projection order in getCursor: 0 is TITLE and 1 is
					 // DATA, the file path.
					 String currentTitle = cursor.getString(0);
					 String currentData = cursor.getString(1);
					 MusicInfo musicInfo = new MusicInfo(currentTitle, currentData);
					 musicList.add(musicInfo);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return musicList;
	}	
	
	public Cursor getCursor()
	{
		
		Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
		// Keeps only tracks whose duration is over 5000 ms.
		String selection = MediaStore.Audio.Media.DURATION+">?";
		String[] selectionargs={"5000"};
		// Sorts the rows by the media store's title key column.
		String sortOrder = "title_key";
		return this.getContentResolver().query(uri, projection, selection, selectionargs, sortOrder);
	}
	
	public void play()
	{
		try
		{
			// reset returns the shared player to idle, so a new source can be set even while
			// another track is playing.
			player.reset();
			player.setDataSource(selectedMusicInfo.musicData);
			player.prepare();
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public void cancel(View view)
	{
		onBackPressed();
	}
	public void save(View view)
	{
		if(isMusicSelected())
		{
			pauseMusic();
			player.release();
			editor.putString("musicname",selectedMusicInfo.musicName);
			// commit writes both keys together, and InComingCall.play later reads musicdata back.
			editor.putString("musicdata",selectedMusicInfo.musicData).commit();
			setResult(RESULT_OK);
			finish(); 
		}
	}
	public void pauseMusic()
	{
		// Only a playing player is stopped and reset; save and onBackPressed release it
		// afterwards.
		if(player.isPlaying())
		{
			player.stop();
			player.reset();
		}
	}
 
	public boolean isMusicSelected(){
		boolean ismusicselected=true;
		if(selectedMusicInfo==null){
			Toast.makeText(this, "Ses seçimi yapmadınız!", Toast.LENGTH_SHORT).show();
			ismusicselected=false;
		}
		return ismusicselected;
	}
	
	public class MusicAdapter extends BaseAdapter
	{
		private ArrayList<MusicInfo> musicList;
		
		public MusicAdapter(Context c,	ArrayList<MusicInfo> musicList)
		{
			this.musicList = musicList;
			
		}
		@Override
		public int getCount() {
			return musicList.size();
		}

		@Override
		public Object getItem(int position) {
			return musicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MusicInfo musicInfo = musicList.get(position);			
			// Each call inflates a fresh row, so a red background from an earlier selection never
			// carries over to another position.
			convertView = getLayoutInflater().inflate(R.layout.musicadapter, null);
			TextView musicName = (TextView) convertView.findViewById(R.id.tonetext);
			musicName.setText(musicInfo.musicName);
			if(position==selected)
				convertView.setBackgroundColor(Color.RED);	
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {	
					selectedMusicInfo=musicInfo;
					selected = position;
					// Redrawing the list moves the red highlight to the tapped row before the
					// preview starts.
					MusicAdapter.this.notifyDataSetChanged();
					play();
				}
			});
			return convertView;
		}
	}
	@Override
	public void onBackPressed() 
	{
		// Stops and releases preview playback before the activity closes.
		pauseMusic();
		player.release();
		super.onBackPressed();
	}
	
}
