// Stand-in for the crash-report SDK's store (com.testin.agent.base.DatabaseHelper): keeps the
// crash records that could not be sent, in the columns CrashRecord.CrashColumns names.
package com.testin.agent.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.testin.agent.db.CrashRecord;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "testin_crash.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE crashtable (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, time TEXT,"
				+ " tag TEXT, dei TEXT, pro TEXT, cpu TEXT, mem TEXT, nwt TEXT, act TEXT, et TEXT, log TEXT,"
				+ " csc TEXT, cpun TEXT, file_path TEXT, crashed_num INTEGER, max_upload_num INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertRecord(String table, CrashRecord record) {
		ContentValues values = new ContentValues();
		values.put("type", record.getCrashType());
		values.put("time", record.getCrashTime());
		values.put("tag", record.getCrashTag());
		values.put("dei", record.getCrashDeviceInfo());
		values.put("pro", record.getCrashProcess());
		values.put("cpu", record.getCrashCpu());
		values.put("mem", record.getCrashMemory());
		values.put("nwt", record.getCrashNetwork());
		values.put("act", record.getCrashAction());
		values.put("et", record.getCrashException());
		values.put("log", record.getCrashLog());
		values.put("csc", record.getCrashCustomState());
		values.put("cpun", record.getCrashCpuNum());
		values.put("file_path", record.getCrashFilePath());
		values.put("crashed_num", record.getCrashedNum());
		values.put("max_upload_num", record.getMaxUploadNum());
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.insert(table, null, values);
		} finally {
			db.close();
		}
	}
}
