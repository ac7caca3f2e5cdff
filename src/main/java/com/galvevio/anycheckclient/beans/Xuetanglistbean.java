/*
 * Serializable record for one blood-sugar reading: time, summary, reading, judgement, test head,
 * sugar type and education conclusion. Every field is public and has a plain getter and setter,
 * with no validation.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Xuetanglistbean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**测试时间*/
	public String createTime;
	/**分析汇总*/
	public String result;
	/**血糖值**/
	public Float sugar;
	/**评判*/
	public String judge;
	/**检测头*/
	public String test;
	/**
	 * sugarType is free text with no check against the sugar value.
	 */
	public String sugarType;
	/** 安全宣教结论*/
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
	public String getSugarType() {
		return sugarType;
	}
	public void setSugarType(String sugarType) {
		this.sugarType = sugarType;
	}
	public String getTest() {
		return test;
	}
	public void setTest(String test) {
		this.test = test;
	}
	/**
	 * sugar is a boxed Float and may be null; unboxing it without a check throws
	 * NullPointerException.
	 */
	public Float getSugar() {
		return sugar;
	}
	public void setSugar(Float sugar) {
		this.sugar = sugar;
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
