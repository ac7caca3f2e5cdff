/*
 * Holds one news detail: createTime, senderName and content strings plus an int count, read
 * through getters.
 */
package com.galvevio.anycheckclient.beans;

public class NewsDetailResult {
	public String createTime;
	public String senderName;
	public String content;
	public int count;
	
	public String getCreateTime() {
		return createTime;
	}
	public String getSenderName() {
		return senderName;
	}
	public String getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
}
