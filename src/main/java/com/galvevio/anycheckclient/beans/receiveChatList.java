/*
 * Response envelope with a result flag, count, code, msg and one ChatData. ChatData holds a
 * creation time, content, a patient head image, an images string and a replies list of
 * receiveChatSingle. Only result, count and data have getters on the outer class, so code and msg
 * are read from the public fields.
 */
package com.galvevio.anycheckclient.beans;

import java.util.List;

public class receiveChatList {
	public boolean result;
	public int count;
	public String code;
	public String msg;
	public ChatData data;
	
	public boolean getResult() {
		return result;
	}
	public int getCount() {
		return count;
	}
	public ChatData getData() {
		return data;
	}
	
	public static class ChatData {
		public String createTime;
		public String content;
		public String patientHeadImage;
		public String images;
		public List<receiveChatSingle> replies;
		
		public String getCreateTime() {
			return createTime;
		}
		public String getContent() {
			return content;
		}
		public String getPatientHeadImage() {
			return patientHeadImage;
		}
		public String getImages() {
			return images;
		}
		public List<receiveChatSingle> getReplies() {
			return replies;
		}
	}
}
