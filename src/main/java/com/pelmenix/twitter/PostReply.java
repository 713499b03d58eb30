package com.pelmenix.twitter;

import android.app.Activity;

public class PostReply extends Activity {
}
