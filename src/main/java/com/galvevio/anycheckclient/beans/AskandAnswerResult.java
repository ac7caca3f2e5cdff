/*
 * Holds one page of AskandAnswerlistbean entries with count and pageNum; content stays null until
 * something assigns it.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class AskandAnswerResult {
	public ArrayList<AskandAnswerlistbean> content;
	public int count;
	public int pageNum;
	
	public ArrayList<AskandAnswerlistbean> getContent() {
		return content;
	}
	public int getCount() {
		return count;
	}
	public int getPageNum() {
		return pageNum;
	}
}
