/*
 * Holds one blood-oxygen session as a creation time plus two Integer lists; unlike the other beans
 * here it is not Serializable.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class xueyangdata {
	

	public String createTime;
	/**
	 * Both lists start empty, not null; nothing keeps oxyData and pulseData the same length.
	 */
	public ArrayList<Integer> oxyData = new ArrayList<>();
	public ArrayList<Integer> pulseData = new ArrayList<>();
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public ArrayList<Integer> getOxyData() {
		return oxyData;
	}
	public void setOxyData(ArrayList<Integer> oxyData) {
		this.oxyData = oxyData;
	}
	public ArrayList<Integer> getPulseData() {
		return pulseData;
	}
	public void setPulseData(ArrayList<Integer> pulseData) {
		this.pulseData = pulseData;
	}

}
