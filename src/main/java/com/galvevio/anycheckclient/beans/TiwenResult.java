/*
 * Holds one page of tiwenlistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class TiwenResult {
	public ArrayList<tiwenlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<tiwenlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
