/*
 * Defines the schema of the app's local SQLite database as SQL string constants for seven tables.
 * Four tables hold chat session rows: recent sessions, per-person messages, task contacts and exam
 * contacts. The other three hold the user's saved news items, news comments and feedback entries.
 * SQLiteOpenHelper calls onCreate the first time the database is opened, and calls onUpgrade when
 * the stored version is lower than DB_VERSION. onUpgrade drops every table when coming from
 * version 2 or earlier, then always runs onCreate again.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabaseHepler extends SQLiteOpenHelper {
	private static final String DB_NAME = "ngnchat.db";
	/**
	 * onUpgrade compares the old version against 2. Raising this to 4 on a device already at 3
	 * therefore drops nothing and only adds tables that are missing.
	 */
	private static final int DB_VERSION = 3;
	private static final String TABLE_NAME = "recent_session_info";
	private static final String TABLE_NAME2 = "person_session_info";
	private static final String TABLE_NAME3 = "renwu_session_info";//任务联系人
	private static final String TABLE_NAME4 = "kaoshi_session_info";//考试联系人
	private static final String TABLE_NAME_WODESHOUCANG = "shoucang_info";//我的收藏
	private static final String TABLE_NAME_WODEPINGLUN = "pinglun_info";//我的评论
	private static final String TABLE_NAME_WODEYIJIAN = "feedback_info";//意见反馈
	/**
	 * acount is the primary key, so this table holds one row per account. A second insert for the
	 * same account fails unless the caller uses a replace or update. SQLite does not enforce the
	 * VARCHAR lengths.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE  if not exists " + 
											   TABLE_NAME 	+ "(acount VARCHAR(50) primary key," +
													 			  "nickname VARCHAR(50)," +
													 			  "sid  VARCHAR(50)," +
													 			  "sname  VARCHAR(50)," +
													 			  "rid  VARCHAR(50)," +
													 			  "lasttime VARCHAR(50) ," +
													 			  "lasttimestamp VARCHAR(50) ," +
													 			  "sendstatus int ," +
													 			  "acounttype VARCHAR(50) ," +
													 			  "msgtype int ," +
													 			  "messagetype int," +
													 			  "chatinfo VARCHAR(255)," +
													 			  "duration varchar(20)," +		   
													 			  "filepath varchar(100)," +
													 			  "filename varchar(100)," +
													 			  "thumbnail varchar(100)," +
													 			  "param1 varchar(50)," +
													 			  "param2 varchar(50)," +
													 			  "param3 varchar(50)," +
													 			  "param4 varchar(50))";
	/**
	 * The autoincrement id lets many rows share one acount. This table adds timeout, longitude,
	 * latitude and filemd5, which the recent-session table lacks, and has no param1 to param4
	 * columns.
	 */
	private static final String CREATE_TABLE2 = "CREATE TABLE  if not exists " + 
	   											TABLE_NAME2 + "(id integer primary key autoincrement,"
	   													+ "acount VARCHAR(50) ," +
												 			  "nickname VARCHAR(50)," +
												 			  "sid  VARCHAR(50)," +
												 			  "sname  VARCHAR(50)," +
												 			  "rid  VARCHAR(50)," +
												 			  "lasttime VARCHAR(50) ," +
												 			  "lasttimestamp VARCHAR(50) ," +
												 			  "sendstatus int ," +
												 			  "acounttype VARCHAR(50) ," +
												 			  "msgtype int ," +
												 			  "messagetype int," +
												 			  "duration varchar(20)," +
												 			  "chatinfo VARCHAR(255)," +
													 		  "filepath varchar(100)," +
													 		  "filename varchar(100)," +
													 		  "thumbnail varchar(100)," +
													 		  "timeout int," +
													 		  "longitude varchar(10)," +
													 		  "latitude varchar(10)," +
													 		  "filemd5 varchar(100))";
	/**
	 * Keyed by acount like the recent-session table, so there is one row per contact. SQLite
	 * column names ignore case, so messageType and messagetype name the same kind of column.
	 */
	private static final String CREATE_TABLE3 = "CREATE TABLE  if not exists " + 
 		   										TABLE_NAME3 + "(acount VARCHAR(50) PRIMARY KEY ," +
 		   													  "nickname VARCHAR(50)," +
												 			  "sid  VARCHAR(50)," +
												 			  "sname  VARCHAR(50)," +
												 			  "rid  VARCHAR(50)," +
												 			  "lasttime VARCHAR(50) ," +
												 			  "lasttimestamp VARCHAR(50) ," +
												 			  "sendstatus int ," +
												 			  "acounttype VARCHAR(50) ," +
												 			  "msgtype int ," +
												 			  "messageType int, " +
												 			  "duration varchar(20)," +
												 			  "chatinfo VARCHAR(255))";
	/**
	 * This table has no key, so the same acount can be stored any number of times.
	 */
	private static final String CREATE_TABLE4 = "CREATE TABLE  if not exists " + 
														TABLE_NAME4 + "(acount VARCHAR(50)," +
  		   													  		    "nickname VARCHAR(50)," +
  		   													  		    "sid  VARCHAR(50)," +
  		   													  		    "sname  VARCHAR(50)," +
  		   													  		    "rid  VARCHAR(50)," +
  		   													  		    "lasttime VARCHAR(50) ," +
  		   													  		    "lasttimestamp VARCHAR(50) ," +
  		   													  		    "sendstatus int ," +
  		   													  		    "acounttype VARCHAR(50) ," +
  		   													  		    "msgtype int ," +
  		   													  		    "messageType int, " +
  		   													  		    "duration varchar(20)," +
													  		    	    "chatinfo VARCHAR(255))";
	/**
	 * The key is newsid alone, not acount plus newsid. A given news id can be stored only once,
	 * whichever account saves it.
	 */
	private static final String CREATE_TABLE5 = "CREATE TABLE  if not exists " + 
	   												TABLE_NAME_WODESHOUCANG + "(acount VARCHAR(50)," +
												  		    	  		    "newsid VARCHAR(50)  PRIMARY KEY," +
												  		    	  		    "newstype int ," +
												  		    	  		    "lanmuid VARCHAR(50) ," +
												  		    	  		    "title  VARCHAR(200)," +
												  		    	  		    "discribe  VARCHAR(250)," +
												  		    	  		    "iconurl  VARCHAR(255)," +
												  		    	  		    "imgurl VARCHAR(255) ," +
												  		    	  		    "videourl VARCHAR(255) ," +
												  		    	  		    "ctnxmlurl VARCHAR(255) ," +
												  		    	  		    "imgcount int ," +
												  		    	  			"pingluncount int ," +
												  		    	  		    "time VARCHAR(50))";
	/**
	 * Also keyed by newsid only, so a second comment on the same news item must replace the first
	 * row.
	 */
	private static final String CREATE_TABLE6 = "CREATE TABLE  if not exists " + 
													TABLE_NAME_WODEPINGLUN + "(acount VARCHAR(50)," +
												  		    	  		    "newsid VARCHAR(50)  PRIMARY KEY," +
												  		    	  		    "newstype int ," +
												  		    	  		    "lanmuid VARCHAR(50) ," +
												  		    	  		    "title  VARCHAR(200)," +
												  		    	  		    "discribe  VARCHAR(250)," +
												  		    	  		    "imgcount int ," +
												  		   					"pingluncontent VARCHAR(255) ," +
												  		   					 "pingluntime VARCHAR(50) ," +
												  		   				    "pingluncount int ," +
												  		   				    "time VARCHAR(50))";
	/**
	 * Feedback rows have no key; each submission is a separate row.
	 */
	private static final String CREATE_TABLE7 = "CREATE TABLE  if not exists " + 
	   												TABLE_NAME_WODEYIJIAN + "(acount VARCHAR(50)," +
			  		    	  		   								  "time VARCHAR(50)," +
			  		    	  		   								  "content VARCHAR(255))";
	/**
	 * IF EXISTS lets onUpgrade run even when a table was never created.
	 */
	private static final String DROP_TABLE="DROP TABLE IF EXISTS " + TABLE_NAME;
	private static final String DROP_TABLE2="DROP TABLE IF EXISTS " + TABLE_NAME2;
	private static final String DROP_TABLE3="DROP TABLE IF EXISTS " + TABLE_NAME3;
	private static final String DROP_TABLE4="DROP TABLE IF EXISTS " + TABLE_NAME4;
	private static final String DROP_TABLE5="DROP TABLE IF EXISTS " + TABLE_NAME_WODESHOUCANG;
	private static final String DROP_TABLE6="DROP TABLE IF EXISTS " + TABLE_NAME_WODEPINGLUN;
	private static final String DROP_TABLE7="DROP TABLE IF EXISTS " + TABLE_NAME_WODEYIJIAN;

	/**构造函数，传入数据库名和版本号*/
	public MyDatabaseHepler(Context context) {
		// The constructor neither opens nor creates the file. That happens on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
		System.out.println("--------------------数据库创建成功!!");
	}

	/**覆写onCreate方法调用，execsql()方法调用，创建数据库*/
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so calling this again from onUpgrade leaves
		// existing tables and their rows untouched.
		db.execSQL(CREATE_TABLE);
		Log.e("MyDatabaseHepler","CREATE_TABLE="+CREATE_TABLE);
		db.execSQL(CREATE_TABLE2);
		Log.e("MyDatabaseHepler","CREATE_TABLE2="+CREATE_TABLE2);
		db.execSQL(CREATE_TABLE3);
		Log.e("MyDatabaseHepler","CREATE_TABLE2="+CREATE_TABLE3);
		db.execSQL(CREATE_TABLE4);
		Log.e("MyDatabaseHepler","CREATE_TABLE2="+CREATE_TABLE4);
		db.execSQL(CREATE_TABLE5);
		Log.e("MyDatabaseHepler","CREATE_TABLE2="+CREATE_TABLE5);
		db.execSQL(CREATE_TABLE6);
		Log.e("MyDatabaseHepler","CREATE_TABLE2="+CREATE_TABLE6);
		db.execSQL(CREATE_TABLE7);
		Log.e("MyDatabaseHepler","CREATE_TABLE2="+CREATE_TABLE7);
		System.out.println("------------------------数据表创建成功!!");
	}

	/**删除原表，创建新表，简单实现*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from version 2 to 3 enters this branch and drops all seven tables, deleting
		// their rows. The tables are then rebuilt empty.
		if(oldVersion<=2){
		db.execSQL(DROP_TABLE);
		db.execSQL(DROP_TABLE2);
		db.execSQL(DROP_TABLE3);
		db.execSQL(DROP_TABLE4);
		db.execSQL(DROP_TABLE5);
		db.execSQL(DROP_TABLE6);
		db.execSQL(DROP_TABLE7);
		System.out.println("-------------------------数据表更新成功!!");
		}
		// This runs for every upgrade. From version 3 upward it only creates tables that are
		// missing; columns added to an existing table definition are not applied.
		onCreate(db);
	}
}
