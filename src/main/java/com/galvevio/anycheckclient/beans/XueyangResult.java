/*
 * Holds one page of Xueyanglistbean records together with count and pageNum, exposed through
 * getters only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class XueyangResult {
	public ArrayList<Xueyanglistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Xueyanglistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
