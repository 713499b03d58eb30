/*
 * Acts as a pass-through into the feed: it copies the three hashtags from the SplashScreen
 * preferences, empty when unset, into a DownloadTweet intent. It then finishes without showing a
 * screen, so Back does not return here.
 */
package com.pelmenix.followhashtag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Opens the feed for the hashtags saved in MyPrefsFile and closes itself at once.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(SplashScreen.PREFS_NAME, Context.MODE_PRIVATE);
		Intent i = new Intent(this, DownloadTweet.class);
		i.putExtra("hashtag1", settings.getString("hashtag1", ""));
		i.putExtra("hashtag2", settings.getString("hashtag2", ""));
		i.putExtra("hashtag3", settings.getString("hashtag3", ""));
		startActivity(i);
		finish();
	}
}
