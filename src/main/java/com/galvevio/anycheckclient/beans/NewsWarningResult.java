/*
 * Holds one page of Warninglistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class NewsWarningResult {
	public ArrayList<Warninglistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Warninglistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
