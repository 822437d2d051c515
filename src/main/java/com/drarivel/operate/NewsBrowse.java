/*
 * Maps one row of tb_newsbrowse through ORMLite, tying a device identifier and a news id to a
 * browse count. The count is stored as a string rather than a number, so callers must parse it
 * before adding to it.
 */
package com.drarivel.operate;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 浏览数
 */
@DatabaseTable(tableName = "tb_newsbrowse") 
public class NewsBrowse {
	 @DatabaseField(generatedId = true)
	    private int id;
	 @DatabaseField
	    private String devuuid;
	 @DatabaseField
	    private String newsId;
	 @DatabaseField
	    private String browseCount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDevuuid() {
		return devuuid;
	}
	public void setDevuuid(String devuuid) {
		this.devuuid = devuuid;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}
	 
	 
}
