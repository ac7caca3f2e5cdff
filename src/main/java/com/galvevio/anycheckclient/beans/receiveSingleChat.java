/*
 * Single chat message with String fields for id, type, creation time, msg text, sponsorType,
 * patient and doctor head images and sendId, plus a boolean send. Every field has a setter.
 * However, id, sponsorType and sendId have no getter and are read from the public fields. The
 * boolean follows the isSend and setSend naming and is false until set.
 */
package com.galvevio.anycheckclient.beans;

public class receiveSingleChat {
	public String id;
	public String type;
	public String createTime;
	public String msg;
	public String sponsorType;
	public String patientHeadImage;
	public String doctorHeadImage;
	public String sendId;
	public boolean send;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSponsorType(String sponsorType) {
		this.sponsorType = sponsorType;
	}
	public String getPatientHeadImage() {
		return patientHeadImage;
	}
	public void setPatientHeadImage(String patientHeadImage) {
		this.patientHeadImage = patientHeadImage;
	}
	public String getDoctorHeadImage() {
		return doctorHeadImage;
	}
	public void setDoctorHeadImage(String doctorHeadImage) {
		this.doctorHeadImage = doctorHeadImage;
	}
	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
	public boolean isSend() {
		return send;
	}
	public void setSend(boolean send) {
		this.send = send;
	}
}
