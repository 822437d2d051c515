/*
 * Serializable record of one captured media item: its file and thumbnail paths, compressed copy,
 * size, checksum, times, account, location, description and display flag. Both size getters turn a
 * missing value into "0", and the location setter blanks failure texts.
 */
package com.drarivel.fragment.onsite;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Material implements Serializable {
	private int id;
	private String uuid;
	private String filename;
	private String thumbPath;
	private String bigThumbPath;
	private String fileType;
	private String createTime;
	private String uploadTime;
	private String uploadedTime;
	private String materialPath;
	private String materialSize;
	private String md5Value;
	private String acount;
	private String location;
	private String sucaiDesc;
	/**
	 * New items start with the "2" (show_false) flag until setIsShow stores another value.
	 */
	private String isShow = Material.show_false;
	private String totalTime;
	private String picCompressPath;
	private String picCompressSize;
	public static String show_true = "1";
	public static String show_false = "2";
	
	/**
	 * Upload-state codes, kept as strings "0", "1" and "2".
	 */
	public static String NEED_UPLOAD_FALSE = "0";
	public static String NEED_UPLOAD_TRUE = "1";
	public static String NEED_UPLOAD_COMPLETE = "2";

	public String getPicCompressPath() {
		return picCompressPath;
	}

	public void setPicCompressPath(String picCompressPath) {
		this.picCompressPath = picCompressPath;
	}

	/**
	 * Returns "0" for a null or empty size, so callers always get a numeric-looking string. The
	 * lint suppression covers String.isEmpty, which needs API level 9.
	 */
	@SuppressLint("NewApi")
	public String getPicCompressSize() {
		if(picCompressSize ==null || picCompressSize.isEmpty()){
			return "0";
		}
		return this.picCompressSize;
	}

	public void setPicCompressSize(String picCompressSize) {
		this.picCompressSize = picCompressSize;
	}

	public String getBigThumbPath() {
		return bigThumbPath;
	}

	public void setBigThumbPath(String bigThumbPath) {
		this.bigThumbPath = bigThumbPath;
	}

	public String getUploadedTime() {
		return uploadedTime;
	}

	public void setUploadedTime(String uploadedTime) {
		this.uploadedTime = uploadedTime;
	}

	public String getAcount() {
		return acount;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Any text containing "失败" is stored as an empty location, e.g. "定位失败" becomes "". A null
	 * argument throws at the contains call.
	 */
	public void setLocation(String location) {		
		if (location.contains("失败")) {
			this.location = "";
			return;
		}
		this.location = location;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSucaiDesc() {
		return sucaiDesc;
	}

	public void setSucaiDesc(String sucaiDesc) {
		this.sucaiDesc = sucaiDesc;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMaterialPath() {
		return materialPath;
	}

	public void setMaterialPath(String materialPath) {
		this.materialPath = materialPath;
	}


	/**
	 * Same rule as getPicCompressSize: null or empty reads as "0".
	 */
	@SuppressLint("NewApi")
	public String getMaterialSize() {
		if(materialSize ==null || materialSize.isEmpty()){
			return "0";
		}
		return materialSize;
	}

	public void setMaterialSize(String materialSize) {
		this.materialSize = materialSize;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
