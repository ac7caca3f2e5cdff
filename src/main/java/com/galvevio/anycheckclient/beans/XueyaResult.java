/*
 * Holds one page of Xueyalistbean records together with count and pageNum, exposed through getters
 * only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class XueyaResult {
	public ArrayList<Xueyalistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Xueyalistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
