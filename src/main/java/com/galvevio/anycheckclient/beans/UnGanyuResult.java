/*
 * Carries a single int count, read through getCount, which is zero until assigned.
 */
package com.galvevio.anycheckclient.beans;

public class UnGanyuResult {
	public int count;
	
	public int getCount() {
		return count;
	}
}
