/*
 * Mutable record with one plain getter and setter per public String field: an id, trackId and
 * trackPatientId links, the creation time, a name, content and trackContent text, and readType and
 * sponsorType codes. Every field is a String, so times and type codes stay in whatever text form
 * they were given. No setter checks its argument, so null and empty values are kept exactly as
 * passed.
 */
package com.galvevio.anycheckclient.beans;

public class Tracedetailbean {
	public String createTime;
	public String content;
	public String id;
	public String trackId;
	public String readType;
	public String trackPatientId;
	public String name;
	public String sponsorType;
	public String trackContent;
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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
	public String getTrackId() {
		return trackId;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	public String getReadType() {
		return readType;
	}
	public void setReadType(String readType) {
		this.readType = readType;
	}
	public String getTrackPatientId() {
		return trackPatientId;
	}
	public void setTrackPatientId(String trackPatientId) {
		this.trackPatientId = trackPatientId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSponsorType() {
		return sponsorType;
	}
	public void setSponsorType(String sponsorType) {
		this.sponsorType = sponsorType;
	}
	public String getTrackContent() {
		return trackContent;
	}
	public void setTrackContent(String trackContent) {
		this.trackContent = trackContent;
	}
}
