/*
 * Carries a patient id together with an SMS code; the public fields and the accessor pairs reach
 * the same values, which start null.
 */
package com.galvevio.anycheckclient.beans;

public class GetSMSResult {
	public String patientId;
	public String smsCode;
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getSmsCode() {
		return smsCode;
	}
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
