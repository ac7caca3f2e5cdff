/*
 * Wraps a single patient string, reachable as a public field or through its accessors.
 */
package com.galvevio.anycheckclient.beans;

public class UnAnswerResult {
	public String patient;

	public String getPatient() {
		return patient;
	}

	public void setPatient(String patient) {
		this.patient = patient;
	}
}
