/*
 * Submit response with a code, a success flag and an inner datas object that carries a record id.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitResultInf {
	public String code;
	public boolean result;
	/**
	 * Null until set; datas is an inner class, so new instances need an enclosing SubmitResultInf.
	 */
	public datas dataJson;
	public class datas{
		/**
		 * Package-private and defaulting to 0, so outside code goes through getRecordId and
		 * setRecordId.
		 */
		int recordId;

		public int getRecordId() {
			return recordId;
		}

		public void setRecordId(int recordId) {
			this.recordId = recordId;
		}
	}
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public datas getDataJson() {
		return dataJson;
	}

	public void setDataJson(datas dataJson) {
		this.dataJson = dataJson;
	}
	
	
}
