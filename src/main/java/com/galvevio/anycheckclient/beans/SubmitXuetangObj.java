/*
 * Builds a Xuetang record upload. The outer object holds patientId and dataCode, and an inner
 * XuetangdataRecord created with it holds createTime, source, test, a sugarType string and a float
 * sugar. Callers fill it through getDataRecord.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitXuetangObj {
	public String patientId;
	public String dataCode;
	public XuetangdataRecord dataRecord = new XuetangdataRecord();
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	public XuetangdataRecord getDataRecord() {
		return dataRecord;
	}
	
	/**
	 * A non-static inner class tied to its enclosing SubmitXuetangObj.
	 */
	public class XuetangdataRecord {
		public String createTime;
		public String source;
		public String test;
		public String sugarType;
		/**
		 * sugar and sugarType are set independently; sugar reads 0.0 until set.
		 */
		public float sugar;
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public void setTest(String test) {
			this.test = test;
		}
		public void setSugarType(String sugarType) {
			this.sugarType = sugarType;
		}
		public void setSugar(float sugar) {
			this.sugar = sugar;
		}
	}
}
