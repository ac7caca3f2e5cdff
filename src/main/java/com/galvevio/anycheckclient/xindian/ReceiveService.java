/*
 * Background service that drives MyBluetoooth from app broadcasts and relays its progress. Each
 * Handler message is rebroadcast as state_change carrying the state's name, and on CONNECTED the
 * socket streams are handed to StaticReceive to start parsing. A link lost while reading comes
 * back as the disconnect broadcast, which stops reading and closes the socket. onBind returns
 * null, so the service is driven only through broadcasts.
 */
package com.galvevio.anycheckclient.xindian;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;

/**
 * 经典蓝牙后台服务：接收 startDiscovery / stopDiscovery / disconnect / userexit 广播，
 * 把 MyBluetoooth 的状态以 "state_change"(arg1) 广播出去，连接成功后开始接收数据。
 */
public class ReceiveService extends Service {

	/**
	 * The names follow MyBluetoooth's codes 0 to 6 in order, since msg.what is used as the index.
	 */
	private static final String[] STATES = { "OPENING", "DISCOVERYING", "CONNECTING", "CONNECTED",
			"CONNECTFILE", "OPENINGFILE", "DISCOVERYED" };

	private MyBluetoooth mBluetooth;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// mHandler is a field initialiser, so it already exists when onCreate passes it on.
		mBluetooth = new MyBluetoooth(this, mHandler);
		IntentFilter filter = new IntentFilter("startDiscovery");
		filter.addAction("stopDiscovery");
		filter.addAction("disconnect");
		filter.addAction("userexit");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(receiver, filter);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MyBluetoooth.CONNECTED) {
				BluetoothSocket s = MyBluetoooth.bluSocket;
				try {
					// The device name lets StaticReceive choose between its SpO2 parser and its
					// ECG parser.
					StaticReceive.startReceive(ReceiveService.this, MyBluetoooth.getConDevice().getName(),
							s.getInputStream(), s.getOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Broadcast for every message, CONNECTED included, after reading has been started.
			sendBroadcast(new Intent("state_change").putExtra("arg1", STATES[msg.what]));
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("startDiscovery")) {
				// 重新测量时先断开旧连接
				if (MyBluetoooth.isConnected) {
					disconnect();
				}
				// The device index defaults to 0 when the extra is missing.
				mBluetooth.startDiscovery(intent.getIntExtra("device", 0));
			} else if (action.equals("stopDiscovery")) {
				mBluetooth.stopDiscovery();
			} else if (action.equals("disconnect") || action.equals("userexit")) {
				disconnect();
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Only the switch to off is passed on, as bluetooth_off.
				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
					sendBroadcast(new Intent("bluetooth_off"));
				}
			}
		}
	};

	private void disconnect() {
		// Reading stops first, because StopReceive sets the reader's stop flag before closing its
		// stream, so the read failure that follows does not broadcast disconnect again. The socket
		// and statics are reset afterwards.
		StaticReceive.StopReceive();
		mBluetooth.disConnected();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops new commands from arriving while the service shuts down.
		unregisterReceiver(receiver);
		mBluetooth.stopDiscovery();
		disconnect();
	}
}
