/*
 * Builds a Tiwen record upload. The outer object holds patientId and dataCode, and an inner
 * TiwendataRecord created with it holds createTime, source, test and a float tempValue. Callers
 * fill the record through getDataRecord.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitTiwenObj {
	public String patientId;
	public String dataCode;
	public TiwendataRecord dataRecord = new TiwendataRecord();
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	public TiwendataRecord getDataRecord() {
		return dataRecord;
	}
	
	/**
	 * A non-static inner class tied to its enclosing SubmitTiwenObj; tempValue reads 0.0 until
	 * set.
	 */
	public class TiwendataRecord {
		public String createTime;
		public String source;
		public String test;
		public float tempValue;
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public void setTest(String test) {
			this.test = test;
		}
		public void setTempValue(float tempValue) {
			this.tempValue = tempValue;
		}
	}
}
