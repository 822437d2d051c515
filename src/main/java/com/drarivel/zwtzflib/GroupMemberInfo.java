/*
 * Plain data holder for one group member: icon URL, job title, display title, user ID, recent
 * message and its time, each a string set and read independently with no checks.
 */
package com.drarivel.zwtzflib;

/*
 * 每个成员的基本信息
 */

public class GroupMemberInfo {

	private String mIconImage;

	private String mJobTitle;

	private String name;

	private String mUserID;

	private String mRecentMsg;

	private String mRecentMsgTime;

	GroupMemberInfo() {

	}


	public void setIconUrl(String iconurl) {
		this.mIconImage = iconurl;
	}

	public String getIconUrl() {
		return this.mIconImage;
	}

	public void setJobTitle(String jobTitle) {
		this.mJobTitle = jobTitle;
	}

	public String getJobTitle() {
		return this.mJobTitle;
	}

	public void setUserID(String pUID) {
		this.mUserID = pUID;
	}

	public String getUserID() {
		return this.mUserID;
	}

	/**
	 * The title is stored in the field name; the adapter shows it as the child row's text.
	 */
	public void setTitle(String Title) {
		this.name = Title;
	}

	public String getTitle() {
		return this.name;
	}

	public void setRecentMsg(String pRecentMsg) {
		this.mRecentMsg = pRecentMsg;
	}

	public String RecentMsg() {
		return this.mRecentMsg;
	}

	public void setRecentMsgTime(String pRecentMsgTime) {
		this.mRecentMsgTime = pRecentMsgTime;
	}

	public String getRecentMsgTime() {
		return this.mRecentMsgTime;
	}

}
