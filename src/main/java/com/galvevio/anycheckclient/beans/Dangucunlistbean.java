package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

/**
 * Holds one Dangucunlistbean history entry with a getter and setter over each public field, and is
 * Serializable with a fixed serialVersionUID.
 */
public class Dangucunlistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String test;
	/**
	 * The only numeric field, a float that reads 0.0 until set; the other fields are strings and
	 * read null until set.
	 */
	public float cholValue;
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getJudge() {
		return judge;
	}
	public void setJudge(String judge) {
		this.judge = judge;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getSafeResult() {
		return safeResult;
	}
	public void setSafeResult(String safeResult) {
		this.safeResult = safeResult;
	}
	public String getTest() {
		return test;
	}
	public void setTest(String test) {
		this.test = test;
	}
	public float getCholValue() {
		return cholValue;
	}
	public void setCholValue(float cholValue) {
		this.cholValue = cholValue;
	}
}
