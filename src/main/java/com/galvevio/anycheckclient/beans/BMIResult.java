/*
 * Holds one page of BMIlistbean entries with count and pageNum; content stays null until assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class BMIResult {
	public ArrayList<BMIlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<BMIlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
