/*
 * Walks the app screen by screen. launch keeps one current activity and a back stack. In each
 * round it settles the main looper and prints and pictures the screen with show. It then follows a
 * started intent, returns to the screen below when the current one finished, or plays the next
 * input step. The fields shot, toasts and notified record what show has already reported, so each
 * screen prints only new toasts and notifications.
 */
package com.pelmenix.followhashtag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a start: launches Splash as Android would (or the exported activity named by
 * -Dactivity), lets its time pass, starts each activity that the one before asks for, and prints
 * and pictures every screen under target/screens. -Dinput="step;step" plays a person's part: a
 * step "id=text" types into the view with that id, any other step taps the view or menu item whose
 * id or text it names; "alarm" lets the next alarm fire and "notification" taps the newest one. A
 * screen that closes goes back to the one under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private int shot, toasts, notified;

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.pelmenix.followhashtag",
				"com.pelmenix.followhashtag." + System.getProperty("activity", "Splash"));
		// An unset input splits into one empty step, which the loop treats as having no steps.
		String[] steps = System.getProperty("input", "").split(";");
		int step = 0;
		Deque<Activity> back = new ArrayDeque<Activity>();
		Activity activity = start(intent);
		while (true) {
			settle();
			show(activity);
			// getNextStartedActivity removes the intent it returns, so only one start is followed
			// per round and a second request waits for the next round.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				// Nothing has started yet, so three seconds of main-looper time pass to let
				// delayed work fire before deciding.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				settle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// A finished screen with no follow-up returns to the activity under it; with an empty
			// back stack the loop moves on to the steps or ends.
			if (next == null && activity.isFinishing() && !back.isEmpty()) {
				activity = back.pop();
				continue;
			}
			if (next == null && step < steps.length && !steps[step].isEmpty()) {
				play(activity, steps[step++]);
				continue;
			}
			if (next == null)
				break;
			if (!activity.isFinishing())
				back.push(activity);
			activity = start(next);
		}
	}

	private Activity start(Intent intent) throws Exception {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
	}

	/** Lets background work come back to the main thread. */
	private void settle() throws InterruptedException {
		// Thirty rounds of idling and 100 ms sleeps give background threads about three seconds to
		// post their results to the main looper.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private List<Notification> notifications(Activity activity) {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private View top(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog sits above the activity, so the dialog is searched and pictured
		// instead.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
	}

	private void play(Activity activity, String step) {
		System.out.println("> " + step);
		if (step.equals("alarm")) {
			AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
			return;
		}
		if (step.equals("notification")) {
			try {
				// The newest notification is the last one in the list; sending its content intent
				// starts the activity it names.
				notifications(activity).get(notifications(activity).size() - 1).contentIntent.send();
			} catch (PendingIntent.CanceledException e) {
				throw new AssertionError(e);
			}
			return;
		}
		// Only the first = splits, so typed text may itself contain =: "reply=a=b" types a=b into
		// reply.
		String[] typed = step.split("=", 2);
		View view = find(top(activity), typed[0]);
		// When no visible view matches, the options menu is built afresh and searched, by title
		// only.
		if (view == null) {
			Menu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++)
				if (typed[0].equals(menu.getItem(i).getTitle().toString())) {
					activity.onOptionsItemSelected(menu.getItem(i));
					return;
				}
			throw new AssertionError("nothing on screen answers to " + typed[0]);
		}
		if (typed.length == 2) {
			((TextView) view).setText(typed[1]);
			return;
		}
		// For a view inside a list row, the parents are walked up to the AdapterView, so the
		// list's item click handler runs as it would on a real tap.
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent())
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
		view.performClick();
	}

	private View find(View view, String name) {
		// Only shown views with a set id are compared, by their resource entry name.
		if (view.isShown() && view.getId() != View.NO_ID && view.getId() > 0
				&& name.equals(view.getResources().getResourceEntryName(view.getId())))
			return view;
		// Otherwise a shown TextView, including a button, matches when its whole text equals the
		// name.
		if (view.isShown() && view instanceof TextView && name.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}

	private void show(Activity activity) throws Exception {
		View root = top(activity);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle()
				+ (activity.getActionBar() != null && activity.getActionBar().getTitle() != null
						? " / " + activity.getActionBar().getTitle() : ""));
		print(root);
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		// Only notifications posted since the last screen are printed, starting from the notified
		// index.
		for (Notification shown : notifications(activity).subList(notified, notifications(activity).size()))
			System.out.println("   notification: " + shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText());
		notified = notifications(activity).size();
		File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		// Width and height are kept at least 1 because a bitmap cannot be created with a zero
		// size, which happens before a view is laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	private void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in parentheses, so blank inputs still appear in the
			// printout.
			if (text.getText().length() > 0)
				System.out.println("   " + text.getText());
			else if (text.getHint() != null)
				System.out.println("   (" + text.getHint() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
