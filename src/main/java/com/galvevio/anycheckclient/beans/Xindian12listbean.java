/*
 * Serializable list item holding a test result string, a test time and four numbered prdue and
 * prdueValue string pairs, each with a getter and setter.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Xindian12listbean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Spelled testreult; getTestreult and setTestreult match that spelling, so a rename must
	 * change all three together.
	 */
	public String testreult;
	/**
	 * The numbered fields pair by suffix, prdue1 with prdueValue1 and so on up to 4; nothing
	 * enforces that both halves of a pair are set.
	 */
	public String prdue1;
	public String prdueValue1;
	public String prdue2;
	public String prdueValue2;
	public String prdue3;
	public String prdueValue3;
	/**
	 * Declared among the pairs but unrelated to them; it is held as text, so ordering by time
	 * needs parsing.
	 */
	public String testtime;
	public String prdue4;
	public String prdueValue4;
	
	public String getTesttime() {
		return testtime;
	}

	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}
	
	public String getTestreult() {
		return testreult;
	}

	public void setTestreult(String testreult) {
		this.testreult = testreult;
	}

	public String getPrdue1() {
		return prdue1;
	}

	public void setPrdue1(String prdue1) {
		this.prdue1 = prdue1;
	}

	public String getPrdueValue1() {
		return prdueValue1;
	}

	public void setPrdueValue1(String prdueValue1) {
		this.prdueValue1 = prdueValue1;
	}

	public String getPrdue2() {
		return prdue2;
	}

	public void setPrdue2(String prdue2) {
		this.prdue2 = prdue2;
	}

	public String getPrdueValue2() {
		return prdueValue2;
	}

	public void setPrdueValue2(String prdueValue2) {
		this.prdueValue2 = prdueValue2;
	}

	public String getPrdue3() {
		return prdue3;
	}

	public void setPrdue3(String prdue3) {
		this.prdue3 = prdue3;
	}

	public String getPrdueValue3() {
		return prdueValue3;
	}

	public void setPrdueValue3(String prdueValue3) {
		this.prdueValue3 = prdueValue3;
	}

	public String getPrdue4() {
		return prdue4;
	}

	public void setPrdue4(String prdue4) {
		this.prdue4 = prdue4;
	}

	public String getPrdueValue4() {
		return prdueValue4;
	}

	public void setPrdueValue4(String prdueValue4) {
		this.prdueValue4 = prdueValue4;
	}

	
}
