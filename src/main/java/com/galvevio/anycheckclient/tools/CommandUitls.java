/*
 * Builds fixed command byte frames for an external device and decodes a 20-byte measurement reply
 * into a MeasuredData, with helpers for date text, two-byte integer decoding and pound-to-kilogram
 * conversion. askBodyCompCmd and askSinoCompCmd put person, height and age into a template and
 * then recompute its last byte as an XOR checksum. getMeasuredData reads the reply fields in wire
 * order, decodes each two-byte pair with hBytesToShort, and stamps the record with the current
 * time through getDateAndTimeString.
 */
package com.galvevio.anycheckclient.tools;

import com.galvevio.anycheckclient.beans.MeasuredData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommandUitls {

	/**
	 * Each call returns a new array, so a caller that changes the bytes does not affect later
	 * calls; the other fixed command methods work the same way.
	 */
	public static byte[] getEcho() {
		return new byte[] { '$', 'P', 'C', 'L', 0x01, 0, 0, 0, 0, 0,
				(byte) 0xe0 };
	}

	protected static byte[] getOpenedFunction() {
		return new byte[] { '$', 'P', 'C', 'L', 0x40, 0, 0, 0, 0, 0,
				(byte) 0x1f };
	}

	protected static byte[] getFunction() {
		return new byte[] { '$', 'P', 'C', 'L', 0x30, 0, 0, 0, 0, 0,
				(byte) 0x0f };
	}

	protected static byte[] getData() {
		return new byte[] { '$', 'P', 'C', 'L', 0x41, 0, 0, 0, 0x04,
				0x00, 0x00, 0x01, 0x00, 0x0c, 0x31 };
	}

	public static byte[] sendACK() {
		return new byte[] { (byte) 0xA5, (byte) 0x55, 0x01, 0x00,
				(byte) 0xA2 };
	}

	protected static byte[] sendNAK() {
		return new byte[] { (byte) 0xA5, (byte) 0x55, 0x01, 0x01,
				(byte) 0xFC };
	}

	protected static byte[] sendREJ() {
		return new byte[] { (byte) 0xA5, (byte) 0x55, 0x01, 0x02, 0x1E };
	}

	public static byte[] sendRACK() {
		return new byte[] { (byte) 0xA5, (byte) 0xAA, 0x02,
				(byte) 0xA7, 0x00, (byte) 0x9C };
	}

	public static byte[] askO2CmdVersion() {
		return new byte[] { (byte) 0xAA, 0x55, 0x0F, 0x02,
				(byte) 0x83, 0x77 };
	}

	public static byte[] askO2CmdSlaveOn() {
		return new byte[] { (byte) 0xAA, 0x55, 0x0F, 0x03,
				(byte) 0x84, 0x01, 0x68 };
	}

	public static byte[] askO2CmdWaveOn() {
		return new byte[] { (byte) 0xAA, 0x55, 0x0F, 0x03,
				(byte) 0x85, 0x01, 0x24 };
	}

	public static byte[] askO2CmdHeadOn() {
		return new byte[] { (byte) 0xAA, 0x55, 0x0F, 0x03, 0x00, 0x02,
				0x16 };
	}

	public static byte[] askO2CmdHeartbeatOn() {
		return new byte[] { (byte) 0xAA, 0x55, 0x0F, 0x03,
				(byte) 0x80, 0x02, 0x39 };
	}

	/**
	 * Writes person, height and age into indexes 2, 4 and 5; each int is cast to a byte, so only
	 * its low 8 bits are sent, e.g. an age of 300 goes out as 44.
	 */
	public static byte[] askBodyCompCmd(int person, int age, int high) {

		byte[] data = new byte[] { (byte) 0xFE, 0x01, 0x01, 0x00, (byte) 0xAA,
				0x17, 0x01, 0x00 };
		data[2] = (byte) person;
		data[4] = (byte) high;
		data[5] = (byte) age;

		// last byte is the XOR checksum of bytes 1..6
		for (int i = 1; i < (data.length - 1); i++) {
			// data[7] starts at 0 and takes in indexes 1 to 6; with the template values unchanged
			// that is 0x01^0x01^0x00^0xAA^0x17^0x01 = 0xBC.
			data[7] = (byte) (data[7] ^ data[i]);
		}

		return data;
	}

	public static byte[] closeBodyCompCmd() {

		return new byte[] { (byte) 0xFD, 0x35, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x35 };

	}

	/**
	 * Uses the same template and checksum rule as askBodyCompCmd, so both return identical bytes
	 * for identical arguments.
	 */
	public static byte[] askSinoCompCmd(int person, int age, int high) {

		byte[] data = new byte[] { (byte) 0xFE, 0x01, 0x01, 0x00, (byte) 0xAA,
				0x17, 0x01, 0x00 };
		data[2] = (byte) person;
		data[4] = (byte) high;
		data[5] = (byte) age;

		for (int i = 1; i < (data.length - 1); i++) {
			data[7] = (byte) (data[7] ^ data[i]);
		}

		return data;
	}

	public static byte[] askSinoCmd() {
		return new byte[] { 'S', 'N', 0x08, 0x00, 0x04, 0x01, 'S', 'I',
				'N', 'O', 'F' };
	}

	public static byte[] askSinoHisCmd() {
		return new byte[] { 'S', 'N', 0x06, 0x00, 0x04, 0x05, 0x00,
				0x00, 0x0D };
	}

	public static byte[] askSinoNowCmd() {
		return new byte[] { 'S', 'N', 0x06, 0x00, 0x04, 0x04, 0x00,
				0x00, 0x0E };
	}

	/**
	 * Returns null unless data holds exactly 20 bytes; byte 0 is skipped and the other 19 are read
	 * in order as four single bytes, then seven big-endian pairs with one more single byte at
	 * index 7 after the first pair, ending at index 19.
	 */
	public static MeasuredData getMeasuredData(byte[] data) {
		MeasuredData mData = null;

		if (data != null && data.length == 20) {
			mData = new MeasuredData();
			// fields start after the first byte
			int startLocation = 1;
			// userID and gender keep the signed byte value (-128 to 127), while age and height are
			// masked to 0 to 255.
			mData.userID = data[startLocation++];

			mData.gender = data[startLocation++];

			mData.age = data[startLocation++] & 0xFF;

			mData.height = data[startLocation++] & 0xFF;

			int weight = hBytesToShort(new byte[] { data[startLocation++],
				data[startLocation++] });

			boolean wu = data[startLocation++] == 0;
			
            // Most pairs are in tenths: raw bytes 0x02 0x9E give 2*256+158 = 670, which is stored
            // as "67.0"; calories below is kept unscaled.
            mData.weight = weight / 10f + "";
			int fat = hBytesToShort(new byte[] { data[startLocation++],
					data[startLocation++] });
			mData.fat = fat / 10f + "";

			int water = hBytesToShort(new byte[] { data[startLocation++],
					data[startLocation++] });
			mData.water = water / 10f + "";

			int muscle = hBytesToShort(new byte[] { data[startLocation++],
					data[startLocation++] });
			mData.muscle = muscle / 10f + "";

			int bone = hBytesToShort(new byte[] { data[startLocation++],
					data[startLocation++] });
			mData.bone = bone / 10f + "";

			int calories = hBytesToShort(new byte[] { data[startLocation++],
					data[startLocation++] });
			mData.calories = calories + "";

			int bmi = hBytesToShort(new byte[] { data[startLocation++],
					data[startLocation++] });
			mData.BMI = bmi / 10f + "";

			// The timestamp is the moment of parsing on this side, not a value taken from the
			// frame.
			mData.date = getDateAndTimeString(new Date(System
					.currentTimeMillis()));

		}

		return mData;
	}

	public static String getDateAndTimeString(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A new formatter is made on each call; any exception it throws, such as one for an invalid
	 * pattern, is swallowed and null is returned.
	 */
	public static String formatDate(Date date, String pattern) {
		String result = null;
		try {
			result = new SimpleDateFormat(pattern).format(date);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Needs at least two elements; because the high byte stays signed, results range from -32768
	 * to 32767, e.g. 0xFF 0xFE gives -1*256+254 = -2, while 0x01 0x2C gives 300.
	 */
	public static int hBytesToShort(byte[] b) {
		// high byte is taken as signed, low byte as unsigned
		int hi = b[0];
		int low = (b[1] >= 0) ? b[1] : 256 + b[1];
		return (hi * 256 + low);
	}

	/** 磅 转公斤 */
	public static float lbToKg(float value) {
		// Uses 0.45359 kg per pound, e.g. 100 lb gives about 45.359 kg.
		return value * 0.45359F;
	}

}
