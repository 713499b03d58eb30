/*
 * Shows the text of the handed tweet while a background task retweets the tweet whose id is in the
 * _id_tweet extra. Whatever the outcome, onPostExecute shows a toast and closes the screen.
 */
package com.pelmenix.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenix.followhashtag.R;

import twitter4j.TwitterFactory;

/**
 * Retweets the tweet it is handed, shows the outcome and closes.
 */
public class RetweetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tweet = new TextView(this);
		tweet.setText(getIntent().getStringExtra("_text_tweet"));
		setContentView(tweet);
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... id) {
				try {
					new TwitterFactory().getInstance().retweetStatus(Long.parseLong(id[0]));
					return null;
				} catch (Exception e) {
					// Any exception, including a missing or non-numeric id, becomes its message
					// for the failure toast.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				Toast.makeText(RetweetActivity.this, error == null ? getString(R.string.retweet_done)
						: getString(R.string.failed) + " " + error, Toast.LENGTH_LONG).show();
				finish();
			}
		}.execute(getIntent().getStringExtra("_id_tweet"));
	}
}
