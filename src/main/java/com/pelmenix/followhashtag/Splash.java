package com.pelmenix.followhashtag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.pelmenix.splash.ScreenSlideActivity;

import java.util.List;
import java.util.Map;

public class Splash extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile"; // preferences
	private static int SPLASH_TIME_OUT = 2000;
	/*
	 * 
	 * PER TWITTER
	 */
	private static SharedPreferences trend_preference;
	/*
	 * 
	 * VARIABILI GENERALI
	 */
	public static ConnectionDetector cd;
	static List<String> groupList;
	static List<String> childList;
	static Map<String, List<String>> trendCollection;
	static ExpandableListView expListView;
	/*
	 * 
	 * PER NOTIFICHE
	 */
	private static SharedPreferences mSharedPreferences;
	private static Activity activity;
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		activity = this;

		// Waits SPLASH_TIME_OUT milliseconds (2 s) before routing to the next screen.
		handler.postDelayed(new Runnable() {
			/*
			 * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

			@Override
			public void run() {
				// This method will be executed once the timer is over
				mSharedPreferences = activity.getSharedPreferences("MyPref",
						Context.MODE_PRIVATE);
				// The detector is created inside the delayed task, so the public static cd stays
				// null until the delay has passed.
				cd = new ConnectionDetector(activity);
				// recupero gli hashtag salvati sul dispositivo
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				String temp_1 = settings.getString("hashtag1", "");
				String temp_2 = settings.getString("hashtag2", "");
				String temp_3 = settings.getString("hashtag3", "");
				
				// Any saved hashtag together with a connection goes to SplashScreen, and all three
				// values are forwarded even if some are empty.
				if (cd.isConnectingToInternet()
						&& (!temp_1.isEmpty() || !temp_2.isEmpty()
							|| !temp_3.isEmpty())) {
						// passiamo a splashscreen.java

						Intent i = new Intent(Splash.this, SplashScreen.class);

						i.putExtra("hashtag1", temp_1);
						i.putExtra("hashtag2", temp_2);
						i.putExtra("hashtag3", temp_3);

						startActivity(i);
						finish();
				} else {

							if (!cd.isConnectingToInternet())
								Toast.makeText(getBaseContext(),
										R.string.need_internet,
										Toast.LENGTH_SHORT).show();

							Intent i = new Intent(Splash.this,
									ScreenSlideActivity.class);

							startActivity(i);
							finish();
				}
				overridePendingTransition(R.anim.main_fadein,
						R.anim.splashfadeout);
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	protected void onDestroy() {
		// Leaving during the delay drops the pending routing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
