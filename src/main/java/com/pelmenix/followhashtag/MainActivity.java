package com.pelmenix.followhashtag;

import android.app.Activity;

public class MainActivity extends Activity {
}
