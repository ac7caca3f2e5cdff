/*
 * Holds one page of Tracelistbean records together with count and pageNum, exposed through getters
 * only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class TraceResult {
	public ArrayList<Tracelistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Tracelistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
