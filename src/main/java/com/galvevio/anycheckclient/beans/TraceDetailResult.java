/*
 * Holds one page of Tracedetailbean records together with count and pageNum, exposed through
 * getters only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class TraceDetailResult {
	public ArrayList<Tracedetailbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Tracedetailbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
