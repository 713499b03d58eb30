/*
 * Tests the settings page and the alarm it schedules, through the default shared preferences and
 * the shadow AlarmManager. The switch and the interval dialog set or cancel a single repeating
 * alarm whose period is the saved number of minutes. The seek bar and the language dialog store
 * what their labels show. Firing the alarm posts a notification only when the hashtag search finds
 * tweets not reported before, and tapping it opens MainActivity.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmenix.alarm.SampleAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import twitter4j.TwitterFactory;

/** Job 6, the settings, and job 7, the alarm's new-tweet notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the page's own values (pref_type, prefNumberTweets, prefLanguage). The hashtags live
	 * in the separate "MyPrefsFile".
	 */
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Setting_page settings() {
		return Robolectric.buildActivity(Setting_page.class).setup().get();
	}

	/** Picks an entry of the list dialog, then Ok in the dialog that confirms it. */
	private void pick(int entry) {
		// The latest dialog is fetched again after the pick, because by then it is the confirming
		// dialog rather than the list.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theSwitchSetsTheAlarmAndTheIntervalDialogReschedulesIt() {
		pref.edit().putString("pref_type", "30").commit();
		Setting_page page = settings();
		page.findViewById(R.id.switch1).performClick();
		// The saved value is in minutes: "30" gives 30 × 60000 = 1,800,000 ms.
		assertEquals(30 * 60000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
		page.findViewById(R.id.frequency_layout).performClick();
		// Entry 6 saves "1440", a day in minutes. The alarm is replaced rather than added, so only
		// one stays scheduled.
		pick(6);
		assertEquals("1440", pref.getString("pref_type", null));
		assertEquals(1440 * 60000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		page.findViewById(R.id.switch1).performClick();
		// Switching off cancels the alarm, leaving none.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// Up returns to MainActivity as the root of a fresh task, with the old task cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, up.getFlags());
	}

	@Test
	public void theSeekBarAndTheLanguageDialogSaveWhatTheyShow() {
		Setting_page page = settings();
		SeekBar bar = (SeekBar) page.findViewById(R.id.seekBar1);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Releasing the bar saves a value even without a move. Setting it to 15 then saves "30",
		// and the label shows the saved number.
		assertEquals("15", pref.getString("prefNumberTweets", null));
		bar.setProgress(15);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("30", pref.getString("prefNumberTweets", null));
		assertEquals(page.getString(R.string.number_tweets) + " 30", ((TextView) page.findViewById(R.id.textView4)).getText().toString());
		page.findViewById(R.id.language_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(8);
		// Language entry 8 saves "it" and shows Italian; entry 3 saves "zh".
		assertEquals("it", pref.getString("prefLanguage", null));
		assertEquals(page.getString(R.string.languages_sum) + " Italian", ((TextView) page.findViewById(R.id.textView7)).getText().toString());
		page.findViewById(R.id.language_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		assertEquals("zh", pref.getString("prefLanguage", null));
	}

	private Notification fire() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means an empty list after firing shows that this alarm posted nothing,
		// rather than reading an older notification.
		manager.cancelAll();
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void theAlarmTellsOfNewTweetsOnlyAndOpensTheFeed() throws Exception {
		// The hashtag is stored encoded twice, as the form saves it. The server matches
		// case-insensitively, so the "#SerieA" posted below is found too.
		app.getSharedPreferences("MyPrefsFile", 0).edit().putString("hashtag2", "%2523seriea").commit();
		new SampleAlarmReceiver().setAlarm(app, "15");
		Notification first = fire();
		assertEquals("@sportsdesk: Transfer news coming in tonight #football #seriea",
				shadowOf(first).getContentText().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
		// A second fire with nothing newer on the server posts no notification.
		assertNull(fire());
		new TwitterFactory().getInstance().updateStatus("Derby tonight #SerieA");
		// Only the one new post counts, giving the title "1 " followed by the new_tweets text.
		assertEquals("1 " + app.getString(R.string.new_tweets), shadowOf(fire()).getContentTitle().toString());
	}
}
