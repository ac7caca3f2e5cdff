/*
 * Message with a type, a title and an InfoData payload. InfoData carries questionId, sponsorId,
 * replyType, creation time, content, sponsorType and headImage, all Strings read through getters,
 * so any type code is compared as text.
 */
package com.galvevio.anycheckclient.beans;

public class receiveInfo {
	public String type;
	public String title;
	public InfoData data;
	
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public InfoData getData() {
		return data;
	}
	
	public static class InfoData {
		public String questionId;
		public String sponsorId;
		public String replyType;
		public String createTime;
		public String content;
		public String sponsorType;
		public String headImage;
		
		public String getQuestionId() {
			return questionId;
		}
		public String getSponsorId() {
			return sponsorId;
		}
		public String getReplyType() {
			return replyType;
		}
		public String getCreateTime() {
			return createTime;
		}
		public String getContent() {
			return content;
		}
		public String getSponsorType() {
			return sponsorType;
		}
		public String getHeadImage() {
			return headImage;
		}
	}
}
