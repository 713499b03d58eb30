/*
 * Robolectric tests of DownloadTweet that depend on the tweets a search server returns. Each test
 * builds the feed through feed, which fills the hashtag extras the way SplashScreen does and runs
 * the activity through setup. The results are read back from the list adapter with listed and
 * texts. Because runTasksAtOnce makes AsyncTask work run inline, the search has finished by the
 * time setup returns.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 5, the feed, against the stand-in server of stubs/ (the README's test command starts it). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTweetTest {

	@Before
	public void runTasksAtOnce() {
		// Runs AsyncTask work on the calling thread, so doInBackground and onPostExecute both
		// complete inside setup and the assertions see the filled list.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The feed as SplashScreen opens it, with its search done. */
	static DownloadTweet feed(String... hashtags) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadTweet.class);
		// Extras are numbered from 1: feed(a, b) sets hashtag1 and hashtag2 and leaves hashtag3
		// absent.
		for (int i = 0; i < hashtags.length; i++)
			intent.putExtra("hashtag" + (i + 1), hashtags[i]);
		return Robolectric.buildActivity(DownloadTweet.class, intent).setup().get();
	}

	static List<Tweet> listed(DownloadTweet feed) {
		List<Tweet> tweets = new ArrayList<Tweet>();
		for (int i = 0; i < feed.getListAdapter().getCount(); i++)
			tweets.add((Tweet) feed.getListAdapter().getItem(i));
		return tweets;
	}

	static List<String> texts(DownloadTweet feed) {
		List<String> texts = new ArrayList<String>();
		for (Tweet tweet : listed(feed))
			texts.add(tweet.getMensagem());
		return texts;
	}

	@Test
	public void listsTheMatchingTweetsNewestFirstWithTheirAges() {
		DownloadTweet feed = feed("%23calcio", "", "%2523roma");
		List<Tweet> tweets = listed(feed);
		assertEquals(4, tweets.size());
		for (int i = 0; i < tweets.size(); i++) {
			assertTrue(tweets.get(i).getMensagem().matches(".*#(calcio|roma).*"));
			// Ages are expected as a number followed by one unit letter, such as 5m or 2d.
			assertTrue(tweets.get(i).getData().matches("\\d+[smhd]"));
			// Ids must strictly fall from row to row, which is how newest-first order is checked.
			if (i > 0)
				assertTrue(Long.parseLong(tweets.get(i - 1).getId()) > Long.parseLong(tweets.get(i).getId()));
		}
		View row = feed.getListAdapter().getView(0, null, feed.getListView());
		assertEquals("@calcio_live", ((TextView) row.findViewById(R.id.user)).getText().toString());
		assertEquals(tweets.get(0).getData(), ((TextView) row.findViewById(R.id.age)).getText().toString());
	}

	@Test
	public void takesTheCountAndLanguageOfTheSettings() {
		// The preferences are written before feed runs because onCreate reads them once; count 2
		// and language es must yield exactly the two tweets listed.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefNumberTweets", "2").putString("prefLanguage", "es").commit();
		List<String> texts = texts(feed("%23android", "%23java"));
		assertEquals(List.of("Mi primera app Android publicada #android", "Aprendiendo a programar en Java #java #programacion"), texts);
	}

	@Test
	public void bothStoredFormsOfTheFormFindTheSameTweets() {
		// Each pair of stored forms must give identical results, which checks that searchText
		// brings both encodings to the same search.
		assertEquals(texts(feed("%23android studio")), texts(feed("%22%2523android%2Bstudio%22")));
		assertEquals(List.of("Android studio keeps indexing forever #android studio"), texts(feed("%23android studio")));
		assertEquals(texts(feed("%23weather")), texts(feed("%2523weather")));
		assertEquals(4, texts(feed("", "%2523weather")).size());
		assertEquals(0, texts(feed("50%25")).size());
	}

	@Test
	public void aFailedSearchSaysSoAndListsNothing() {
		// The finally block sets the default ProxySelector back to TrendsTest.DIRECT even when an
		// assertion fails, so the change does not carry into later tests.
		TrendsTest.serverOutOfReach();
		try {
			DownloadTweet feed = feed("%23android");
			assertEquals(0, feed.getListAdapter().getCount());
			assertEquals(feed.getString(R.string.need_internet), ShadowToast.getTextOfLatestToast());
		} finally {
			ProxySelector.setDefault(TrendsTest.DIRECT);
		}
	}

	@Test
	public void aTweetOffersReplyAndRetweetAndTheMenuSettingsAndHashtags() {
		DownloadTweet feed = feed("%23programacion");
		// performItemClick with a null view still reaches onListItemClick for position 0, which
		// opens the reply and retweet dialog.
		feed.getListView().performItemClick(null, 0, 0);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(0);
		Intent reply = shadowOf(feed).getNextStartedActivity();
		assertEquals(Reply.class.getName(), reply.getComponent().getClassName());
		assertEquals("108", reply.getStringExtra("_id_tweet"));
		assertEquals("Aprendiendo a programar en Java #java #programacion", reply.getStringExtra("_text_tweet"));
		assertEquals("pablo_dev", reply.getStringExtra("_user_tweet"));
		// Choosing an item closes the dialog, so the row is clicked again to get a fresh dialog
		// for item 1.
		feed.getListView().performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(Retwitta.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

		// The menu handler is called directly with a RoboMenuItem, since only the item id matters
		// to it.
		feed.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(Setting_page.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		feed.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		Intent form = shadowOf(feed).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), form.getComponent().getClassName());
		assertTrue(form.getBooleanExtra("adding", false));
	}
}
