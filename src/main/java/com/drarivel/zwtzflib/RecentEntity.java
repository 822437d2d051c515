package com.drarivel.zwtzflib;

/**
 * One conversation entry as DBManager stores it: account is the other side (a user or a group,
 * acounttype "1"), content and time the message, msgtype its kind (0 text).
 */
public class RecentEntity {
	public String account;
	private String nickname;
	private String sid;
	private String sname;
	private String rid;
	public String content;
	public String time;
	public String acounttype;
	public int sendstatus = 0;
	/**
	 * Always 0 here, since no setter or constructor takes it, so getMsgType always reports text.
	 */
	private int msgtype = 0;

	public RecentEntity() {
	}

	/**
	 * sid, sname and rid stay null until set; acount is stored as account.
	 */
	public RecentEntity(String acount, String nickname, String content, String time, String acounttype) {
		this.account = acount;
		this.nickname = nickname;
		this.content = content;
		this.time = time;
		this.acounttype = acounttype;
	}

	public String getAccount() {
		return account;
	}

	public String getNick() {
		return nickname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public int getMsgType() {
		return msgtype;
	}
}
