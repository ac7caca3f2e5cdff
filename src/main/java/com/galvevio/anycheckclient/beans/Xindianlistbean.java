/*
 * Serializable list row with id, creation time, remark and an int heartRate, each with a plain
 * getter and setter. The fixed serialVersionUID of 1 keeps serialized rows readable after field
 * changes that Java serialization treats as compatible.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Xindianlistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String remark;
	public int heartRate;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
}
