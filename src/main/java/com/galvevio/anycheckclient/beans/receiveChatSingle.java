package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

/**
 * One chat message. Every field is a private String and null until set. Flags such as isRead are
 * text, so checks must compare strings.
 */
public class receiveChatSingle  implements Serializable {
	/**
	 * Fixed stream ID. Changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
		
	private String content;        //消息内容				
	/**
	 * Kept as text, so equality checks must use equals rather than ==.
	 */
	private String id;		 	
	private String replyType;                    
	private String createTime;  //消息时间				
	private String doctorId;							
	private String sponsorId;               
	private String sponsorType;			
	private String doctorHeadImage;
	private String doctorUsername;   //当角色为医生时，对方的姓名
	private String isRead;			
	private String patientHeadImage;
	
	
	
	
	/**
	 * @return the isRead
	 */
	public String getIsRead() {
		// Returns the raw text. No mapping to a boolean is done here.
		return isRead;
	}
	/**
	 * @param isRead the isRead to set
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	/**
	 * @return the doctorUsername
	 */
	public String getDoctorUsername() {
		return doctorUsername;
	}
	/**
	 * @param doctorUsername the doctorUsername to set
	 */
	public void setDoctorUsername(String doctorUsername) {
		this.doctorUsername = doctorUsername;
	}
	/**
	 * @return the headImage
	 */
	public String getDoctorHeadImage() {
		return doctorHeadImage;
	}
	/**
	 * @param headImage the headImage to set
	 */
	public void setDoctorHeadImage(String headImage) {
		// Writes doctorHeadImage. This class has no separate headImage field.
		this.doctorHeadImage = headImage;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the replyType
	 */
	public String getReplyType() {
		return replyType;
	}
	/**
	 * @param replyType the replyType to set
	 */
	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}
	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * @return the doctorId
	 */
	public String getDoctorId() {
		return doctorId;
	}
	/**
	 * @param doctorId the doctorId to set
	 */
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	/**
	 * @return the sponsorId
	 */
	public String getSponsorId() {
		return sponsorId;
	}
	/**
	 * @param sponsorId the sponsorId to set
	 */
	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}
	/**
	 * @return the sponsorType
	 */
	public String getSponsorType() {
		return sponsorType;
	}
	/**
	 * @param sponsorType the sponsorType to set
	 */
	public void setSponsorType(String sponsorType) {
		this.sponsorType = sponsorType;
	}
	/**
	 * Independent of doctorHeadImage, so setting one never changes the other.
	 */
	public String getPatientHeadImage() {
		return patientHeadImage;
	}
	public void setPatientHeadImage(String patientHeadImage) {
		this.patientHeadImage = patientHeadImage;
	}
}
