/*
 * Holds one page of Doctorlistbean entries with count and pageNum; content stays null until
 * assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class DoctorResult {
	public ArrayList<Doctorlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Doctorlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
