/*
 * Holds one doctor list entry as public fields, each with a getter and setter; every field is a
 * string except enable.
 */
package com.galvevio.anycheckclient.beans;

public class Doctorlistbean {
	public String summary;
	/**
	 * index is stored as a string, not a number.
	 */
	public String index;
	public String sex;
	/**
	 * phone and telephone are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	public String phone;
	/**
	 * status and statusDesc are likewise independent; nothing here derives the description from
	 * the status.
	 */
	public String status;
	public String goodArea;
	/**
	 * A primitive boolean read through isEnable, so it is false until set.
	 */
	public boolean enable;
	public String orgName;
	public String id;
	public String username;
	public String title;
	/**
	 * headImage is kept as the string supplied; nothing here loads or checks it.
	 */
	public String headImage;
	public String account;
	public String telephone;
	public String statusDesc;
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getGoodArea() {
		return goodArea;
	}
	public void setGoodArea(String goodArea) {
		this.goodArea = goodArea;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}
