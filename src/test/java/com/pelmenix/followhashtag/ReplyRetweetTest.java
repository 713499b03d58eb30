/*
 * Exercises replying and retweeting the way the feed starts them. open builds the trampoline
 * (Reply or Retwitta) with a tweet's id, text and author as extras, checks that it hands on to
 * PostReply or RetweetActivity, and then builds that activity. Each test reads the toast and
 * whether the activity finishes, then checks the effect through the feed and a twitter4j search.
 * The server's in-memory tweets outlive each test.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelmenix.twitter.PostReply;
import com.pelmenix.twitter.RetweetActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import twitter4j.Query;
import twitter4j.Status;
import twitter4j.TwitterFactory;

/** Jobs 8 and 9, reply and retweet, through Reply and Retwitta as the feed starts them. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRetweetTest {

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the trampoline with a tweet's extras, then the activity that it hands them to. */
	private <T extends Activity> T open(Class<? extends Activity> trampoline, Class<T> target, String id) {
		// These extras keys must match what the trampolines read. The author "techdaily" becomes
		// the reply's "@techdaily " prefix.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), trampoline).putExtra("_id_tweet", id)
				.putExtra("_text_tweet", "Five tips for faster builds #android #gradle").putExtra("_user_tweet", "techdaily");
		Activity first = Robolectric.buildActivity(trampoline, intent).setup().get();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(target, next).setup().get();
	}

	@Test
	public void aReplyGoesInReplyToTheTweetAndTheFeedShowsIt() throws Exception {
		PostReply reply = open(Reply.class, PostReply.class, "119");
		EditText text = (EditText) reply.findViewById(R.id.reply);
		assertEquals("@techdaily ", text.getText().toString());
		text.append("agreed #gradle");
		reply.findViewById(R.id.send).performClick();
		// The send work runs inline, but its result reaches the activity through the main looper,
		// so idling it lets the toast and finish happen.
		ShadowLooper.idleMainLooper();
		assertEquals(reply.getString(R.string.reply_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		// The reply contains #gradle. The server lists the newest id first and gives each new post
		// the highest id plus one, so the reply leads the #gradle feed.
		assertEquals("@techdaily agreed #gradle", DownloadTweetTest.texts(DownloadTweetTest.feed("%23gradle")).get(0));
		List<Status> posted = new TwitterFactory().getInstance().search(new Query("agreed")).getTweets();
		// The server keeps the in_reply_to_status_id it was sent, so the reply is linked to tweet
		// 119.
		assertEquals(119, posted.get(0).getInReplyToStatusId());
	}

	@Test
	public void anEmptyReplyIsRefused() {
		PostReply reply = open(Reply.class, PostReply.class, "119");
		((EditText) reply.findViewById(R.id.reply)).setText("  ");
		reply.findViewById(R.id.send).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(reply.getString(R.string.reply_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(reply.isFinishing());
	}

	private String retweetsOf119() {
		for (Tweet tweet : DownloadTweetTest.listed(DownloadTweetTest.feed("%23gradle")))
			if (tweet.getId().equals("119"))
				return tweet.getNumRetweet();
		return null;
	}

	@Test
	public void aRetweetRaisesTheCountThatTheFeedShows() {
		// The count is read first rather than fixed, because earlier retweets of 119 stay on the
		// server. A retweet raises the original's count without being listed itself, so the feed's
		// entry for 119 shows exactly one more.
		int before = Integer.parseInt(retweetsOf119());
		RetweetActivity retweet = open(Retwitta.class, RetweetActivity.class, "119");
		ShadowLooper.idleMainLooper();
		assertEquals(retweet.getString(R.string.retweet_done), ShadowToast.getTextOfLatestToast());
		assertTrue(retweet.isFinishing());
		assertEquals(String.valueOf(before + 1), retweetsOf119());
	}

	@Test
	public void anUnknownTweetShowsTheFailure() {
		// No tweet has id 999, so the server answers "No status found" to both the retweet and the
		// reply. Each toast starts with the failed text, and the reply does not finish.
		RetweetActivity retweet = open(Retwitta.class, RetweetActivity.class, "999");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(retweet.getString(R.string.failed)));
		PostReply reply = open(Reply.class, PostReply.class, "999");
		reply.findViewById(R.id.send).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(reply.getString(R.string.failed)));
		assertFalse(reply.isFinishing());
	}
}
