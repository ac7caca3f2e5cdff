/*
 * Holds one search history entry; id has no accessors, while content has a getter and setter.
 */
package com.galvevio.anycheckclient.beans;

public class SearchAutoData {
	public String id;
	public String content;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
