/*
 * Lists the tweets that match up to three hashtags passed as intent extras. onCreate sets an
 * ArrayAdapter over the tweets field and turns the extras into one OR search through search and
 * searchText. It applies the count and language preferences and starts the Search task, whose
 * onPostExecute adds the results to the adapter or shows a toast on failure. Tapping a row opens a
 * reply or retweet screen with the tweet's id, text and user. The menu opens the settings or the
 * hashtag form.
 */
package com.pelmenix.followhashtag;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import twitter4j.Query;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * The feed: the tweets that carry any of the hashtags handed on by SplashScreen, as many and in
 * the language that Setting_page saved.
 */
public class DownloadTweet extends ListActivity {

	/**
	 * The adapter is built on this very list, so adapter.addAll fills it and onListItemClick can
	 * read it by position.
	 */
	private ArrayList<Tweet> tweets = new ArrayList<Tweet>();
	private ArrayAdapter<Tweet> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<Tweet>(this, R.layout.tweet_row, tweets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the list offers one; otherwise tweet_row is
				// inflated.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.tweet_row, parent, false);
				Tweet tweet = getItem(position);
				((TextView) row.findViewById(R.id.name)).setText(tweet.getNome());
				((TextView) row.findViewById(R.id.user)).setText("@" + tweet.getUsuario());
				((TextView) row.findViewById(R.id.text)).setText(tweet.getMensagem());
				((TextView) row.findViewById(R.id.age)).setText(tweet.getData());
				((TextView) row.findViewById(R.id.retweets)).setText(tweet.getNumRetweet() + " retweets");
				return row;
			}
		};
		setListAdapter(adapter);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Query query = new Query(search(getIntent().getStringExtra("hashtag1"), getIntent().getStringExtra("hashtag2"),
				getIntent().getStringExtra("hashtag3")));
		// The count setting is stored as text and defaults to 15; a value that is not a number
		// throws NumberFormatException here.
		query.setCount(Integer.parseInt(pref.getString("prefNumberTweets", "15")));
		String language = pref.getString("prefLanguage", "");
		// An empty language means the search has no language filter.
		if (!language.isEmpty())
			query.setLang(language);
		new Search().execute(query);
	}

	/** The search for the tweets that carry any of the stored hashtags. */
	public static String search(String... hashtags) {
		// Joins the non-empty search texts with OR. Stored tags that give a, an empty text and b
		// produce "a OR b". All empty gives an empty string, which SampleAlarmReceiver uses to
		// skip its query.
		String search = "";
		for (String stored : hashtags) {
			String hashtag = searchText(stored);
			if (!hashtag.isEmpty())
				search += (search.isEmpty() ? "" : " OR ") + hashtag;
		}
		return search;
	}

	/**
	 * Turns a stored hashtag back into search text through SplashScreen.decoding, which undoes
	 * reverseParsing. Text with a space is searched as one phrase.
	 */
	static String searchText(String stored) {
		// A missing extra arrives as null and is dropped like an empty tag.
		if (stored == null)
			return "";
		String text = SplashScreen.decoding(stored).toString().trim();
		// Quoting keeps a multiword tag as one phrase: the text red car becomes "red car".
		return text.contains(" ") ? "\"" + text + "\"" : text;
	}

	private class Search extends AsyncTask<Query, Void, List<Tweet>> {
		@Override
		protected List<Tweet> doInBackground(Query... query) {
			// Creation times are formatted with an English day and month pattern in UTC, so the
			// text does not depend on the device's locale or time zone.
			SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			twitterDate.setTimeZone(TimeZone.getTimeZone("UTC"));
			List<Tweet> found = new ArrayList<Tweet>();
			try {
				for (twitter4j.Status status : new TwitterFactory().getInstance().search(query[0]).getTweets()) {
					Tweet tweet = new Tweet();
					tweet.setId(String.valueOf(status.getId()));
					tweet.setNome(status.getUser().getName());
					tweet.setUsuario(status.getUser().getScreenName());
					tweet.setMensagem(status.getText());
					tweet.setData(twitterDate.format(status.getCreatedAt()));
					tweet.setNumRetweet(String.valueOf(status.getRetweetCount()));
					tweet.setUrlImagemPerfil(status.getUser().getProfileImageURL());
					tweet.setLink("https://twitter.com/" + status.getUser().getScreenName() + "/status/" + status.getId());
					found.add(tweet);
				}
			} catch (TwitterException e) {
				// Returning null, as opposed to an empty list, tells onPostExecute that the search
				// failed.
				return null;
			}
			return found;
		}

		@Override
		protected void onPostExecute(List<Tweet> found) {
			if (found == null)
				Toast.makeText(getBaseContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
			else
				adapter.addAll(found);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Declared final so that the dialog's click listener can still read the tapped tweet after
		// this method returns.
		final Tweet tweet = tweets.get(position);
		new AlertDialog.Builder(this).setTitle("@" + tweet.getUsuario())
				.setItems(new String[] { getString(R.string.reply), getString(R.string.retweet) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 opens Reply and item 1 opens Retwitta, matching the order
								// of the items array above.
								Intent i = new Intent(DownloadTweet.this, which == 0 ? Reply.class : Retwitta.class);
								i.putExtra("_id_tweet", tweet.getId());
								i.putExtra("_text_tweet", tweet.getMensagem());
								i.putExtra("_user_tweet", tweet.getUsuario());
								startActivity(i);
							}
						}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		super.onCreateOptionsMenu(m);
		m.add(0, R.id.action_settings, 0, R.string.action_settings);
		m.add(0, R.id.action_add, 0, R.string.change_hashtags);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, Setting_page.class));
			return true;
		case R.id.action_add:
			startActivity(new Intent(this, SplashScreen.class).putExtra("adding", true));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
