package com.pelmenix.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmenix.followhashtag.R;
import com.pelmenix.followhashtag.SplashScreen;

/**
 * Intro screen shown on the first start: its button opens the hashtag form and closes the intro.
 */
public class ScreenSlideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_slide);
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ScreenSlideActivity.this, SplashScreen.class));
				// Finishing means back from the hashtag form does not return to the intro.
				finish();
			}
		});
	}
}
