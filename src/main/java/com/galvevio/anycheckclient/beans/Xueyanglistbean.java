/*
 * Serializable list row with text fields id, createTime, judge, result, safeResult and test, plus
 * oxygen and pulse as ints, each with a plain getter and setter. XueyangSubmitResult carries the
 * same oxygen and pulse as Strings, but here they are numeric, and an unset value reads as 0. The
 * explicit serialVersionUID of 1 keeps serialized rows readable across compatible field changes.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Xueyanglistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String test;
	public int oxygen;
	public int pulse;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public int getOxygen() {
		return oxygen;
	}
	public void setOxygen(int oxygen) {
		this.oxygen = oxygen;
	}
	public int getPulse() {
		return pulse;
	}
	public void setPulse(int pulse) {
		this.pulse = pulse;
	}
}
