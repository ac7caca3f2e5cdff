/*
 * Holds one page of Xindiandao12listbean records together with count and pageNum, exposed through
 * getters only.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class Xindian12Result {
	public ArrayList<Xindiandao12listbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<Xindiandao12listbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
