/*
 * Holds one page of Tichengfenlistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class TichengfenResult {
	public ArrayList<Tichengfenlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Tichengfenlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
