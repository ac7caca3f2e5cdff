/*
 * Response with a result flag, read through isResult, plus a code and msg.
 */
package com.galvevio.anycheckclient.beans;

public class sendInfoResult {
	public boolean result;
	public String code;
	public String msg;
	
	public boolean isResult() {
		return result;
	}
}
