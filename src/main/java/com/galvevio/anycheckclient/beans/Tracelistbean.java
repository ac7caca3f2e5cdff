/*
 * Serializable list item for a trace entry: creation time, doctor name, id and head image,
 * content, the entry id, a read flag and a count of unreplied items, each also behind a getter and
 * setter.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Tracelistbean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String createTime;
	public String doctorUsername;
	public String content;
	public String id;
	public String doctorId;
	public String doctorHeadImage;
	/**
	 * Boxed Boolean, so null means not set; unboxing null in a condition throws
	 * NullPointerException.
	 */
	public Boolean isRead;
	/**
	 * Primitive int, so it reads 0 when the source supplied nothing.
	 */
	public int noReplyCount;
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDoctorUsername() {
		return doctorUsername;
	}
	public void setDoctorUsername(String doctorUsername) {
		this.doctorUsername = doctorUsername;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getDoctorHeadImage() {
		return doctorHeadImage;
	}
	public void setDoctorHeadImage(String doctorHeadImage) {
		this.doctorHeadImage = doctorHeadImage;
	}
	public Boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	public int getNoReplyCount() {
		return noReplyCount;
	}
	public void setNoReplyCount(int noReplyCount) {
		this.noReplyCount = noReplyCount;
	}
	
}
