/*
 * Converts between the body-fat scale's byte packets and the app's UserInfo. getCurrentUserInfo
 * builds a UserInfo from the logged-in profile. decodeUpdata fills its BodyInfo from a full
 * measurement packet and works out BMI from its height. packageDownData turns the UserInfo back
 * into the five-byte packet for the scale.
 */
package com.galvevio.anycheckclient.tools;

import java.math.BigDecimal;
import java.util.Calendar;

import com.galvevio.anycheckclient.beans.BodyInfo;
import com.galvevio.anycheckclient.beans.UserInfo;
import com.galvevio.anycheckclient.config.anycheckclientApplication;

/**
 * 体脂秤数据的解析与打包
 */
public class Utils {

	/**
	 * 只有体重的数据：d0低4位为小数位数，d1~d4为体重
	 */
	public static float paraseWeight(byte[] data) {
		int acc = data[0] & 0x0F;
		// The value is a big-endian 32-bit number; the long cast keeps a high byte of 0x80 or more
		// from turning it negative. With acc 2 and bytes 00 00 1B 58, 7000 becomes 70.0.
		long value = ((long) (data[1] & 0xff) << 24) | ((data[2] & 0xff) << 16)
				| ((data[3] & 0xff) << 8) | (data[4] & 0xff);
		return (float) (value / Math.pow(10, acc));
	}

	/**
	 * 当前登录用户的身高、性别、年龄
	 */
	public static UserInfo getCurrentUserInfo() {
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		UserInfo info = new UserInfo();
		info.mUserName = app.username;
		// Height is parsed as a float and truncated, so "172.6" gives 172; the birth year is the
		// current year minus age, and packageDownData reverses this.
		info.mHeight = (int) Float.parseFloat(app.height);
		info.mGender = (byte) ("female".equals(app.sex) ? 1 : 0);
		info.mBirth = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - app.age);
		info.mBodyInfo = new BodyInfo();
		return info;
	}

	/**
	 * 完整的测量数据：
	 * 01 性别 年龄 身高 体重(2) 脂肪(2) 水分(2) 骨量(2) 肌肉(2) 内脏脂肪 卡路里(2) BMI(2) ...
	 */
	public static UserInfo decodeUpdata(byte[] data, UserInfo userInfo) {
		BodyInfo body = userInfo.mBodyInfo;
		// Weight is big-endian tenths: bytes 02 BC give 700, which is 70.0 kg.
		float weight = ((data[4] & 0xff) * 256 + (data[5] & 0xff)) / 10.0f;
		body.mWeight = String.valueOf(weight);
		// 0xFF in either fat byte means the packet has no body composition; those fields become
		// empty strings and only weight and BMI are set.
		if ((data[6] & 0xff) == 0xff || (data[7] & 0xff) == 0xff) {
			body.mFat = "";
			body.mWater = "";
			body.mBone = "";
			body.mMuscle = "";
			body.mVisceralFat = "";
			body.mCalorie = "";
		} else {
			body.mFat = String.valueOf(((data[6] & 0xff) * 256 + (data[7] & 0xff)) / 10.0f);
			body.mWater = String.valueOf(((data[8] & 0xff) * 256 + (data[9] & 0xff)) / 10.0f);
			body.mBone = String.valueOf(((data[10] & 0xff) * 256 + (data[11] & 0xff)) / 10.0f);
			body.mMuscle = String.valueOf(((data[12] & 0xff) * 256 + (data[13] & 0xff)) / 10.0f);
			body.mVisceralFat = String.valueOf(data[14] & 0xff);
			body.mCalorie = String.valueOf((data[15] & 0xff) * 256 + (data[16] & 0xff));
		}
		// Weight in kg over height in metres squared, with height given in cm: 70.0 kg at 175 cm
		// gives 700000 / 30625 = 22.857, stored as "22.9".
		double bmi = weight * 10000.0 / (userInfo.mHeight * userInfo.mHeight);
		body.mBmi = new BigDecimal(bmi).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		return userInfo;
	}

	/**
	 * 下发给秤的用户信息：10 用户号 性别 年龄 身高
	 */
	public static byte[] packageDownData(UserInfo userInfo) {
		int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userInfo.mBirth);
		// Each field is narrowed to its low byte.
		return new byte[] { 0x10, (byte) userInfo.mUserId, userInfo.mGender, (byte) age,
				(byte) userInfo.mHeight };
	}
}
