/*
 * Holds one scale user's id, name, birth year, gender and height in cm, the measurement time, and
 * a BodyInfo with the body figures; toString flattens all of them into one line.
 */
package com.galvevio.anycheckclient.beans;

/**
 * 体脂秤的用户信息
 */
public class UserInfo {
	public int mUserId;
	public String mUserName;
	/** 出生年份 */
	public String mBirth;
	/** 0 男, 1 女 */
	public byte mGender;
	/** 身高 cm */
	public int mHeight;
	/**
	 * Created eagerly so toString can read its fields at once; assigning null here makes toString
	 * throw NullPointerException.
	 */
	public BodyInfo mBodyInfo = new BodyInfo();
	public String measureTime;

	@Override
	public String toString() {
		return "UserInfo [mUserId=" + mUserId + ", mUserName=" + mUserName
				+ ", mBirth=" + mBirth + ", mGender=" + mGender + ", mHeight="
				+ mHeight + ", measureTime=" + measureTime + ", mWeight="
				+ mBodyInfo.mWeight + ", mBmi=" + mBodyInfo.mBmi + ", mFat="
				+ mBodyInfo.mFat + ", mWater=" + mBodyInfo.mWater
				+ ", mBone=" + mBodyInfo.mBone + ", mMuscle="
				+ mBodyInfo.mMuscle + ", mVisceralFat="
				+ mBodyInfo.mVisceralFat + ", mCalorie=" + mBodyInfo.mCalorie
				+ "]";
	}
}
