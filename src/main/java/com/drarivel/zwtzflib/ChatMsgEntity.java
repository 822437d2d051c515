/*
 * Holds one chat message: the sender name, the text, an incoming flag, a display date and timing
 * data for messages that are deleted after a number of seconds. setDate fills the epoch time, the
 * display string and the countdown, while setMyDate fills only the display string. Fields such as
 * gid, sid and rid are public and set directly by callers.
 */
package com.drarivel.zwtzflib;

import com.obmerel.util.MyDate;

public class ChatMsgEntity {
	private static final String TAG = ChatMsgEntity.class.getSimpleName();

	private String name;

	private String date;
	private String time;
	private String text;
	String formatdate;
	public String gid;
	public String gname;
	public String sid;
	public String sname;
	public String rid;
	public String lanmuid;
	public String acounttype;
	private long disstarttime = 0;
	private long dissecond = 0;
	public int sendstatus = 0;
	private boolean isComMeg = true;

	private long longtime = 0;

	public ChatMsgEntity() {

	}

	public ChatMsgEntity(String name, String date, String text, boolean isComMsg) {
		super();
		this.name = name;
		this.date = date;
		this.text = text;
		this.isComMeg = isComMsg;
	}

	public String getForamtDate() {
		return formatdate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public long getLongDate() {
		return longtime;
	}

	public void setMyDate(String date1, String second) {
		// longtime is zeroed, so getLongDate returns 0 for a message dated this way, and the
		// countdown fields are left as they were.
		longtime = 0;
		formatdate = date1;
		date = MyDate.getTime(date1);
		// A null, empty or "0" seconds value appends no note to the display date.
		if (second != null && second.length() != 0 && !second.equals("0")) {
			date += "(\u5bf9\u65b9\u4fe1\u606f" + second + "\u79d2\u540e\u5220\u9664" + ")";
		}
	}

	public void setDate(String date1, String second) {
		longtime = MyDate.farmatTime(date1);
		formatdate = date1;
		date = MyDate.getTime(date1);
		if (second != null && second.length() != 0) {
			if (!second.equals("0")) {
				date += "(" + second + "\u79d2\u540e\u5220\u9664" + ")";
			}
			// second must be numeric here or parseLong throws. For example, "30" gives 30000 ms.
			// The countdown start is set to now, even for "0".
			dissecond = Long.parseLong(second) * 1000;
			disstarttime = MyDate.getLongNowTime();
		}
	}

	public String getText() {
		return text;
	}

	public long getDisSecond() {
		return dissecond;
	}

	public void setDisStartTime(long time) {
		disstarttime = time;
	}

	public long getDisStartTime() {
		return disstarttime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}
}
