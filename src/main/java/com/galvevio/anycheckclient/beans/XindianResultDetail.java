/*
 * Wraps one xindiandata content object, null until set, through the field or its accessors.
 */
package com.galvevio.anycheckclient.beans;

public class XindianResultDetail {
	public xindiandata content;
	public xindiandata getContent() {
		return content;
	}
	public void setContent(xindiandata content) {
		this.content = content;
	}
	
}
