/*
 * Holds one page of Xuetanglistbean records together with count and pageNum, exposed through
 * getters only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class XuetangResult {
	public ArrayList<Xuetanglistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Xuetanglistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
