/*
 * Holds one page of Dangucunlistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class DangucunResult {
	public ArrayList<Dangucunlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Dangucunlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
