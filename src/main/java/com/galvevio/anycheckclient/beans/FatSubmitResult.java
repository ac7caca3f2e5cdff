/*
 * Serializable record returned for a fat submission: id, creation time, result and level, all held
 * as strings.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class FatSubmitResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String result;
	public String level;
}
