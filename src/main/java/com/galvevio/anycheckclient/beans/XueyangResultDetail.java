/*
 * Wraps a single xueyangdata value in content, which stays null until assigned.
 */
package com.galvevio.anycheckclient.beans;

public class XueyangResultDetail {
	public xueyangdata content;
	
	public xueyangdata getContent() {
		return content;
	}
}
