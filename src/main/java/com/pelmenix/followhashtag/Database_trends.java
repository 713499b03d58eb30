/*
 * Stores each place's trends in a SQLite table as place, position and trend rows, and getTrends
 * returns a place's trends sorted by position.
 */
package com.pelmenix.followhashtag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of the trends of each place, so the trend picker still works offline. Built with a place
 * and its trends, onCreate replaces that place's rows with them.
 */
public class Database_trends extends SQLiteOpenHelper {

	private String place;
	private String[] trends;

	public Database_trends(Context context) {
		super(context, "trends.db", null, 1);
	}

	public Database_trends(Context context, String place, String[] trends) {
		this(context);
		this.place = place;
		this.trends = trends;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS trends (place TEXT, position INTEGER, trend TEXT)");
		if (place == null)
			return;
		db.delete("trends", "place = ?", new String[] { place });
		// Empty trends are skipped, but the index still advances, so stored positions can have
		// gaps. Order is kept because getTrends sorts by position.
		for (int i = 0; i < trends.length; i++)
			if (!trends[i].isEmpty()) {
				ContentValues row = new ContentValues();
				row.put("place", place);
				row.put("position", i);
				row.put("trend", trends[i]);
				db.insert("trends", null, row);
			}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String[] getTrends(SQLiteDatabase db, String place) {
		Cursor cursor = db.query("trends", new String[] { "trend" }, "place = ?", new String[] { place }, null, null, "position");
		// The array is sized from the row count before reading, so a place with no rows gives an
		// empty array, not null.
		String[] found = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++)
			found[i] = cursor.getString(0);
		cursor.close();
		return found;
	}
}
