/*
 * Builds a Xueya record upload. The outer object holds patientId and dataCode, and an inner
 * XueyadataRecord created with it holds createTime, source and test strings plus three ints.
 * Callers fill it through getDataRecord.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitXueyaObj {
	public String patientId;
	public String dataCode;
	public XueyadataRecord dataRecord = new XueyadataRecord();
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	public XueyadataRecord getDataRecord() {
		return dataRecord;
	}
	
	/**
	 * A non-static inner class tied to its enclosing SubmitXueyaObj.
	 */
	public class XueyadataRecord {
		public String createTime;
		public String source;
		public String test;
		/**
		 * sbp, dbp and pulse are ints, so unset ones read 0 rather than null.
		 */
		public int sbp;
		public int dbp;
		public int pulse;
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public void setTest(String test) {
			this.test = test;
		}
		public void setSbp(int sbp) {
			this.sbp = sbp;
		}
		public void setDbp(int dbp) {
			this.dbp = dbp;
		}
		public void setPulse(int pulse) {
			this.pulse = pulse;
		}
	}
}
