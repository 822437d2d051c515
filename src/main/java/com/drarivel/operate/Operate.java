/*
 * Holds one recorded user action as a row of the operate table: its mode, its content and
 * sub-content codes, its time, its device and up to three object parameters, all kept as strings.
 * OperateDao inserts, reads and deletes these rows, and DataHelper creates the table.
 */
package com.drarivel.operate;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 操作类
 */
@DatabaseTable(tableName = "operate")
public class Operate {
    /**
     * The database generates this key on insert, and OperateDao looks rows up by this column, id.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String optmode;     // 操作方式 0-进入页面 1-页面停留 2-点击按钮 3-启动 4-打开app
    @DatabaseField
    public String types;       // 内容编号
    @DatabaseField
    public String subtype;     // 子内容编号
    @DatabaseField
    public String stattime;    // 操作时间
    @DatabaseField
    public String devuuid;     // 设备号/域名/联系电话
    @DatabaseField
    public String objectid;    // appid/频道名//warning/link
    @DatabaseField
    public String objectparam1;// 频道/列表名/0
    @DatabaseField
    public String objectparam2;// 新闻id/点击list名/image
    /**
     * Every new Operate starts with "0000" here, so a row saved without calling setObjectparam3
     * stores "0000" rather than null. The other string fields stay null until they are set.
     */
    @DatabaseField
    public String objectparam3="0000";// 地市代码
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOptmode() {
		return optmode;
	}
	public void setOptmode(String optmode) {
		this.optmode = optmode;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public String getStattime() {
		return stattime;
	}
	public void setStattime(String stattime) {
		this.stattime = stattime;
	}
	public String getDevuuid() {
		return devuuid;
	}
	public void setDevuuid(String devuuid) {
		this.devuuid = devuuid;
	}
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public String getObjectparam1() {
		return objectparam1;
	}
	public void setObjectparam1(String objectparam1) {
		this.objectparam1 = objectparam1;
	}
	public String getObjectparam2() {
		return objectparam2;
	}
	public void setObjectparam2(String objectparam2) {
		this.objectparam2 = objectparam2;
	}
	public String getObjectparam3() {
		return objectparam3;
	}
	public void setObjectparam3(String objectparam3) {
		this.objectparam3 = objectparam3;
	}
	

}
