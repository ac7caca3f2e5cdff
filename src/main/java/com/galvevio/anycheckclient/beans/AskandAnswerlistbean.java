/*
 * Holds one question-and-answer list entry as public string fields plus a read flag, each with a
 * getter and setter.
 */
package com.galvevio.anycheckclient.beans;

public class AskandAnswerlistbean {
	public String id;
	public String createTime;
	public String doctorUsername;
	public String content;
	public String status;
	/**
	 * A primitive boolean, so it reads false until set; its accessors are getIsRead and setIsRead.
	 */
	public boolean isRead;
	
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
	public String getDoctorUsername() {
		return doctorUsername;
	}
	public void setDoctorUsername(String doctorUsername) {
		this.doctorUsername = doctorUsername;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
