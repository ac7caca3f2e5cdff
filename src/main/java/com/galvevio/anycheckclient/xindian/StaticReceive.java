/*
 * Parses a connected device's byte stream on a ReadThread, turning frames into Handler messages
 * and queued ECG samples. startReceive replaces any running reader; it uses the SpO2 parser when
 * the device name equals AnyCheckClientConfig.xueyang2 and the ECG parser otherwise. Because
 * startReceive calls StopReceive, which clears the handler, setmHandler must be called after it or
 * nothing is delivered. Frames with a bad CRC or a payload that is too short are skipped, and the
 * parsers resynchronise one byte at a time. The static pause flag and the handler gate both
 * messages and samples.
 */
package com.galvevio.anycheckclient.xindian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.tools.CommandUitls;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 读取设备数据流，解析成帧后发给 setmHandler 设置的 Handler（设置前的消息丢弃）。
 *
 * 心电 PC80B：A5 | op | len | payload[len] | crc8，crc8 覆盖 A5..payload。
 *   0x55 传输模式请求：devType, 模式字节(bit0 1=连续, bit7 滤波), 12 字节序列号 → 回 ACK，msg 521 arg1 7
 *   0xAA 连续数据：seq, 25 个 u16 小端采样(12 位, 基线 2048), hr, volLo, 字节(bit0-3 volHi, bit4-6 增益,
 *        bit7 导联脱落)；1 字节 payload = 停止 → msg 521 arg1 5；停止和 seq%64==0 时回 A5 AA 02 seq 00 crc
 *   0xDD 快速 30 秒：[0]seq [1]x [2]bit4-6 增益 [3]bit0-3 阶段(1 准备/2 测量/3 分析/4 结果/5 停止)
 *        [4]hr [5]bit0-2 数据类型(1 心电/2 结果) bit7 导联脱落 [6..55] 25 个采样；
 *        结果帧(阶段 4, 类型 2)的结果码在 payload[6]（数据区第一个字节）：00-0F, FF = 信号差
 *   0xFF 心跳：[0] 电量 0..3
 * 血氧 PC-60NW-1：AA 55 0F len cmd data crc8，len = cmd + data + crc 的字节数，crc8 覆盖 AA..data。
 *   cmd 0x01 参数：SpO2(%), PR 低字节, PR 高字节, PI(×10), 状态 → SPO2_PARA arg1 = SpO2, arg2 = 脉率
 *   cmd 0x02 波形：n 个无符号采样字节 → 每个采样一条 SPO2_WAVE, arg1 = 采样
 */
public class StaticReceive {

	public static final int SPO2_PARA = 0x203;
	public static final int SPO2_WAVE = 0x204;
	public static final int ECG_STATUS = 0x209;

	/** 待画的心电采样（12 位原始值） */
	public static final List<Integer> DRAWDATA = Collections.synchronizedList(new LinkedList<Integer>());

	private static volatile Handler mHandler;
	private static volatile boolean pause = false;
	private static ReadThread mThread;
	/**
	 * The last battery level from a 0xFF heartbeat, 0 until one arrives; it is copied into later
	 * ECG status bundles.
	 */
	private static int nPower = 0;

	public static void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public static void Pause() {
		pause = true;
	}

	public static void Continue() {
		pause = false;
	}

	public static synchronized void startReceive(Context ctx, String name, InputStream in, OutputStream out) {
		// Any previous reader is stopped first, which also drops the handler and any queued
		// samples.
		StopReceive();
		mThread = new ReadThread(ctx, name, in, out);
		mThread.start();
	}

