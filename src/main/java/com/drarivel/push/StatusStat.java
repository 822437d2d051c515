/*
 * ORMLite entity for status_stat_t, one row per message status, which StatusStatDao keys by
 * sessionid plus acount.
 */
package com.drarivel.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**聊天消息状态记录*/
@DatabaseTable(tableName= "status_stat_t")
public class StatusStat {
	/**序号  主键 自增*/
	@DatabaseField(generatedId = true)
	public int id;
	
	/**用户账号*/
	@DatabaseField
	public String acount;
	/**用户名*/
	@DatabaseField
	public String name;
	/**时间*/
	@DatabaseField
	public String date;
	/**sessionid 判断哪一条消息*/
	@DatabaseField
	public String sessionid;
	/**状态*/
	@DatabaseField
	public int status;
	
	/**
	 * Leaves out id; PushServer uses it only for logging.
	 */
	@Override
	public String toString() {
		return "StatusStat [acount=" + acount + ", name=" + name + ", date="
				+ date + ", sessionid=" + sessionid + ", status=" + status
				+ "]";
	}
	
	
}
