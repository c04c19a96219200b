/*
 * Shows an advertisement image read from the private file "imagebitmap" and tracks its state in
 * the "inaddcontroller" preferences. Starting the activity sets isappadshown. Back or the later
 * button clears that flag and resets appopenedcount to 0, while the download button opens the
 * store details page for the stored package name.
 */
package com.bravetor.fakecalling;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

public  class ShowAdActivity extends Activity {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inaddlayout);
		preferences = getSharedPreferences("inaddcontroller", MODE_PRIVATE);
		editor = preferences.edit();
		ImageView imageView = (ImageView) findViewById(R.id.addimage);
		FileInputStream fis;
		try {
			fis = openFileInput("imagebitmap");
			Bitmap	bm=BitmapFactory.decodeStream(fis);
			imageView.setImageBitmap(bm);
			fis.close();
		} catch (IOException e) {}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		editor.putBoolean("isappadshown", true);
		editor.commit();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		editor.putBoolean("isappadshown", false);
		editor.putInt("appopenedcount", 0);
		editor.commit();
		finish();
	}
	
	public void onbuttonclick(View view)
	{
		// finish follows the switch, so either button closes the activity after its action; the
		// download path leaves isappadshown set.
		switch (view.getId()) {
			case R.id.downloadbtn :
				String packageName = preferences.getString("packagename", "");
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName)));
				break;
			case R.id.downloadltrbtn :
				editor.putBoolean("isappadshown", false);
				editor.putInt("appopenedcount", 0);
				editor.commit();
				break;
		}finish();
	}
}
