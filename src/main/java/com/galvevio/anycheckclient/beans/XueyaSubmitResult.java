/*
 * Serializable result of one submission whose fields are all Strings read through getters: id,
 * creation time, the judge, result, safeResult, level and standard texts, the sbp, dbp and pulse
 * readings, and min and max bounds for sbp and for dbp. The readings and bounds are text, so they
 * must be parsed before any numeric comparison, and a null or empty field reaches the caller
 * unchanged.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class XueyaSubmitResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String level;
	public String standard;
	public String sbp;
	public String dbp;
	public String pulse;
	public String minSbp;
	public String maxSbp;
	public String minDbp;
	public String maxDbp;
	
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
	public String getSbp() {
		return sbp;
	}
	public String getDbp() {
		return dbp;
	}
	public String getPulse() {
		return pulse;
	}
	public String getMinSbp() {
		return minSbp;
	}
	public String getMaxSbp() {
		return maxSbp;
	}
	public String getMinDbp() {
		return minDbp;
	}
	public String getMaxDbp() {
		return maxDbp;
	}
}
