/*
 * Holds an advice item's type and content strings behind plain getters.
 */
package com.galvevio.anycheckclient.beans;

public class AdviceContent {
	public String type;
	public String content;
	
	public String getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
}
