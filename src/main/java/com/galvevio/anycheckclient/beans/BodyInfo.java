/*
 * Serializable holder for one set of body measurements and the time they were taken, with every
 * value, numeric ones included, kept as text.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

/**
 * 
 * <体检数据>
 */
public class BodyInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay loadable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String mBmi;
	public String mWeight;
	public String mWater;
	public String mMuscle;
	public String mFat;
	public String mVisceralFat;
	public String mCalorie;
	public String mBone;
	public String mDateTime;
}
