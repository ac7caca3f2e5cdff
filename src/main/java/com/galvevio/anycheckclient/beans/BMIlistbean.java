package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

/**
 * Holds one entry of a BMI history list with a getter and setter over each public field, and is
 * Serializable with a fixed serialVersionUID.
 */
public class BMIlistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * createTime is kept as the string supplied; nothing here parses or checks it.
	 */
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String test;
	/**
	 * height is a String while bmi and weight are floats, so those two read 0.0 until set and
	 * height reads null.
	 */
	public String height;
	public float bmi;
	public float weight;
	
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
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public float getBmi() {
		return bmi;
	}
	public void setBmi(float bmi) {
		this.bmi = bmi;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
}
