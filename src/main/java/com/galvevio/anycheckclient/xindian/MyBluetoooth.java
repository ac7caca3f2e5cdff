/*
 * Turns the adapter on if needed, finds the named device among bonded devices or by discovery, and
 * connects an RFCOMM socket to it on a background thread. Progress goes to the Handler as the what
 * codes declared here. The connection itself is kept in static fields (bluSocket, conDevice,
 * isConnected, bluStatus) that other classes read after CONNECTED. bluStatus also gates the
 * discovery receiver, so only broadcasts that arrive while searching are acted on. stopDiscovery
 * undoes a search and its receiver, and disConnected closes the socket and resets the statics.
 */
package com.galvevio.anycheckclient.xindian;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.galvevio.anycheckclient.config.AnyCheckClientConfig;

import java.io.IOException;
import java.util.UUID;

/**
 * 经典蓝牙(SPP)的查找与连接。状态通过构造时传入的 Handler 以 what = OPENING … DISCOVERYED 报告。
 */
public class MyBluetoooth {

	public static final int OPENING = 0;
	public static final int DISCOVERYING = 1;
	public static final int CONNECTING = 2;
	public static final int CONNECTED = 3;
	public static final int CONNECTFILE = 4;
	public static final int OPENINGFILE = 5;
	public static final int DISCOVERYED = 6;

	/**
	 * The well-known Serial Port Profile service UUID, used to open the RFCOMM channel.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 设备名，按 startDiscovery 的参数取；1、2 没有调用方 */
	private static final String[] bluetoothArray = { AnyCheckClientConfig.xueyang2, null, null,
			AnyCheckClientConfig.xindian2 };

	/** 0 空闲, 1 查找中, 2 连接中, 3 已连接 */
	public static int bluStatus = 0;
	public static boolean isConnected = false;
	public static BluetoothSocket bluSocket;
	private static BluetoothDevice conDevice;

	private Context mContext;
	private Handler mHandler;
	private BluetoothAdapter mAdapter;
	private String mName;
	private boolean receiverOn = false;

	public MyBluetoooth(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static BluetoothDevice getConDevice() {
		return conDevice;
	}

	/**
	 * dev indexes bluetoothArray to pick the device name to look for.
	 */
	public void startDiscovery(final int dev) {
		if (mAdapter.isEnabled()) {
			find(dev);
			return;
		}
		send(OPENING);
		mAdapter.enable();
		new Thread() {
			public void run() {
				// 最多等 10 秒蓝牙打开
				for (int i = 0; i < 100 && !mAdapter.isEnabled(); i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (mAdapter.isEnabled()) {
					find(dev);
				} else {
					bluStatus = 0;
					send(OPENINGFILE);
				}
			}
		}.start();
	}

	/** 先找已配对的同名设备，没有再搜索 */
	private void find(int dev) {
		mName = bluetoothArray[dev];
		// A bonded device with the wanted name is connected straight away, skipping discovery.
		for (BluetoothDevice d : mAdapter.getBondedDevices()) {
			if (mName.equals(d.getName())) {
				connect(d);
				return;
			}
		}
		// receiverOn stops repeated searches from registering the same receiver twice, and tells
		// stopDiscovery whether there is a receiver to unregister.
		if (!receiverOn) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			mContext.registerReceiver(receiver, filter);
			receiverOn = true;
		}
		bluStatus = 1;
		send(DISCOVERYING);
		mAdapter.startDiscovery();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are acted on only while searching. Once connect sets status 2, further
			// found devices and the finished broadcast caused by cancelDiscovery are ignored, so
			// they cannot reset the status or report DISCOVERYED mid-connect.
			if (bluStatus != 1) {
				return;
			}
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (d != null && mName.equals(d.getName())) {
					connect(d);
				}
			} else {
				// The filter holds only ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so this branch
				// means the search ended without a match.
				bluStatus = 0;
				send(DISCOVERYED);
			}
		}
	};

	private void connect(final BluetoothDevice d) {
		bluStatus = 2;
		// Discovery is cancelled before connecting, whether it was found through bonding or
		// through a search.
		mAdapter.cancelDiscovery();
		send(CONNECTING);
		new Thread() {
			public void run() {
				try {
					BluetoothSocket s = d.createRfcommSocketToServiceRecord(SPP_UUID);
					// connect blocks, which is why this runs on its own thread; an IOException
					// means the link failed, and CONNECTFILE is sent.
					s.connect();
					// The statics are filled before CONNECTED is sent because the receiving
					// handler reads bluSocket and getConDevice as soon as it gets that message.
					bluSocket = s;
					conDevice = d;
					isConnected = true;
					bluStatus = 3;
					send(CONNECTED);
				} catch (IOException e) {
					bluStatus = 0;
					send(CONNECTFILE);
				}
			}
		}.start();
	}

	public void stopDiscovery() {
		if (mAdapter.isDiscovering()) {
			mAdapter.cancelDiscovery();
		}
		// Only a search in progress is reset; a connection being made or held keeps its status.
		if (bluStatus == 1) {
			bluStatus = 0;
		}
		if (receiverOn) {
			mContext.unregisterReceiver(receiver);
			receiverOn = false;
		}
	}

	public void disConnected() {
		if (bluSocket != null) {
			try {
				bluSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bluSocket = null;
		conDevice = null;
		isConnected = false;
		bluStatus = 0;
	}

	private void send(int what) {
		// Posts to the thread of the Handler passed in, so the worker threads above can report
		// through it.
		mHandler.obtainMessage(what).sendToTarget();
	}
}
