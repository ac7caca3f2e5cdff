/*
 * Holds a version check answer: a version string, a forceUpdateValue flag that reads false until
 * set, and a download URL string.
 */
package com.galvevio.anycheckclient.beans;

public class CheckVesionResult {
	public String version;
	public boolean forceUpdateValue;
	public String downUrl;
	
	public String getVersion() {
		return version;
	}
	public boolean isForceUpdateValue() {
		return forceUpdateValue;
	}
	public String getDownUrl() {
		return downUrl;
	}
}
