/*
 * Serializable list row with text fields createTime, judge, result, safeResult and test, and
 * numeric readings: sbp and dbp as float and pulse as int, each with a plain getter and setter.
 * XueyaSubmitResult keeps the same readings as Strings, but here they can be compared directly. An
 * unset numeric field reads as 0, which looks the same as a real zero reading.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Xueyalistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String test;
	public float sbp;
	public float dbp;
	public int pulse;
	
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
	public float getSbp() {
		return sbp;
	}
	public void setSbp(float sbp) {
		this.sbp = sbp;
	}
	public float getDbp() {
		return dbp;
	}
	public void setDbp(float dbp) {
		this.dbp = dbp;
	}
	public int getPulse() {
		return pulse;
	}
	public void setPulse(int pulse) {
		this.pulse = pulse;
	}
}
