package com.drarivel.fragment.onsite;

import java.util.List;

/**
 * An on-site report as its JSON file in the upload zip (Gson writes the fields by name); the
 * materials carry only file name, type and description.
 */
public class Document {
	/**
	 * Gson writes these fields under their own names, so each field name is a key in the report's
	 * JSON; renaming one changes the file the server reads.
	 */
	private String acount;
	private String createTime;
	private String devinfo;
	private String type;
	private String devuuid;
	private String label;
	private String location;
	private String region;
	private String title;
	private String content;
	private String username;
	private String uuid;
	/**
	 * Each Material carries only file name, type and description, never the file's content.
	 */
	private List<Material> listSucai;

	public void setAcount(String acount) {
		this.acount = acount;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDevinfo(String devinfo) {
		this.devinfo = devinfo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDevuuid(String devuuid) {
		this.devuuid = devuuid;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setListSucai(List<Material> listSucai) {
		this.listSucai = listSucai;
	}
}
