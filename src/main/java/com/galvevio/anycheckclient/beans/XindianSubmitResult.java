/*
 * Read-only Serializable record of one submission: id, creation time, an int heartRate and a
 * remark, with the fields set directly.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class XindianSubmitResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public int heartRate;
	public String remark;
	
	public String getId() {
		return id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getHeartRate() {
		return heartRate;
	}
	public String getRemark() {
		return remark;
	}
}
