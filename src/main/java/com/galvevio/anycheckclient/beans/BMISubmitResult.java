/*
 * Holds one BMI submission result as public string fields behind getters, numbers included, and is
 * Serializable so it can go through Java serialization.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class BMISubmitResult implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String level;
	public String standard;
	/**
	 * height, weight, bmi, minBmi and maxBmi are strings here, unlike BMIlistbean, which holds bmi
	 * and weight as floats.
	 */
	public String height;
	public String weight;
	public String bmi;
	public String minBmi;
	public String maxBmi;
	
	public String getId() {
		return id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getJudge() {
		return judge;
	}
	public String getResult() {
		return result;
	}
	public String getSafeResult() {
		return safeResult;
	}
	public String getLevel() {
		return level;
	}
	public String getStandard() {
		return standard;
	}
	public String getHeight() {
		return height;
	}
	public String getWeight() {
		return weight;
	}
	public String getBmi() {
		return bmi;
	}
	public String getMinBmi() {
		return minBmi;
	}
	public String getMaxBmi() {
		return maxBmi;
	}
}
