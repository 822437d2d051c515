package com.pwp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar's schedules, by the dates they are tagged with (table scheduletagdate of its own
 * database).
 */
public class ScheduleDAO extends SQLiteOpenHelper {

	public ScheduleDAO(Context context) {
		// Version 1 with an empty onUpgrade: raising the version keeps the table as it is.
		super(context, "schedules.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE scheduletagdate (tagID integer primary key autoincrement, "
				+ "year integer, month integer, day integer, scheduleID integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The ids of the schedules on that day; empty when there are none.
	 */
	public String[] getScheduleByTagDate(int year, int month, int day) {
		List<String> ids = new ArrayList<String>();
		// The bound values go in as text; the integer columns give them numeric affinity, so they
		// compare as numbers.
		Cursor cursor = getReadableDatabase().rawQuery(
				"select scheduleID from scheduletagdate where year = ? and month = ? and day = ?",
				new String[] { String.valueOf(year), String.valueOf(month), String.valueOf(day) });
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		// Closed before returning, and the ids are the text of scheduleID.
		cursor.close();
		return ids.toArray(new String[ids.size()]);
	}
}
