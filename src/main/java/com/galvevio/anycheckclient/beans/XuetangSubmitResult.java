/*
 * Serializable result of one submission, all fields Strings read through getters: id, creation
 * time, the judge, result, safeResult, level and standard texts, and the sugar reading with its
 * minSugar and maxSugar bounds. The numbers arrive as text, so callers must parse sugar, minSugar
 * and maxSugar before comparing them.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class XuetangSubmitResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String createTime;
	public String judge;
	public String result;
	public String safeResult;
	public String level;
	public String standard;
	public String sugarType;
	public String sugar;
	public String minSugar;
	public String maxSugar;
	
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
	public String getSugarType() {
		return sugarType;
	}
	public String getSugar() {
		return sugar;
	}
	public String getMinSugar() {
		return minSugar;
	}
	public String getMaxSugar() {
		return maxSugar;
	}
}
