package com.pelmenix.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SampleAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	public void setAlarm(Context context, String minutes) {
	}
	public void cancelAlarm(Context context) {
	}
}
