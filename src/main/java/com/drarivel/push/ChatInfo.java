package com.drarivel.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message, sent or received, as ChatInfoDao stores it. messageBelong 0 is my own message,
 * 1 one received; chatType 1 is a person chat, 2 a group chat; status 5 means read.
 */
@DatabaseTable(tableName = "chat_info")
public class ChatInfo {
	/**
	 * Assigned by the database on insert, and 0 until the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String sid;
	@DatabaseField
	private String rid;
	@DatabaseField
	private String sname;
	@DatabaseField
	private String rname;
	@DatabaseField
	private String content;
	@DatabaseField
	private String date;
	@DatabaseField
	private String statusDate;
	@DatabaseField
	private String fileName;
	@DatabaseField
	private String thumbnail;
	@DatabaseField
	private String timeout;
	@DatabaseField
	private String acount;
	/**
	 * Stored as "chatroomid", so queries must use the column name, not the field name.
	 */
	@DatabaseField(columnName = "chatroomid")
	private String chatRoomId;
	@DatabaseField(columnName = "sessionid")
	private String sessionId;
	@DatabaseField(columnName = "filepath")
	private String filePath;
	/**
	 * 0 for my own message, 1 for one received; getUname depends on it.
	 */
	@DatabaseField(columnName = "messagebelong")
	private int messageBelong;
	/**
	 * 5 means read.
	 */
	@DatabaseField
	private int status;
	@DatabaseField
	private int messageType;
	/**
	 * 1 for a person chat, 2 for a group chat; together with messageBelong it decides whose name
	 * getUname returns.
	 */
	@DatabaseField
	private int chatType;
	@DatabaseField
	private int duration;
	// shown under my own messages, not stored
	private String statusText;

	public int getId() {
		return id;
	}

	/**
	 * The conversation's name: the receiver's for my own messages and group chats, the sender's
	 * for a received person chat.
	 */
	public String getUname() {
		// E.g. my message to B gives B, a group message from A gives the group, and a person
		// message from A gives A.
		if (messageBelong == 0 || chatType == PushValue.SUBTYPE_GROUPSCHATINFO) {
			return rname;
		}
		return sname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatusDate() {
		return statusDate;
	}

	public void setStatusDate(String statusDate) {
		this.statusDate = statusDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getAcount() {
		return acount;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getMessageBelong() {
		return messageBelong;
	}

	public void setMessageBelong(int messageBelong) {
		this.messageBelong = messageBelong;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
