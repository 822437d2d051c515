package com.drarivel.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One message of the push poll (push.php): Gson fills it from the JSON keys, which are these field
 * names, and PushServer keeps it in the push table until it is shown.
 */
@DatabaseTable
public class Push {
	/**
	 * Assigned by the database when PushServer stores the message.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Each field name is both the JSON key Gson fills and the column name, so renaming one changes
	 * both.
	 */
	@DatabaseField
	private String types;
	@DatabaseField
	private String subtype;
	@DatabaseField
	private String content;
	@DatabaseField
	private String contenturl;
	@DatabaseField
	private String showtype;
	@DatabaseField
	private String thumbnail;
	@DatabaseField
	private String sid;
	@DatabaseField
	private String sname;
	@DatabaseField
	private String rid;
	@DatabaseField
	private String rname;
	/**
	 * Unlike ChatInfo, this column keeps the field's name "chatRoomId".
	 */
	@DatabaseField
	private String chatRoomId;
	@DatabaseField
	private String sessionid;
	@DatabaseField
	private String fileName;
	@DatabaseField
	private String filePath;
	@DatabaseField
	private String timeout;
	@DatabaseField
	private String date;
	@DatabaseField
	private int messageType;
	@DatabaseField
	private int status;
	/**
	 * Gson builds the object with the default constructor, so a message whose JSON has no isRead
	 * starts as UNREAD.
	 */
	@DatabaseField
	private int isRead = PushValue.UNREAD;

	public int getId() {
		return id;
	}

	public String getTypes() {
		return types;
	}

	public String getSubtype() {
		return subtype;
	}

	public String getContent() {
		return content;
	}

	public String getContenturl() {
		return contenturl;
	}

	public String getShowtype() {
		return showtype;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getRid() {
		return rid;
	}

	public String getRname() {
		return rname;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTimeout() {
		return timeout;
	}

	public String getDate() {
		return date;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The only setter; every other field comes from the JSON.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
