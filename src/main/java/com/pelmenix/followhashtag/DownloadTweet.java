package com.pelmenix.followhashtag;

import android.app.Activity;

public class DownloadTweet extends Activity {
}
