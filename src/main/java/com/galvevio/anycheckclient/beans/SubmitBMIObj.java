/*
 * Builds a BMI record upload. The outer object holds patientId and dataCode. An inner
 * BMIdataRecord, created along with it, holds createTime, source and test strings plus height,
 * weight and bmi as doubles. Callers fill the record through getDataRecord and its setters.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitBMIObj {
	public String patientId;
	public String dataCode;
	/**
	 * Created with the outer object, so getDataRecord returns a record at once unless this public
	 * field is reassigned.
	 */
	public BMIdataRecord dataRecord = new BMIdataRecord();
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	public BMIdataRecord getDataRecord() {
		return dataRecord;
	}
	
	/**
	 * A non-static inner class, so each record belongs to its enclosing SubmitBMIObj and is
	 * created through it.
	 */
	public class BMIdataRecord {
		public String createTime;
		public String source;
		public String test;
		public double height;
		public double weight;
		public double bmi;
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public void setTest(String test) {
			this.test = test;
		}
		public void setHeight(double height) {
			this.height = height;
		}
		public void setWeight(double weight) {
			this.weight = weight;
		}
		public void setBmi(double bmi) {
			this.bmi = bmi;
		}
	}
}