	public static synchronized void StopReceive() {
		if (mThread != null) {
			// The flag is set before the stream is closed, so the reader, woken by the resulting
			// read failure, sees it and does not broadcast disconnect.
			mThread.stop = true;
			try {
				mThread.in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
		mHandler = null;
		DRAWDATA.clear();
	}

	private static void send(int what, int arg1, int arg2, Object obj, Bundle data) {
		// The handler is read once, so a concurrent StopReceive cannot null it between the check
		// and obtainMessage.
		Handler h = mHandler;
		if (h == null || pause) {
			return;
		}
		Message msg = h.obtainMessage(what, arg1, arg2, obj);
		if (data != null) {
			msg.setData(data);
		}
		msg.sendToTarget();
	}

	private static void addSamples(byte[] p, int off) {
		// Samples are queued only while a handler is set and not paused, so nothing piles up
		// otherwise.
		if (mHandler == null || pause) {
			return;
		}
		for (int i = 0; i < 25; i++) {
			// Each sample is a little-endian pair masked to 12 bits; for example, bytes 0x34 and
			// 0xF8 give 0xF834 & 0x0FFF = 0x834 = 2100.
			DRAWDATA.add(((p[off + 2 * i] & 0xFF) | (p[off + 2 * i + 1] & 0xFF) << 8) & 0x0FFF);
		}
	}

	/** CRC-8 Dallas/Maxim：反射多项式 0x8C，初值 0 */
	static int crc8(byte[] b, int off, int len) {
		// An empty range leaves the initial value, so the result is 0.
		int crc = 0;
		for (int i = off; i < off + len; i++) {
			crc ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
			}
		}
		return crc;
	}

	private static class ReadThread extends Thread {
		private Context ctx;
		private boolean spo2;
		private DataInputStream in;
		private OutputStream out;
		private volatile boolean stop = false;

		ReadThread(Context ctx, String name, InputStream in, OutputStream out) {
			this.ctx = ctx;
			this.spo2 = AnyCheckClientConfig.xueyang2.equals(name);
			this.in = new DataInputStream(in);
			this.out = out;
		}

		@Override
		public void run() {
			try {
				// Each pass reads either one frame or, on a header mismatch, a single byte.
				while (!stop) {
					if (spo2) {
						readSpo2();
					} else {
						readEcg();
					}
				}
			} catch (IOException e) {
				// 连接断开或已停止
			}
			// End of stream or a closed stream raises IOException and ends the loop. Only when
			// stop was not set, meaning the link dropped on its own, is disconnect broadcast so
			// that ReceiveService shuts the connection down.
			if (!stop) {
				ctx.sendBroadcast(new Intent("disconnect"));
			}
		}

		private void readEcg() throws IOException {
			// Any byte other than 0xA5 is dropped, and the next call tries the following byte.
			if (in.readUnsignedByte() != 0xA5) {
				return;
			}
			int op = in.readUnsignedByte();
			int len = in.readUnsignedByte();
			// The whole frame is rebuilt so the CRC can cover header and payload. For example, len
			// 54 gives a 58-byte frame whose CRC over bytes 0..56 is compared with byte 57.
			byte[] f = new byte[len + 4];
			f[0] = (byte) 0xA5;
			f[1] = (byte) op;
			f[2] = (byte) len;
			in.readFully(f, 3, len + 1);
			// Empty payloads are dropped too, since every handled op reads p[0].
			if (len == 0 || crc8(f, 0, len + 3) != (f[len + 3] & 0xFF)) {
				return;
			}
			byte[] p = new byte[len];
			System.arraycopy(f, 3, p, 0, len);
			switch (op) {
			case 0x55:
				if (len < 2) {
					break;
				}
				// Bit 0 selects the reply: 0 is answered with CommandUitls.sendACK(), and 1 with
				// the frame A5 55 01 01 plus CRC.
				int transType = p[1] & 0x01;
				write(transType == 0 ? CommandUitls.sendACK() : frame(0x55, 0x01));
				// arg2 is bit 7 of the mode byte (0 or 1), and obj is the mode bit.
				send(ECG_STATUS, 7, (p[1] & 0x80) >> 7, Integer.valueOf(transType), null);
				break;
			case 0xAA:
				// The reply goes out before the length check, so a one-byte frame is answered too.
				// Otherwise, frames whose seq is 0, 64, 128 or 192 are answered.
				if (len == 1 || (p[0] & 0xFF) % 64 == 0) {
					write(frame(0xAA, p[0] & 0xFF, 0));
				}
				// 54 bytes are needed: seq, 50 sample bytes at 1..50, heart rate at 51, volLo at
				// 52 and flags at 53.
				if (len < 54) {
					break;
				}
				addSamples(p, 1);
				Bundle b = new Bundle();
				b.putBoolean("bLeadoff", (p[53] & 0x80) != 0);
				b.putInt("nTransMode", 1);
				b.putInt("nHR", p[51] & 0xFF);
				b.putInt("nPower", nPower);
				// The mask keeps only the three gain bits, dropping any sign bits the signed shift
				// brings in.
				b.putInt("nGain", (p[53] >> 4) & 0x07);
				send(ECG_STATUS, 5, 0, null, b);
				break;
			case 0xDD:
				// fastFrame reads up to p[6].
				if (len < 7) {
					break;
				}
				fastFrame(p, len);
				break;
			case 0xFF:
				// The level is only stored for later bundles; a heartbeat sends no message.
				nPower = p[0] & 0x03;
				break;
			default:
				break;
			}
		}

		private void fastFrame(byte[] p, int len) {
			// Messages come only from stages 1 and 2 and from the result frame (stage 4, type 2);
			// every other stage is ignored.
			int stage = p[3] & 0x0F;
			int type = p[5] & 0x07;
			boolean leadoff = (p[5] & 0x80) != 0;
			int gain = (p[2] >> 4) & 0x07;
			int hr = p[4] & 0xFF;
			Bundle b = new Bundle();
			if (stage == 1 || stage == 2) {
				// Samples at p[6..55] are queued only for ECG-type frames long enough to hold all
				// 25.
				if (type == 1 && len >= 56) {
					addSamples(p, 6);
				}
				b.putBoolean("bLeadoff", leadoff);
				b.putInt("nGain", gain);
				if (stage == 2) {
					b.putInt("nTransMode", 0);
					b.putInt("nHR", hr);
					b.putInt("nPower", nPower);
				}
				// arg1 is 4 while preparing and 5 while measuring, the same 5 that continuous data
				// uses.
				send(ECG_STATUS, stage == 1 ? 4 : 5, 0, null, b);
			} else if (stage == 4 && type == 2) {
				int code = p[6] & 0xFF;
				b.putInt("nTransMode", 0);
				// 设备结果码 0xFF(信号差) 对应 ecg_measureres 的第 16 项
				b.putInt("nResult", code == 0xFF ? 16 : code);
				b.putInt("nHR", hr);
				// The timestamp is the phone's local time when the result arrived.
				b.putString("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				send(ECG_STATUS, 6, 0, null, b);
			}
		}

		private void readSpo2() throws IOException {
			if (in.readUnsignedByte() != 0xAA || in.readUnsignedByte() != 0x55
					|| in.readUnsignedByte() != 0x0F) {
				return;
			}
			int len = in.readUnsignedByte();
			// len counts cmd, data and CRC, so at least cmd and CRC must be present.
			if (len < 2) {
				return;
			}
			byte[] f = new byte[len + 4];
			f[0] = (byte) 0xAA;
			f[1] = 0x55;
			f[2] = 0x0F;
			f[3] = (byte) len;
			// The len bytes land at f[4..len+3], with the CRC last. For example, a parameter frame
			// with len 7 is 11 bytes: cmd at 4, SpO2 at 5, pulse rate at 6-7, PI and status at
			// 8-9, CRC at 10.
			in.readFully(f, 4, len);
			if (crc8(f, 0, len + 3) != (f[len + 3] & 0xFF)) {
				return;
			}
			int cmd = f[4] & 0xFF;
			if (cmd == 0x01 && len >= 7) {
				// The pulse rate is little-endian, so bytes 0x48 and 0x00 give 72.
				send(SPO2_PARA, f[5] & 0xFF, (f[6] & 0xFF) | (f[7] & 0xFF) << 8, null, null);
			} else if (cmd == 0x02) {
				// Wave data spans f[5] to f[len+2], one message per byte, so len 7 carries 5
				// samples.
				for (int i = 5; i < len + 3; i++) {
					send(SPO2_WAVE, f[i] & 0xFF, 0, null, null);
				}
			}
		}

		/** A5 | op | len | payload | crc8 */
		private byte[] frame(int op, int... payload) {
			// For example, frame(0xAA, 17, 0) gives A5 AA 02 11 00 followed by the CRC of those
			// five bytes.
			byte[] f = new byte[payload.length + 4];
			f[0] = (byte) 0xA5;
			f[1] = (byte) op;
			f[2] = (byte) payload.length;
			for (int i = 0; i < payload.length; i++) {
				f[3 + i] = (byte) payload[i];
			}
			f[f.length - 1] = (byte) crc8(f, 0, f.length - 1);
			return f;
		}

		private void write(byte[] b) {
			try {
				out.write(b);
				out.flush();
			} catch (IOException e) {
				// A failed reply is only logged, and reading carries on.
				e.printStackTrace();
			}
		}
	}
}
