/*
 * Builds a Xueyang record upload. The outer object holds patientId and dataCode, and an inner
 * XueyangdataRecord created with it holds createTime, source, test, oxygen and pulse ints, and two
 * integer lists. Callers fill it through getDataRecord.
 */
package com.galvevio.anycheckclient.beans;

import java.util.List;

public class SubmitXueyangObj {
	public String patientId;
	public String dataCode;
	public XueyangdataRecord dataRecord = new XueyangdataRecord();
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}
	public XueyangdataRecord getDataRecord() {
		return dataRecord;
	}
	
	/**
	 * A non-static inner class tied to its enclosing SubmitXueyangObj.
	 */
	public class XueyangdataRecord {
		public String createTime;
		public String source;
		public String test;
		public int oxygen;
		public int pulse;
		/**
		 * oxyData and pulseData keep the very lists passed to their setters, not copies, and read
		 * null until set, so later changes to those lists show through here.
		 */
		public List<Integer> oxyData;
		public List<Integer> pulseData;
		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public void setTest(String test) {
			this.test = test;
		}
		public void setOxygen(int oxygen) {
			this.oxygen = oxygen;
		}
		public void setPulse(int pulse) {
			this.pulse = pulse;
		}
		public void setOxyData(List<Integer> oxyData) {
			this.oxyData = oxyData;
		}
		public void setPulseData(List<Integer> pulseData) {
			this.pulseData = pulseData;
		}
	}
}
