package com.pelmenix.followhashtag;

import android.app.Activity;

public class MainActivityGCM extends Activity {
}
