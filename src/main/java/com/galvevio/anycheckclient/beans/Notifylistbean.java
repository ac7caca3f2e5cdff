/*
 * Holds one notification entry as public string fields behind getters; isRead is the only field
 * with a setter.
 */
package com.galvevio.anycheckclient.beans;

public class Notifylistbean {
	public String id;
	public String createTime;
	public String senderName;
	public String content;
	/**
	 * isRead is a String, not a boolean, so it holds text and reads null until set.
	 */
	public String isRead;
	
	public String getId() {
		return id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getContent() {
		return content;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
