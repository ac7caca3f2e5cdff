/*
 * Serializable result of one submission, all String fields read through getters: id, creation
 * time, the judge, result, safeResult, level and standard texts, the oxygen and pulse readings,
 * and the minOxygen and maxOxygen bounds. The values arrive as text, so any numeric comparison
 * needs parsing first.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class XueyangSubmitResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String level;
	public String standard;
	public String oxygen;
	public String pulse;
	public String minOxygen;
	public String maxOxygen;
	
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
	public String getOxygen() {
		return oxygen;
	}
	public String getPulse() {
		return pulse;
	}
	public String getMinOxygen() {
		return minOxygen;
	}
	public String getMaxOxygen() {
		return maxOxygen;
	}
}
