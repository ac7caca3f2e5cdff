/*
 * Holds one page of Xindianlistbean records together with count and pageNum, exposed through
 * getters only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class XindianResult {
	public ArrayList<Xindianlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Xindianlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
