package com.pelmenix.followhashtag;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database_trends extends SQLiteOpenHelper {
	public Database_trends(Context context) {
		super(context, "trends.db", null, 1);
	}
	public Database_trends(Context context, String place, String[] trends) {
		this(context);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	public String[] getTrends(SQLiteDatabase db, String place) {
		return new String[0];
	}
}
