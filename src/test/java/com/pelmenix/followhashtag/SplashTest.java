/*
 * Tests the launch screen and the intro. Splash starts SplashScreen, with the saved hashtags as
 * extras, only when hashtags are saved and the network is up. Otherwise it starts
 * ScreenSlideActivity, toasting need_internet when offline with nothing saved. The intro's start
 * button opens the form and finishes the intro.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelmenix.splash.ScreenSlideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1, the launch, and job 2, the intro. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Package-private so the other tests can share it; a null active network is what the app
	 * treats as offline.
	 */
	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private Intent launch() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Running two seconds of main-looper time lets any delayed start from Splash happen before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void savedHashtagsAndNetworkOpenTheForm() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("hashtag2", "%23android").commit();
		Intent next = launch();
		assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
		// Saved values pass through unchanged, and hashtags never saved arrive as "".
		assertEquals("", next.getStringExtra("hashtag1"));
		assertEquals("%23android", next.getStringExtra("hashtag2"));
		assertEquals("", next.getStringExtra("hashtag3"));
	}

	@Test
	public void nothingSavedOpensTheIntro() {
		Intent next = launch();
		assertEquals(ScreenSlideActivity.class.getName(), next.getComponent().getClassName());
		// Online, the intro opens without any toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void offlineWithNothingSavedOpensTheIntroAndSaysWhy() {
		goOffline();
		Intent next = launch();
		assertEquals(ScreenSlideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.need_internet),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineWithHashtagsSavedOpensTheIntroToo() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("hashtag1", "%2523android").commit();
		goOffline();
		// Saved hashtags don't help offline; the intro still opens.
		assertEquals(ScreenSlideActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void introButtonOpensTheForm() {
		ScreenSlideActivity intro = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
		intro.findViewById(R.id.start).performClick();
		assertEquals(SplashScreen.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, intro.isFinishing());
	}
}
