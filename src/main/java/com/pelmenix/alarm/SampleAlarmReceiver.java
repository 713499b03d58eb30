/*
 * Runs the background tweet check behind the repeating notification alarm. setAlarm schedules
 * broadcasts to this receiver through alarmIntent, and cancelAlarm removes them through an equal
 * PendingIntent. Each delivery reaches onReceive, which hands checkNewTweets to a background task.
 * checkNewTweets builds the search from the three hashtags in the SplashScreen preferences and
 * asks only for tweets after the id stored as newest_tweet_seen. It saves the first result's id
 * back there and posts a notification that opens MainActivity.
 */
package com.pelmenix.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.pelmenix.followhashtag.DownloadTweet;
import com.pelmenix.followhashtag.MainActivity;
import com.pelmenix.followhashtag.R;
import com.pelmenix.followhashtag.SplashScreen;

import java.util.List;

import twitter4j.Query;
import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * The repeating alarm of the notifications: when it fires it looks for tweets with the saved
 * hashtags newer than the newest one it has seen, and tells of them in a notification that opens
 * the feed.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "new_tweets";

	@Override
	public void onReceive(final Context context, Intent intent) {
		// goAsync keeps the broadcast alive after onReceive returns, so the network search can
		// finish on another thread. finish sits in the finally block so that it also runs when the
		// check throws.
		final PendingResult result = goAsync();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				try {
					checkNewTweets(context);
				} catch (TwitterException e) {
					e.printStackTrace();
				} finally {
					result.finish();
				}
				return null;
			}
		}.execute();
	}

	private void checkNewTweets(Context context) throws TwitterException {
		SharedPreferences settings = context.getSharedPreferences(SplashScreen.PREFS_NAME, Context.MODE_PRIVATE);
		String search = DownloadTweet.search(settings.getString("hashtag1", ""), settings.getString("hashtag2", ""),
				settings.getString("hashtag3", ""));
		// With no hashtag saved, the search text is empty and nothing is queried.
		if (search.isEmpty())
			return;
		Query query = new Query(search);
		// Only tweets with an id above the stored one are requested; before anything has been
		// saved, the default 0 is used.
		query.setSinceId(settings.getLong("newest_tweet_seen", 0));
		List<Status> found = new TwitterFactory().getInstance().search(query).getTweets();
		if (found.isEmpty())
			return;
		// The first result is taken as the newest, and its id becomes the next since id, so the
		// next alarm reports only later tweets.
		settings.edit().putLong("newest_tweet_seen", found.get(0).getId()).commit();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating a channel with an existing id again
		// leaves a single channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.new_tweets),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else
			builder = new Notification.Builder(context);
		Intent feed = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setContentTitle(found.size() + " " + context.getString(R.string.new_tweets))
				.setContentText("@" + found.get(0).getUser().getScreenName() + ": " + found.get(0).getText())
				.setContentIntent(PendingIntent.getActivity(context, 0, feed, PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 makes each check replace the previous notification instead of adding
		// another.
		manager.notify(1, builder.build());
	}

	private PendingIntent alarmIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context, SampleAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
	}

	/** Fires every that many minutes, the first time after one interval. */
	public void setAlarm(Context context, String minutes) {
		// minutes must be a whole number: "15" gives 900000 ms, and text that is not a number
		// throws NumberFormatException to the caller.
		long interval = Long.parseLong(minutes) * 60 * 1000;
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval,
				alarmIntent(context));
	}

	public void cancelAlarm(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
	}
}
