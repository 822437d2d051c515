/*
 * Wraps one writable SQLite handle, opened in the constructor and shared by every method, around
 * tables for chat sessions, exam sessions, favourites, comments and feedback. Chat messages arrive
 * as RecentEntity objects. Ordinary ones are appended to person_session_info and also upserted
 * into recent_session_info, which keeps one row per account holding its latest message.
 * Exam-session entities go only to their own table. Reads return lists of string-valued maps, or
 * null when nothing matches, and the map keys differ by table and by account type; closeDB ends
 * use of the shared handle and nothing reopens it.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmerel.util.MyDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

	Context mContext = null;
	/**
	 * Single handle obtained once in the constructor and used for both writes and queries; methods
	 * that test isOpen quietly return nothing once closeDB has run.
	 */
	SQLiteDatabase dbwrite = null;
	/**
	 * Kept for the manager's lifetime; it supplies dbwrite.
	 */
	private MyDatabaseHepler helper;

	public DBManager(Context context) {
		helper = new MyDatabaseHepler(context);
		// Opened here rather than per call, so all methods share one connection and the owner of
		// this manager is responsible for closing it through closeDB.
		dbwrite = helper.getWritableDatabase();
		mContext = context;
	}

	/**
	 * Exam-session entities are only appended to kaoshi_session_info; recent_session_info is not
	 * touched, so they never show up in getRecentInfo.
	 */
	public void addKaoShiRencent(List<RecentEntity> entitys){
		for (RecentEntity entity : entitys) {
			addInfo(dbwrite, entity,"kaoshi_session_info");
		}
	}
	/**
	 * Each entity first updates or inserts its account's row in recent_session_info, then is
	 * appended to person_session_info. Entities are handled in list order, so with two entities
	 * for account A at 10:00 and 10:05, the recent row ends holding the 10:05 content while the
	 * history gains both rows.
	 */
	public void addRencent(List<RecentEntity> entitys){
		for (RecentEntity entity : entitys) {
			addRencentOne(dbwrite,entity);
			addInfo(dbwrite, entity,"person_session_info");
		}
	}

	
	/**
	 * Upsert keyed on account: isExistRecent looks for any row with this acount, then updateData
	 * overwrites it or addInfo inserts one, keeping one recent row per account as long as writes
	 * go through here.
	 */
	public void addRencentOne(SQLiteDatabase dbwrite,RecentEntity entity){
			if(isExistRecent(dbwrite, entity.account)==1){
				//已存在
				updateData(dbwrite,entity);
			}else{
				//不存在
				addInfo(dbwrite, entity,"recent_session_info");
			}
	}
	

	/**方法中不能openDataBase和close，如果想使用，改变方法参数
	 * @param dbwrite
	 * @param entity
	 * @param tablename
	 */
	public void addInfo(SQLiteDatabase dbwrite,RecentEntity entity,String tablename) {
		// When the handle is closed the insert is skipped and the caller gets no signal.
		if (dbwrite.isOpen()) {
			String sql =null;
			Object[] args = null;
			// acounttype is dereferenced directly, so an entity whose acounttype is null throws
			// NullPointerException here.
			if (entity.acounttype.equals("1")) {
			 // The table name is concatenated into the statement, so it must be one of the fixed
			 // table names; the values themselves go through bind arguments.
			 sql = "INSERT INTO "+tablename+" (acount,nickname,sid,sname,rid,lasttime,lasttimestamp,sendstatus,acounttype,chatinfo,msgtype) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			 // String.valueOf turns a null field into the text "null" rather than SQL NULL.
			 // lasttimestamp is derived from the entity time by MyDate.farmatTime and is the
			 // column both getInfo queries sort on; msgtype is bound as returned.
			 args = new Object[] {
					String.valueOf(entity.getAccount()),
					String.valueOf(entity.getNick()),
					String.valueOf(entity.getSid()),
					String.valueOf(entity.getSname()),
					String.valueOf(entity.getRid()),
					String.valueOf(entity.getTime()),
					String.valueOf(MyDate.farmatTime(entity.getTime())), //系统统一时间戳
					String.valueOf(entity.sendstatus), //发送状态
					String.valueOf(entity.acounttype), //账号类型
					String.valueOf(entity.getContent()),
					entity.getMsgType() };
			} else {
				 sql = "INSERT INTO "+tablename+" (acount,nickname,sid,sname,rid,lasttime,lasttimestamp,sendstatus,acounttype,chatinfo,msgtype) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
				 args = new Object[] {
							String.valueOf(entity.getAccount()),
							String.valueOf(entity.getNick()),
							String.valueOf(entity.getSid()),
							String.valueOf(entity.getSname()),
							String.valueOf(entity.getRid()),
							String.valueOf(entity.getTime()),
							String.valueOf(MyDate.farmatTime(entity.getTime())), //系统统一时间戳
							String.valueOf(entity.sendstatus), //发送状态
							String.valueOf(entity.acounttype), //账号类型
							String.valueOf(entity.getContent()),
							entity.getMsgType() };
			}
			// Nothing here catches SQL errors, so a failed insert propagates to the caller as an
			// exception.
			dbwrite.execSQL(sql, args);
		}
	}
	/**更新发送状态
	 * @param acount
	 * @param content
	 * @param time
	 * @param sendstatus
	 */
	public void updateSendStatus(String acount,String content,String time,int sendstatus){
		// Matches a message by account, content and display time together, so every row sharing
		// all three gets the new status; the int status is stored as text.
		String sql="update person_session_info  set sendstatus=?  where  acount=? and chatinfo=? and lasttime=?";
		dbwrite.execSQL(sql, new Object[] {String.valueOf(sendstatus), String.valueOf(acount), String.valueOf(content), String.valueOf(time)});

		// Same key applied to the recent table so the session list agrees; it only changes there
		// if that account's latest message is still this one, because the recent row holds just
		// the latest content and time.
		updateSendStatusRecent(acount, content, time, sendstatus);
		Log.e("DBManager", "updateSendStatus sql="+sql);
	}

	public void updateSendStatusRecent(String acount,String content,String time,int sendstatus){
		String sql="update recent_session_info  set sendstatus=?  where  acount=? and chatinfo=? and lasttime=?";
		dbwrite.execSQL(sql, new Object[] {String.valueOf(sendstatus), String.valueOf(acount), String.valueOf(content), String.valueOf(time)});
		Log.e("DBManager", "updateSendStatus sql="+sql);
	}
	public void updateData(SQLiteDatabase dbwrite,RecentEntity entity) {
		// Overwrites every column of the account's recent row, including content and time, so the
		// row reflects the last entity written whether or not its time is newer.
		String sql = "update recent_session_info  set nickname=?,sid=?,rid=?,sname=?,lasttime=?,lasttimestamp=?,sendstatus=?,acounttype=?,chatinfo=?,msgtype=? where  acount=?";
		dbwrite.execSQL(sql, new Object[] {
				String.valueOf(entity.getNick()),
				String.valueOf(entity.getSid()),
				String.valueOf(entity.getRid()),
				String.valueOf(entity.getSname()),
				String.valueOf(entity.getTime()),
				String.valueOf(MyDate.farmatTime(entity.getTime())),
				String.valueOf(entity.sendstatus),
				String.valueOf(entity.acounttype),
				String.valueOf(entity.getContent()),
				entity.getMsgType(),
				String.valueOf(entity.getAccount()) });
	}

	/**
	 * Touches only recent_session_info; the history tables keep their stored values.
	 */
	public void updateChatInfo(RecentEntity entity) {
		updateData(dbwrite,entity);
	}

	// 增加数据
	public void addWoDeShoguCang(Map<String, Object> map) {
			// Nothing prevents two rows with the same newsid; isExistWoDeShouCang can be used to
			// test first.
			String sql = "INSERT INTO shoucang_info(acount,newsid,newstype,lanmuid,title,discribe,iconurl,imgurl,videourl,ctnxmlurl,imgcount,pingluncount,time)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Log.e("DBManager", "addWoDeShoguCang sql="+sql);
			// A missing key is stored as the text "null", and a non-String value fails the cast
			// with ClassCastException.
			dbwrite.execSQL(sql, new Object[] {
					String.valueOf((String) map.get("acount")),
					String.valueOf((String) map.get("newsid")),
					String.valueOf((String) map.get("newstype")),
					String.valueOf((String) map.get("lanmuid")),
					String.valueOf((String) map.get("title")),
					String.valueOf((String) map.get("discribe")),
					String.valueOf((String) map.get("iconurl")),
					String.valueOf((String) map.get("imgurl")),
					String.valueOf((String) map.get("videourl")),
					String.valueOf((String) map.get("ctnxmlurl")),
					String.valueOf((String) map.get("imgcount")),
					String.valueOf((String) map.get("pingluncount")),
					String.valueOf((String) map.get("time")) });
	}
	// 增加数据
	public void addWoDePingLun(Map<String, Object> map) {
		// Skipped silently when the handle is closed; as with the other map inserts, absent keys
		// become the text "null".
		if (dbwrite.isOpen()) {
			String sql = "INSERT INTO pinglun_info(acount,newsid,newstype,lanmuid,title,discribe,imgcount,pingluncontent,pingluntime,pingluncount,time)VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			dbwrite.execSQL(sql, new Object[] {
					String.valueOf((String) map.get("acount")), String.valueOf((String) map.get("newsid")),
					String.valueOf((String) map.get("newstype")), String.valueOf((String) map.get("lanmuid")),
					String.valueOf((String) map.get("title")), String.valueOf((String) map.get("discribe")),
					String.valueOf((String) map.get("imgcount")), String.valueOf((String) map.get("pingluncontent")),
					String.valueOf((String) map.get("pingluntime")), String.valueOf((String) map.get("pingluncount")),
					String.valueOf((String) map.get("time")) });
		}
	}
	// 增加数据
	public void addWoDeYiJian(Map<String, Object> map) {
			// Stores only account, time and content.
			String sql = "INSERT INTO feedback_info(acount,time,content)VALUES(?,?,?)";
			dbwrite.execSQL(sql, new Object[] {
					String.valueOf((String) map.get("acount")),
					String.valueOf((String) map.get("time")),
					String.valueOf((String) map.get("content")) });
	}

	// 查询数据
	public List<Map<String, Object>> getWoDeShouCang() {
		List<Map<String, Object>> list = null;
		// Reads favourites for every account; there is no acount filter.
		String sql = "SELECT * FROM shoucang_info";
		if (dbwrite.isOpen()) {
			Cursor c = dbwrite.rawQuery(sql, null);
			// An empty table leaves list null, so callers must check for null rather than for an
			// empty list.
			if (c.getCount() != 0) {
				list = new ArrayList<Map<String, Object>>();

				while (c.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("acount", c.getString(c.getColumnIndex("acount")));
					map.put("newsid", c.getString(c.getColumnIndex("newsid")));
					map.put("newstype", c.getString(c.getColumnIndex("newstype")));
					map.put("lanmuid", c.getString(c.getColumnIndex("lanmuid")));
					map.put("title", c.getString(c.getColumnIndex("title")));
					map.put("discribe",	c.getString(c.getColumnIndex("discribe")));
					map.put("imgcount", c.getString(c.getColumnIndex("imgcount")));
					map.put("iconurl", c.getString(c.getColumnIndex("iconurl")));
					map.put("imgurl", c.getString(c.getColumnIndex("imgurl")));
					map.put("videourl", c.getString(c.getColumnIndex("videourl")));
					map.put("ctnxmlurl", c.getString(c.getColumnIndex("ctnxmlurl")));
					map.put("pingluncount", c.getString(c.getColumnIndex("pingluncount")));
					map.put("time", c.getString(c.getColumnIndex("time")));

					list.add(map);
				}
				c.close();
			}
		}

		return list;
	}

	// 查询数据
	public List<Map<String, Object>> getWoDePingLun() {
		List<Map<String, Object>> list = null;
		String sql = "SELECT * FROM pinglun_info";
		// Runs without an isOpen check, and like the others returns null when the table has no
		// rows.
		Cursor c = dbwrite.rawQuery(sql, null);
		if (c.getCount() != 0) {
			list = new ArrayList<Map<String, Object>>();

			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("acount", c.getString(c.getColumnIndex("acount")));
				map.put("newsid", c.getString(c.getColumnIndex("newsid")));
				map.put("newstype", c.getString(c.getColumnIndex("newstype")));
				map.put("lanmuid", c.getString(c.getColumnIndex("lanmuid")));
				map.put("title", c.getString(c.getColumnIndex("title")));
				map.put("discribe", c.getString(c.getColumnIndex("discribe")));
				map.put("imgcount", c.getString(c.getColumnIndex("imgcount")));
				map.put("pingluncontent", c.getString(c.getColumnIndex("pingluncontent")));
				map.put("pingluntime", c.getString(c.getColumnIndex("pingluntime")));
				map.put("pingluncount", c.getString(c.getColumnIndex("pingluncount")));
				map.put("time", c.getString(c.getColumnIndex("time")));

				list.add(map);
			}
			c.close();
		}

		return list;
	}

	// 查询数据
	public List<Map<String, Object>> getWoDeYiJian() {
		List<Map<String, Object>> list = null;
		String sql = "SELECT * FROM feedback_info";
		if (dbwrite.isOpen()) {
			Cursor c = dbwrite.rawQuery(sql, null);
			// As in the other readers, zero rows yields null, not an empty list.
			if (c.getCount() != 0) {
				list = new ArrayList<Map<String, Object>>();

				while (c.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("acount", c.getString(c.getColumnIndex("acount")));
					map.put("content",c.getString(c.getColumnIndex("content")));
					map.put("time", c.getString(c.getColumnIndex("time")));

					list.add(map);
				}
				c.close();
			}
		}

		return list;
	}

	// 删除数据
	public void deleteWoDeShouCang(String newsid) {

		 // Removes every favourite row with this newsid, across all accounts.
		 dbwrite.delete("shoucang_info", "newsid = ?",
		 new String[] {newsid});
	}
	// 删除数据
	public void deleteWoDePingLun(String newsid) {

		 // Removes every comment row with this newsid, across all accounts.
		 dbwrite.delete("pinglun_info", "newsid = ?",
		 new String[] { newsid} );
	}

	// 删除数据
	public void deleteWoDeYiJian(String newsid) {

		 dbwrite.delete("feedback_info", "newsid = ?",
		 new String[] { newsid} );

	}
	// 删除数据
	public void deleteRecent(Map<String, Object> m) {
		// Expects the map shape produced by getRecentInfo, where the account is stored under "id".
		String  id = (String)m.get("id");
		 dbwrite.delete("recent_session_info", "acount = ?",
				 new String[] {id});
	}
	// 删除数据
	public void deleteRecent(RecentEntity entity) {
		dbwrite.delete("recent_session_info", "acount = ?",
				new String[] {entity.account});
	}
	
	//考试session_info
	public List<Map<String, Object>> getKaoShiInfo(String accountid) {
		// Whole exam-session history for the account, oldest first.
		return getInfo(accountid, "kaoshi_session_info");
	}
	////// 单条chat数据
	public List<Map<String, Object>> getPersonInfo(String accountid,  int nCurRecord,int nBaseRow){
		// nCurRecord is the page size and nBaseRow the offset into newest-first order.
		return getInfo(accountid, "person_session_info",nCurRecord,nBaseRow);
	}
	
	public List<Map<String, Object>> getPersonInfo(String accountid) {
		return getInfo(accountid, "person_session_info");
	}
	// 单条chat数据
	public List<Map<String, Object>> getInfo(String accountid, String tablename) {
		List<Map<String, Object>> list = null;
		// Sorted ascending on lasttimestamp, so the list runs from oldest to newest.
		String sql = "SELECT * FROM " + tablename + " where acount=?  ORDER BY lasttimestamp ASC ";
		Cursor c = dbwrite.rawQuery(sql, new String[] {String.valueOf(accountid)});
		if (c.getCount() != 0) {
			list = new ArrayList<Map<String, Object>>();
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Rows with acounttype "1" expose the nickname under "gname", others under "name";
				// the account is returned as "gid" in both cases. A row whose acounttype is NULL
				// makes this line throw.
				if (c.getString(c.getColumnIndex("acounttype")).equals("1")) {
					map.put("rid", c.getString(c.getColumnIndex("rid")));
					map.put("sid", c.getString(c.getColumnIndex("sid")));
					map.put("sname", c.getString(c.getColumnIndex("sname")));
					map.put("gid", c.getString(c.getColumnIndex("acount")));
					map.put("gname", c.getString(c.getColumnIndex("nickname")));
					map.put("time", c.getString(c.getColumnIndex("lasttime")));
					map.put("content", c.getString(c.getColumnIndex("chatinfo")));
					map.put("type", c.getString(c.getColumnIndex("acounttype")));
					map.put("msgtype", c.getString(c.getColumnIndex("msgtype")));
					map.put("sendstatus", c.getString(c.getColumnIndex("sendstatus")));
				} else {
					map.put("rid", c.getString(c.getColumnIndex("rid")));
					map.put("sid", c.getString(c.getColumnIndex("sid")));
					map.put("sname", c.getString(c.getColumnIndex("sname")));
					map.put("gid", c.getString(c.getColumnIndex("acount")));
					map.put("name", c.getString(c.getColumnIndex("nickname")));
					map.put("time", c.getString(c.getColumnIndex("lasttime")));
					map.put("content", c.getString(c.getColumnIndex("chatinfo")));
					map.put("type", c.getString(c.getColumnIndex("acounttype")));
					map.put("msgtype", c.getString(c.getColumnIndex("msgtype")));
					map.put("sendstatus", c.getString(c.getColumnIndex("sendstatus")));
				}
				list.add(map);
			}
			c.close();
		}
		return list;

	}
	// 单条chat数据，指定nCurRecord，nBaseRow
	public List<Map<String, Object>> getInfo(String accountid, String tablename, int nCurRecord,int nBaseRow) {
		List<Map<String, Object>> list = null;
		// An offset of 100 or more and a closed handle both return null, the same value as an
		// empty page, so callers cannot tell them apart.
		if (nBaseRow >=100 || !dbwrite.isOpen() ) {
			return list;
		}
		// Newest first, taking nCurRecord rows after skipping nBaseRow: with nCurRecord 20 and
		// nBaseRow 40 this returns the 41st to 60th most recent messages. Both ints are
		// concatenated into the SQL, not bound.
		String sql = "SELECT * FROM " + tablename + " where acount=?  ORDER BY lasttimestamp DESC  limit " + nCurRecord + " OFFSET " + nBaseRow;
		Cursor c = dbwrite.rawQuery(sql, new String[] {String.valueOf(accountid)});
		Log.e("DBManager", "getInfo"+" getCount="+c.getCount()+" sql="+sql);
		if (c.getCount() != 0) {
			list = new ArrayList<Map<String, Object>>();
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (c.getString(c.getColumnIndex("acounttype")).equals("1")) {
					map.put("rid", c.getString(c.getColumnIndex("rid")));
					map.put("sid", c.getString(c.getColumnIndex("sid")));
					map.put("sname", c.getString(c.getColumnIndex("sname")));
					map.put("gid", c.getString(c.getColumnIndex("acount")));
					map.put("gname", c.getString(c.getColumnIndex("nickname")));
					map.put("time", c.getString(c.getColumnIndex("lasttime")));
					map.put("content", c.getString(c.getColumnIndex("chatinfo")));
					map.put("type", c.getString(c.getColumnIndex("acounttype")));
					map.put("msgtype", c.getString(c.getColumnIndex("msgtype")));
					map.put("sendstatus", c.getString(c.getColumnIndex("sendstatus")));
				} else {
					map.put("rid", c.getString(c.getColumnIndex("rid")));
					map.put("sid", c.getString(c.getColumnIndex("sid")));
					map.put("sname", c.getString(c.getColumnIndex("sname")));
					map.put("gid", c.getString(c.getColumnIndex("acount")));
					map.put("name", c.getString(c.getColumnIndex("nickname")));
					map.put("time", c.getString(c.getColumnIndex("lasttime")));
					map.put("content", c.getString(c.getColumnIndex("chatinfo")));
					map.put("type", c.getString(c.getColumnIndex("acounttype")));
					map.put("msgtype", c.getString(c.getColumnIndex("msgtype")));
					map.put("sendstatus", c.getString(c.getColumnIndex("sendstatus")));
				}
				list.add(map);
			}
			c.close();
		}
		return list;
	}

	// 查询数据
	public List<Map<String, Object>> getRecentInfo() {
		List<Map<String, Object>> list = null;
		String sql = "SELECT * FROM recent_session_info";
		if (dbwrite.isOpen()) {
			Cursor c = dbwrite.rawQuery(sql, null);
			if (c.getCount() != 0) {
				list = new ArrayList<Map<String, Object>>();
				while (c.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", c.getString(c.getColumnIndex("acount")));
					map.put("name", c.getString(c.getColumnIndex("nickname")));
					map.put("sid", c.getString(c.getColumnIndex("sid")));
					map.put("sname", c.getString(c.getColumnIndex("sname")));
					map.put("time", c.getString(c.getColumnIndex("lasttime")));
					map.put("content", c.getString(c.getColumnIndex("chatinfo")));
					map.put("type", c.getString(c.getColumnIndex("acounttype")));
					map.put("msgtype", c.getString(c.getColumnIndex("msgtype")));
					map.put("sendstatus",c.getString(c.getColumnIndex("sendstatus")));
					list.add(map);
				}
				c.close();
			}
		}
		return list;
	}
	/**
	 * Matches on newsid alone, so a favourite saved by any account counts; a closed handle reports
	 * false.
	 */
	public boolean isExistWoDeShouCang(String newsid) {
		boolean isexit = false;
		if (dbwrite.isOpen()) {
			String sql = "SELECT * FROM shoucang_info where newsid=?";
			Cursor c = dbwrite.rawQuery(sql, new String[] {String.valueOf(newsid)});
			if (c.getCount() > 0) {
				isexit = true;
			}
		}
		return isexit;
	}
	/**
	 * Returns 1 if any recent row exists for the account, and 0 otherwise or when the given handle
	 * is closed; it queries the handle passed in, not the field.
	 */
	public int isExistRecent(SQLiteDatabase dbreader ,String accountid) {
		int isexit = 0;
		if (dbreader.isOpen()) {
			String sql = "SELECT * FROM recent_session_info where acount=?";
			Cursor c = dbreader.rawQuery(sql, new String[] {String.valueOf(accountid)});
			if (c.getCount() > 0) {
				isexit = 1;
			}
		}
		return isexit;
	}
	/**
	 * Afterwards, isOpen-guarded methods return null or false or skip their write, and nothing
	 * reopens the handle, so further work needs a new DBManager.
	 */
	public void closeDB(){
		dbwrite.close();
	}
}
