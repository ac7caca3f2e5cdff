/*
 * Serializable list item for one Niaosuan result: creation time, result text, a numeric uaValue,
 * and test, judge and safeResult strings, each reachable directly or through its getter and
 * setter.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Niaosuanlistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String createTime;
	public String result;
	/**
	 * Boxed Float, so a missing value stays null; unboxing that null into a float throws
	 * NullPointerException.
	 */
	public Float uaValue;
	public String test;
	public String judge;
	public String safeResult;
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public Float getUaValue() {
		return uaValue;
	}
	public void setUaValue(Float uaValue) {
		this.uaValue = uaValue;
	}
	public String getTest() {
		return test;
	}
	public void setTest(String test) {
		this.test = test;
	}
	public String getJudge() {
		return judge;
	}
	public void setJudge(String judge) {
		this.judge = judge;
	}
	public String getSafeResult() {
		return safeResult;
	}
	public void setSafeResult(String safeResult) {
		this.safeResult = safeResult;
	}
	
	
}
