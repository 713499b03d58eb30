/*
 * Drives the registration form with Robolectric and checks its three outcomes. A filled form
 * starts MainActivityGCM, whose content view shows the push server's answer. A blank field raises
 * a "Registration Error!" dialog and starts nothing. With no network, an "Internet Connection
 * Error" dialog appears as soon as the form opens. The register helper fills both fields and
 * clicks the button, and alertTitle reads the title of the latest alert dialog.
 */
package com.pelmenix.followhashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 10, the push registration, against the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void runTasksAtOnce() {
		// AsyncTask background work runs at once on the calling thread, so the registration
		// request completes inside performClick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private RegisterActivity register(String name, String email) {
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) form.findViewById(R.id.txtName)).setText(name);
		((EditText) form.findViewById(R.id.txtEmail)).setText(email);
		form.findViewById(R.id.btnRegister).performClick();
		return form;
	}

	private String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aFilledFormRegistersTheHashtagsAndShowsTheServersAnswer() {
		// The registration number is matched loosely because the server counts every registration
		// since it started. Each request key comes back as a "key = value" line, in the order
		// TwitterStub.handle builds it.
		Intent next = shadowOf(register("Ada", "ada@example.org")).getNextStartedActivity();
		assertEquals(MainActivityGCM.class.getName(), next.getComponent().getClassName());
		MainActivityGCM gcm = Robolectric.buildActivity(MainActivityGCM.class, next).setup().get();
		TextView shown = (TextView) ((ViewGroup) gcm.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown.getText().toString(), shown.getText().toString().matches(
				"(?s)Registered #\\d+:\nhashtag1 = Rotondella\nhashtag2 = Rotondella\nhashtag3 = Rotondella\ntweet_id1 = 1\ntweet_id2 = 1\ntweet_id3 = 1"));
	}

	@Test
	public void anEmptyFieldIsARegistrationError() {
		// A field holding only a space counts as empty.
		RegisterActivity form = register("Ada", " ");
		assertEquals("Registration Error!", alertTitle());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void offlineIsAnInternetConnectionError() {
		SplashTest.goOffline();
		Robolectric.buildActivity(RegisterActivity.class).setup();
		assertEquals("Internet Connection Error", alertTitle());
	}
}
