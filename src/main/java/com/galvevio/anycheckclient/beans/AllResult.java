/*
 * Generic response envelope holding a status code, a success flag, a message and a payload of type
 * T1.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class AllResult<T1> implements Serializable{
	public String code;
	public Boolean result;
	public String msg;
	public T1 data;
	
}
