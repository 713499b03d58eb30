/*
 * Lets the user answer a tweet. onCreate reads the tweet's id, text and author from the extras,
 * shows the text and prefills the reply with the author's handle. The send button rejects blank
 * input with a toast; otherwise it runs Send, which posts the text as a reply to that id and then
 * either closes the screen or shows the error.
 */
package com.pelmenix.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenix.followhashtag.R;

import twitter4j.StatusUpdate;
import twitter4j.TwitterFactory;

/**
 * Shows the tweet being answered and posts the reply that is written to it.
 */
public class PostReply extends Activity {

	private String idTweet;
	private EditText reply;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_reply);
		idTweet = getIntent().getStringExtra("_id_tweet");
		((TextView) findViewById(R.id.tweet)).setText(getIntent().getStringExtra("_text_tweet"));
		reply = (EditText) findViewById(R.id.reply);
		// The trailing space lets typing start right after the mention.
		reply.setText("@" + getIntent().getStringExtra("_user_tweet") + " ");
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = reply.getText().toString().trim();
				if (text.isEmpty())
					Toast.makeText(PostReply.this, R.string.reply_empty, Toast.LENGTH_SHORT).show();
				else
					new Send().execute(text);
			}
		});
	}

	private class Send extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... text) {
			try {
				// The id arrives as a string extra and is parsed here, so a bad or missing id
				// fails inside the try and ends in the error toast.
				new TwitterFactory().getInstance().updateStatus(new StatusUpdate(text[0]).inReplyToStatusId(Long.parseLong(idTweet)));
				return null;
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error == null) {
				Toast.makeText(PostReply.this, R.string.reply_sent, Toast.LENGTH_SHORT).show();
				finish();
			} else
				Toast.makeText(PostReply.this, getString(R.string.failed) + " " + error, Toast.LENGTH_LONG).show();
		}
	}
}
