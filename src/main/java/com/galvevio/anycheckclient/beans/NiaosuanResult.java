/*
 * Holds one page of Niaosuanlistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class NiaosuanResult {
	public ArrayList<Niaosuanlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Niaosuanlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
