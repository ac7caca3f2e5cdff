/*
 * Holds one page of Notifylistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class NotifyResult {
	public ArrayList<Notifylistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Notifylistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
