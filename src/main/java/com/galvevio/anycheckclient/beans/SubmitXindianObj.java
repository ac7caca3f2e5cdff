/*
 * Builds a Xindian record upload. The outer object holds patientId and dataCode, and an inner
 * XindiandataRecord created with it holds the record's fields. Callers fill those fields through
 * getDataRecord and the record's setters.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitXindianObj {
	public String patientId;
	public String dataCode;
	public XindiandataRecord dataRecord = new XindiandataRecord();
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	public XindiandataRecord getDataRecord() {
		return dataRecord;
	}
	
	/**
	 * A non-static inner class, so each record belongs to its enclosing SubmitXindianObj and is
	 * created through it.
	 */
	public class XindiandataRecord {
		public String createTime;
		public String source;
		public String test;
		public String ecgContent;
		public String remark;
		public String xindianType;
		public String sourceData;
		/**
		 * duration and heartRate are ints and read 0 until set; the other record fields are
		 * strings and read null until set.
		 */
		public int duration;
		public int heartRate;
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public void setTest(String test) {
			this.test = test;
		}
		public void setEcgContent(String ecgContent) {
			this.ecgContent = ecgContent;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setXindianType(String xindianType) {
			this.xindianType = xindianType;
		}
		public void setSourceData(String sourceData) {
			this.sourceData = sourceData;
		}
		public void setDuration(int duration) {
			this.duration = duration;
		}
		public void setHeartRate(int heartRate) {
			this.heartRate = heartRate;
		}
	}
}
