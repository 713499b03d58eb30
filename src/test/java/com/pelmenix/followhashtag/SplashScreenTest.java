/*
 * Tests the hashtag form. The three fields are trimmed, percent-encoded, saved in "MyPrefsFile" as
 * hashtag1 to hashtag3, and passed as extras to DownloadTweet. The button and Send on the last
 * field both submit, while Next on an empty form only toasts. When offline, the hashtags are saved
 * but the feed does not open. A form reopened with "adding" shows the saved hashtags decoded.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Job 3, the hashtag form. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private SplashScreen form(String one, String two, String three) {
		SplashScreen form = Robolectric.buildActivity(SplashScreen.class).setup().get();
		((EditText) form.findViewById(R.id.editText1)).setText(one);
		((EditText) form.findViewById(R.id.editText2)).setText(two);
		((EditText) form.findViewById(R.id.editText3)).setText(three);
		return form;
	}

	private SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	@Test
	public void buttonSavesTheHashtagsAndOpensTheFeed() {
		SplashScreen form = form("#android", "", " #java ");
		form.findViewById(R.id.button1).performClick();
		// "#android" saves as "%2523android": the "#" becomes "%23", and that "%" is encoded
		// again. The blank second field gives "", and the spaces around " #java " are trimmed.
		assertEquals("%2523android", saved().getString("hashtag1", null));
		assertEquals("%2523java", saved().getString("hashtag3", null));
		Intent feed = shadowOf(form).getNextStartedActivity();
		assertEquals(DownloadTweet.class.getName(), feed.getComponent().getClassName());
		assertEquals("%2523android", feed.getStringExtra("hashtag1"));
		assertEquals("", feed.getStringExtra("hashtag2"));
		assertEquals("%2523java", feed.getStringExtra("hashtag3"));
	}

	@Test
	public void theFormReopenedToAddShowsWhatWasTyped() {
		form("#android studio", "50%", "").findViewById(R.id.button1).performClick();
		// A hashtag containing a space is saved quoted as a phrase, so "#android studio" becomes
		// "%22%2523android%2Bstudio%22".
		assertEquals("%22%2523android%2Bstudio%22", saved().getString("hashtag1", null));
		Intent adding = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("adding", true);
		SplashScreen form = Robolectric.buildActivity(SplashScreen.class, adding).setup().get();
		assertEquals("#android studio", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
		// The reopened form shows the text as typed, decoded, including the "%" of "50%".
		assertEquals("50%", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
	}

	@Test
	public void sendOnTheLastFieldSavesTheEncodedHashtags() {
		SplashScreen form = form("#android studio", "", "#java");
		((EditText) form.findViewById(R.id.editText3)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("%22%2523android%2Bstudio%22", saved().getString("hashtag1", null));
		Intent feed = shadowOf(form).getNextStartedActivity();
		assertEquals(DownloadTweet.class.getName(), feed.getComponent().getClassName());
		assertEquals("%2523java", feed.getStringExtra("hashtag3"));
	}

	@Test
	public void nextOnAnEmptyFormAsksForAHashtag() {
		// A field of spaces counts as empty, so all three are empty here.
		SplashScreen form = form("", " ", "");
		form.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
		assertEquals(form.getString(R.string.insertHashtag), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void offlineTheFormSavesButDoesNotOpenTheFeed() {
		SplashTest.goOffline();
		SplashScreen form = form("#android", "", "");
		form.findViewById(R.id.button1).performClick();
		assertEquals("%2523android", saved().getString("hashtag1", null));
		assertEquals(form.getString(R.string.need_internet), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
