/*
 * Opens the SQLite database through ORMLite and, when the database is first created, builds the
 * tables for Operate, Push, ChatInfo, ActiviTime, Comment, NewsBrowse, ChatRecord and StatusStat.
 * Most constructors pass their arguments straight to OrmLiteSqliteOpenHelper, while the
 * context-only one fixes the database name and version. Android calls onCreate only when the
 * database file does not yet exist, and onCreate hands the work to createTables.
 */
package com.drarivel.operate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarivel.push.ChatInfo;
import com.drarivel.push.ChatRecord;
import com.drarivel.push.Push;
import com.drarivel.push.StatusStat;

import java.io.File;
import java.io.InputStream;

/**
 * 数据库创建工具
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
	
	/**  
	 * 创建一个新的实例 DataHelper.  
	 * @param context
	 * @param databaseName
	 * @param factory
	 * @param databaseVersion
	 * @param configFile  
	 */
	public DataHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion, File configFile) {
		super(context, databaseName, factory, databaseVersion, configFile);
	}

	/**  
	 * 创建一个新的实例 DataHelper.  
	 * @param context
	 * @param databaseName
	 * @param factory
	 * @param databaseVersion
	 * @param stream  
	 */
	public DataHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion, InputStream stream) {
		super(context, databaseName, factory, databaseVersion, stream);
	}
	
	/**  
	 * 创建一个新的实例 DataHelper.  
	 * @param context
	 * @param databaseName
	 * @param factory
	 * @param databaseVersion
	 * @param configFileId  
	 */
	public DataHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId) {
		super(context, databaseName, factory, databaseVersion, configFileId);
	}

	/**  
	 * 创建一个新的实例 DataHelper.  
	 * @param context
	 * @param databaseName
	 * @param factory
	 * @param databaseVersion  
	 */
	public DataHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	/**  
	 * 创建一个新的实例 DataHelper.  
	 * @param context  
	 */
	public DataHelper(Context context) {
			// Every instance built this way opens the same file, db_operate, at schema version 1
			// with the default cursor factory. Raising this version is what makes Android call
			// onUpgrade on existing installs.
			super(context, "db_operate", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
			// This runs once for a fresh database, so the tables exist before any DAO such as
			// OperateDao queries them.
			createTables(db, connectionSource);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		
	}
	
	private void createTables(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Each call checks for the table first, so running the list again does not fail on
			// tables that already exist. All eight calls share one try block, so an exception
			// skips every table listed after the one that failed and is only printed.
			TableUtils.createTableIfNotExists(connectionSource, Operate.class);
			TableUtils.createTableIfNotExists(connectionSource, Push.class);
			TableUtils.createTableIfNotExists(connectionSource, ChatInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ActiviTime.class);  
			TableUtils.createTableIfNotExists(connectionSource, Comment.class); 
			TableUtils.createTableIfNotExists(connectionSource, NewsBrowse.class); 
			TableUtils.createTableIfNotExists(connectionSource, ChatRecord.class); 
			TableUtils.createTableIfNotExists(connectionSource, StatusStat.class); 
	        } catch (Exception e){
	            e.printStackTrace();
	        }
	}


}
