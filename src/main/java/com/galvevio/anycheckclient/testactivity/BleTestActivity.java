/*
 * Shared base for the Bluetooth LE measuring screens. A subclass calls initBle from onCreate;
 * initBle builds the page, binds BluetoothLeService, registers for its GATT broadcasts and starts
 * a scan. A scan hit whose name is in deviceNames stops the scan and asks the service to connect.
 * The GATT broadcasts then show the connected panel, turn on notifications for the given service
 * and characteristic, and pass each data packet to the subclass's onData. The subclass parses the
 * packet and calls measured, which unlocks the commit button that leads to submit and usually
 * post.
 */
package com.galvevio.anycheckclient.testactivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.services.BluetoothLeService;
import com.galvevio.anycheckclient.tools.DateFormatUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 蓝牙 BLE 测量页（体温、血糖、血压）共用：扫描设备、连接 BluetoothLeService、打开标准特征值通知、提交结果
 */
abstract class BleTestActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Scan length in milliseconds: scanTimeout runs 10 seconds after each scan starts.
	 */
	private final static long SCAN_PERIOD = 10000L;

	ObjectAnimator valueAnimator;
	private RelativeLayout RLconnecting, RLconnected, RLconnecfail;
	private LinearLayout RLtestok;
	private TextView measureStatusTv, measureTimeTv;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
	private Handler handler = new Handler();
	/**
	 * True only while a scan started by scanLeDevice(true) runs; the scan callback checks it so
	 * that results delivered after stopping are ignored.
	 */
	private boolean mScanning;
	/**
	 * Set and cleared by the GATT broadcasts; scanTimeout reads it to choose whether to show the
	 * failure panel.
	 */
	private boolean mConnected;
	/**
	 * Set by measured; until then the commit button only shows a toast.
	 */
	private boolean isMeasureFinish;
	/**
	 * Timestamp set by measured, which the subclass submit methods send as the record's create
	 * time.
	 */
	protected String measureTime;
	private String serviceUuid, charUuid;
	private List<String> deviceNames;
	private Class<?> manualActivity;

	/** 设备数据到达：解析并显示，然后调用 measured() */
	protected abstract void onData(byte[] data);

	/** 测量完成后提交 */
	protected abstract void submit();

	/**
	 * Must run from the subclass onCreate after super.onCreate. requestWindowFeature has to come
	 * before setContentView, and the subclass looks up its own views only after this call.
	 * deviceNames lists the advertised names the scan accepts.
	 */
	void initBle(int layout, String title, String serviceUuid, String charUuid, Class<?> manualActivity,
			String... deviceNames) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		this.serviceUuid = serviceUuid;
		this.charUuid = charUuid;
		this.manualActivity = manualActivity;
		this.deviceNames = Arrays.asList(deviceNames);
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.tvTitlebar_title)).setText(title);
		ImageView ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar.findViewById(R.id.btnTitlebar_confirm).setVisibility(View.GONE);
		RLconnecting = (RelativeLayout) findViewById(R.id.RLconnecting);
		RLconnected = (RelativeLayout) findViewById(R.id.RLconnected);
		RLconnecfail = (RelativeLayout) findViewById(R.id.RLconnecfail);
		RLtestok = (LinearLayout) findViewById(R.id.RLtestok);
		findViewById(R.id.tvR_connecting).setOnClickListener(this);
		findViewById(R.id.tvR_connectfail).setOnClickListener(this);
		findViewById(R.id.retest).setOnClickListener(this);
		findViewById(R.id.btn_measure_commit).setOnClickListener(this);
		measureStatusTv = (TextView) findViewById(R.id.tv_measure_status);
		measureTimeTv = (TextView) findViewById(R.id.tv_measure_time);
		// Slides the connecting image 150 px to the right in 1.3-second cycles, up to 800 repeats;
		// the animation is ended on connect, on timeout and in onDestroy.
		valueAnimator = ObjectAnimator.ofFloat(findViewById(R.id.imageM_connecting), "translationX", 0, 150);
		valueAnimator.setDuration(1300);
		valueAnimator.setRepeatCount(800);
		valueAnimator.start();

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		// Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
		// runs.
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		// These action strings, and the extra key read in the receiver, must equal the ones
		// BluetoothLeService broadcasts, or no events arrive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		registerReceiver(mGattUpdateReceiver, intentFilter);
		scanLeDevice(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_measure_commit:
			if (!isMeasureFinish) {
				toast("请测量完之后再提交");
				return;
			}
			submit();
			break;
		case R.id.tvR_connecting:
		case R.id.tvR_connectfail:
			// The connecting and failure panels both offer the manual entry screen given to
			// initBle, which replaces this page.
			startActivity(new Intent(this, manualActivity));
			finish();
			break;
		case R.id.retest:
			// Retry shows the connecting panel again, restarts the animation and starts a fresh
			// 10-second scan.
			showRL(1);
			valueAnimator.start();
			scanLeDevice(true);
			break;
		default:
			break;
		}
	}

	/** 显示测量完成 */
	void measured() {
		// Records when the reading arrived, which submit later sends, then switches to the result
		// panel.
		measureTime = DateFormatUtil.getNowtime();
		isMeasureFinish = true;
		measureStatusTv.setText("测量完成");
		measureTimeTv.setText(measureTime);
		showRL(4);
	}

	/** 提交测量数据，成功后带 resultobj 打开建议页 */
	void post(String url, Object obj, final Type resultType, final Class<?> adviceActivity) {
		showMyDialog(true, 0);
		RequstClient2.post(getApplicationContext(), url, new Gson().toJson(obj), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				showMyDialog(false, 0);
				// resultType must describe AllResult with a Serializable payload, because data
				// goes into the intent as the resultobj extra that the advice pages read with
				// getSerializableExtra.
				AllResult<Serializable> resultObj = new Gson().fromJson(new String(responseBody), resultType);
				if (resultObj.result) {
					Intent intent = new Intent(BleTestActivity.this, adviceActivity);
					intent.putExtra("resultobj", resultObj.data);
					startActivity(intent);
					finish();
				} else {
					toast(resultObj.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showMyDialog(false, 0);
				toast("提交数据失败，请检查网络或者服务器出错");
			}
		});
	}

	/** 1 正在连接 2 已连接 3 连接失败 4 测量结果 */
	void showRL(int which) {
		// Values 1 to 4 each leave exactly one panel visible; any other value hides all four.
		RLconnecting.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
		RLconnected.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
		RLconnecfail.setVisibility(which == 3 ? View.VISIBLE : View.GONE);
		RLtestok.setVisibility(which == 4 ? View.VISIBLE : View.GONE);
	}

	private void scanLeDevice(boolean enable) {
		mScanning = enable;
		if (enable) {
			// Removing the old timeout first keeps only one pending, so a retry gets its full 10
			// seconds instead of being cut short by an earlier timeout.
			handler.removeCallbacks(scanTimeout);
			handler.postDelayed(scanTimeout, SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/** 10 秒内未连上设备则显示连接失败 */
	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			// If a device connected before the timeout, the connected panel stays; otherwise the
			// failure panel replaces the connecting one.
			scanLeDevice(false);
			valueAnimator.end();
			if (!mConnected) {
				showRL(3);
			}
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The callback may arrive off the UI thread, so the check runs on it; after
					// the first matching device stops the scan, mScanning turns away repeat hits.
					if (mScanning && deviceNames.contains(device.getName())) {
						scanLeDevice(false);
						if (mBluetoothLeService != null) {
							mBluetoothLeService.connect(device.getAddress());
						}
					}
				}
			});
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			mBluetoothLeService.initialize();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				valueAnimator.end();
				showRL(2);
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// Looks up the characteristic named in initBle. Enabling its notification makes
				// the device push readings, which arrive as data broadcasts. If the characteristic
				// is absent, no readings come.
				BluetoothGattCharacteristic c = mBluetoothLeService.getCharacteristic(serviceUuid, charUuid);
				if (c != null) {
					mBluetoothLeService.setCharacteristicNotification(c, true);
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// Raw bytes go to the subclass and may be null if the extra is missing; the
				// subclass parsers check for that.
				onData(intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout keeps it from touching views after destruction; the scan,
		// the receiver, the GATT connection and the binding are then released in turn.
		handler.removeCallbacks(scanTimeout);
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		unregisterReceiver(mGattUpdateReceiver);
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
		}
		unbindService(mServiceConnection);
		valueAnimator.end();
	}
}
