/*
 * Serializable list item for one warning about a patient: ids, patient name and head image, advice
 * name, standard and exam values, exam result, an index, creation time and a read flag.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Warninglistbean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String patientId;
	public String patientUsername;
	public String patientHeadImage;
	public String adviceName;//警告的类型
	/**
	 * Spelled stantardValue, matching its getter and setter; a rename must change the field, both
	 * accessors and every caller together.
	 */
	public String stantardValue;//指标
	/**
	 * Both exam and standard values are text, so any numeric comparison between them needs parsing
	 * first.
	 */
	public String examsValue;
	public String examsResult;
	/**
	 * Primitive int defaulting to 0, so an unset index cannot be told apart from a real 0.
	 */
	public int index;
	public String createTime;
	/**
	 * Boxed Boolean that stays null until set; unboxing it unchecked throws NullPointerException.
	 */
	public Boolean isRead;
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	
	public String getStantardValue() {
		return stantardValue;
	}
	public void setStantardValue(String stantardValue) {
		this.stantardValue = stantardValue;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPatientUsername() {
		return patientUsername;
	}
	public void setPatientUsername(String patientUsername) {
		this.patientUsername = patientUsername;
	}
	public String getAdviceName() {
		return adviceName;
	}
	public void setAdviceName(String adviceName) {
		this.adviceName = adviceName;
	}
	public String getPatientHeadImage() {
		return patientHeadImage;
	}
	public void setPatientHeadImage(String patientHeadImage) {
		this.patientHeadImage = patientHeadImage;
	}
	public String getExamsResult() {
		return examsResult;
	}
	public void setExamsResult(String examsResult) {
		this.examsResult = examsResult;
	}
	public String getExamsValue() {
		return examsValue;
	}
	public void setExamsValue(String examsValue) {
		this.examsValue = examsValue;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public Boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	
	

}
