/*
 * Read-only conversation entry holding a linkman, the last receiveSingleChat, its time as a long
 * and an unread count; its private fields have no setters.
 */
package com.galvevio.anycheckclient.beans;

public class doctor {
	private String linkman;
	private receiveSingleChat lastMsg;
	private long lastDateTime;
	private int notReadCount;
	
	public String getLinkman() {
		return linkman;
	}
	public receiveSingleChat getLastMsg() {
		return lastMsg;
	}
	public long getLastDateTime() {
		return lastDateTime;
	}
	public int getNotReadCount() {
		return notReadCount;
	}
}
