/*
 * Maps one row of the tb_activitime table through ORMLite. Each row pairs a device identifier with
 * an active time, a service time and a record time, all kept as strings. DataHelper creates the
 * table, and callers fill rows through the plain getters and setters.
 */
package com.drarivel.operate;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 活跃时长
 */
@DatabaseTable(tableName = "tb_activitime") 
public class ActiviTime {
    /**
     * ORMLite fills this key on insert, so a new object holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String devuuid;
    @DatabaseField
    String activiTime;
    @DatabaseField
    String serviceTime;
    @DatabaseField
    String recordtime;
    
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
	public String getActiviTime() {
		return activiTime;
	}
	public void setActiviTime(String activiTime) {
		this.activiTime = activiTime;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	/**
	 * @return the recordtime
	 */
	public String getRecordtime() {
		return recordtime;
	}
	/**
	 * @param recordtime the recordtime to set
	 */
	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
    
	
    
}
