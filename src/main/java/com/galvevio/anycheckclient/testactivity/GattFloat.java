/*
 * Both decoders read little-endian bytes starting at offset and return the mantissa times ten to
 * the signed exponent.
 */
package com.galvevio.anycheckclient.testactivity;

/**
 * 蓝牙标准特征值里的 IEEE-11073 数值（小端），体温、血糖、血压测量页共用
 */
class GattFloat {

	/** SFLOAT：低 12 位有符号尾数，高 4 位有符号指数 */
	static double sfloat(byte[] data, int offset) {
		// Example: bytes 0x72, 0xF1 give raw 0xF172, mantissa 370 and exponent 15 − 16 = −1, so
		// 37.0.
		int raw = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
		int mantissa = raw & 0x0fff;
		if (mantissa >= 0x0800) {
			mantissa -= 0x1000;
		}
		int exponent = raw >> 12;
		if (exponent >= 8) {
			exponent -= 16;
		}
		return mantissa * Math.pow(10, exponent);
	}

	/** FLOAT：低 24 位有符号尾数，高 8 位有符号指数 */
	static double float32(byte[] data, int offset) {
		// Byte offset+2 is left unmasked, so its sign extends into the 24-bit mantissa; the
		// exponent byte is signed too.
		int mantissa = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
				| data[offset + 2] << 16;
		return mantissa * Math.pow(10, data[offset + 3]);
	}
}
