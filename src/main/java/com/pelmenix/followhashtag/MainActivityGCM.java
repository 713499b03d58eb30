/*
 * Posts a registration form and shows the reply. onCreate shows a placeholder text, then a
 * background task sends the six extras named in VALUES as a UTF-8 form to the URL in the
 * server_url extra and reads the whole response. onPostExecute puts the answer in the text view
 * or, if any step threw, shows the exception in an alert.
 */
package com.pelmenix.followhashtag;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers for push: posts the hashtags and tweet ids that RegisterActivity hands on to its
 * register URL and shows the server's answer.
 */
public class MainActivityGCM extends Activity {

	private static final String[] VALUES = { "hashtag1", "hashtag2", "hashtag3", "tweet_id1", "tweet_id2", "tweet_id3" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView answer = new TextView(this);
		answer.setText(R.string.registering);
		setContentView(answer);
		new AsyncTask<String, Void, String>() {
			// Set on the background thread and read in onPostExecute, which runs after
			// doInBackground, so a failure is visible there.
			private Exception failure;

			@Override
			protected String doInBackground(String... url) {
				try {
					String form = "";
					for (String name : VALUES)
						form += (form.isEmpty() ? "" : "&") + name + "=" + URLEncoder.encode(getIntent().getStringExtra(name), "UTF-8");
					HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.getBytes("UTF-8"));
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;)
							body.write(buffer, 0, n);
					}
					return body.toString("UTF-8");
				} catch (Exception e) {
					failure = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (failure == null)
					answer.setText(result);
				else
					new AlertDialogManager().showAlertDialog(MainActivityGCM.this, "Registration failed", failure.toString(), false);
			}
		}.execute(getIntent().getStringExtra("server_url"));
	}
}
