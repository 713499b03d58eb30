package com.pelmenix.twitter;

import android.app.Activity;

public class RetweetActivity extends Activity {
}
