/*
 * Holds the result of a login as public fields behind getters, with no setters.
 */
package com.galvevio.anycheckclient.beans;

public class LoginResult {
	public String patientId;
	public String height;
	public String sex;
	public String orgId;
	public String no;
	public String headImage;
	public String sponsorType;
	/**
	 * age is a primitive int and reads 0 when never set.
	 */
	public int age;
	public String username;
	/**
	 * isDead is a Boolean object, so it reads null when never set and getIsDead returns that null;
	 * unboxing it in a condition would then throw NullPointerException.
	 */
	public Boolean isDead;
	
	public String getPatientId() {
		return patientId;
	}
	public String getHeight() {
		return height;
	}
	public String getSex() {
		return sex;
	}
	public String getOrgId() {
		return orgId;
	}
	public String getNo() {
		return no;
	}
	public String getHeadImage() {
		return headImage;
	}
	public String getSponsorType() {
		return sponsorType;
	}
	public int getAge() {
		return age;
	}
	public String getUsername() {
		return username;
	}
	public Boolean getIsDead() {
		return isDead;
	}
}
