/*
 * Runs one body-fat measurement against a Bluetooth LE scale and submits the result. onCreate
 * first makes sure a height is stored, asking for one in InputHeightDialog if needed, and then
 * runs initView and initData. Those bind BluetoothLeService, start a 10-second filtered scan and
 * register a receiver for the service's GATT broadcasts. The first device found is connected;
 * after service discovery the weight characteristic is subscribed and read. Incoming frames are
 * parsed in onBleDataAvailable, which either writes user info back to the scale or shows a
 * finished result. The commit button posts the finished result as JSON and, on success, opens
 * AdviceTestFatActivity.
 */
package com.galvevio.anycheckclient.testactivity;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.FatSubmitResult;
import com.galvevio.anycheckclient.beans.SubmitFatObj;
import com.galvevio.anycheckclient.beans.UserInfo;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.services.BluetoothLeService;
import com.galvevio.anycheckclient.tools.Utils;
import com.galvevio.anycheckclient.views.RoundProgressBar;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.Header;

/**
 * Handles clicks for the commit, retest, manual-entry and connect-failure views through the single
 * onClick switch.
 */
public class TestFatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Slides the connecting image sideways. It is started in initView and on retest, and ended on
	 * connect, disconnect, scan timeout, manual switch and destroy.
	 */
	ObjectAnimator valueAnimator;
	
	/**
	 * Scan timeout in milliseconds; after 10 s the scan stops and, if no GATT connection was
	 * reported, the failure panel is shown.
	 */
	private final static long SCAN_PERIOD = 10000L;
	/**
	 * The three scan UUIDs are the standard Bluetooth SIG Generic Access (0x1800), Generic
	 * Attribute (0x1801) and Device Information (0x180A) services on the base UUID, passed to
	 * startLeScan as an advertising filter.
	 */
	private final static String SCAN_UUID_1800 = "00001800-0000-1000-8000-00805f9b34fb";
	private final static String SCAN_UUID_1801 = "00001801-0000-1000-8000-00805f9b34fb";
	private final static String SCAN_UUID_180a = "0000180a-0000-1000-8000-00805f9b34fb";
	/**
	 * After service discovery, this service UUID and the two characteristic UUIDs below are used
	 * to look up weightChar (notified and read) and fatChar (written with user info).
	 */
	private final static String SERVICE_UUID = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
	private final static String WEIGHT_UUID = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
	private final static String FAT_UUID = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";

	/**
	 * Four mutually exclusive panels; showRL makes exactly one of them visible.
	 */
	private RelativeLayout RLconnecting, RLconnected, RLconnecfail;
	private LinearLayout RLtestok;
	private RoundProgressBar mRoundProgressBar;
	private TextView tvinputbutton;
	private ImageView imageM_connecting;
	private TextView tvL_testok,
			 tvR_connectfail;
	private Button retest;
	private TextView measureStatusTv;
	private TextView measureTimeTv;
	private TextView weightTv;
	private TextView bmiTv;
	private TextView fatTv;
	private TextView calTv;
	private TextView waterTv;
	private Button commitBtn;
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private RelativeLayout titlebar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fattest);
		// The height must be non-empty here because the commit handler later parses it with
		// Double.valueOf.
		String height = anycheckclientApplication.getInstance().height;
		// When no height is stored, view and Bluetooth setup waits until the dialog's onConfirm
		// callback; otherwise it runs at once.
		if (TextUtils.isEmpty(height)) {
			dialog = new InputHeightDialog(TestFatActivity.this,
					R.style.DataProgressDialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			dialog.setInputCallback(new InputHeightDialog.InputCallback() {

				@Override
				public void onConfirm() {
					initView();
					initData();
				}
			});
		} else {
			initView();
			initData();
		}

	}

	@SuppressLint("NewApi")
	private void initView() {
		aFilter = new Vector<String>();
		aFilter.add("Tv221u");
		aFilter.add("AET-WD");
		// Turns the adapter on if it is off; the enable() call returns before the adapter is
		// actually on.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		// Bind the BLE service
		Intent gattServiceIntent = new Intent(TestFatActivity.this,
				BluetoothLeService.class);
		// mBluetoothLeService is only assigned later, in onServiceConnected, so the scan callback
		// checks it for null before connecting.
		bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// 标题布局
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("体脂肪测量");
		ivTitlebar_back = (ImageView) titlebar
				.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar
				.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTitlebar_confirm.setVisibility(View.GONE);
		tvinputbutton = (TextView) findViewById(R.id.tvR_connecting);
		tvinputbutton.setOnClickListener(this);
		RLconnecting = (RelativeLayout) findViewById(R.id.RLconnecting);
		RLconnected = (RelativeLayout) findViewById(R.id.RLconnected);
		RLconnecfail = (RelativeLayout) findViewById(R.id.RLconnecfail);
		RLtestok = (LinearLayout) findViewById(R.id.RLtestok);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundprogress_test);
	
		tvL_testok = (TextView) findViewById(R.id.tvL_testok);
		
		retest = (Button) findViewById(R.id.retest);
		retest.setOnClickListener(this);
		tvR_connectfail = (TextView) findViewById(R.id.tvR_connectfail);
		tvR_connectfail.setOnClickListener(this);
		
		measureStatusTv = (TextView) findViewById(R.id.tv_measure_status);
		measureTimeTv = (TextView) findViewById(R.id.tv_measure_time);
		weightTv = (TextView) findViewById(R.id.tv_measure_weight);
		bmiTv = (TextView) findViewById(R.id.tv_measure_bmi);
		fatTv = (TextView) findViewById(R.id.tv_measure_fat);
		calTv = (TextView) findViewById(R.id.tv_measure_cal);
		waterTv = (TextView) findViewById(R.id.tv_measure_water);
		commitBtn = (Button) findViewById(R.id.btn_measure_commit);
		commitBtn.setOnClickListener(this);
		// 加载图
		imageM_connecting=(ImageView) findViewById(R.id.imageM_connecting);
		// Each pass takes 1300 ms and moves from 0 to 150 px; a repeat count of 800 means 801
		// plays, about 1,041,300 ms in total unless ended earlier.
		valueAnimator = ObjectAnimator.ofFloat(imageM_connecting, "translationX", 0, 150);
        valueAnimator.setDuration(1300);
        valueAnimator.setRepeatCount(800);
        valueAnimator.start();
		// This handler must exist before initData runs, because scanLeDevice posts the scan
		// timeout on it; message 101 and all other messages are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 101:
					break;

				default:
					break;
				}
			}
		};
		valueAnimator.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_measure_commit:
			// Commit is refused until a full result frame has set isMeasureFinish; a later
			// weight-only frame clears the flag again.
			if (isMeasureFinish == false) {
				Toast.makeText(this, "请测量完之后再提交", Toast.LENGTH_SHORT).show();
				return;
			}
			showMyDialog(true, 0);
			String url = "https://records.example//rest/data/record/collection";
			SubmitFatObj submitFatObj = new SubmitFatObj();
			// The body values are strings in info.mBodyInfo and are parsed with Double.valueOf, so
			// any non-numeric text throws NumberFormatException here.
			submitFatObj.patientId = anycheckclientApplication.getInstance().accountId;
			submitFatObj.dataCode = "zhifangmeifu";
			submitFatObj.dataRecord.createTime = info.measureTime;
			submitFatObj.dataRecord.height = Double
					.valueOf(anycheckclientApplication.getInstance().height);
			submitFatObj.dataRecord.weight = Double
					.valueOf(info.mBodyInfo.mWeight);
			submitFatObj.dataRecord.bmi = Double.valueOf(info.mBodyInfo.mBmi);
			double fatRate = Double.valueOf(info.mBodyInfo.mFat);
			double wateRate = Double.valueOf(info.mBodyInfo.mWater);
			submitFatObj.dataRecord.fatRate = fatRate;
			submitFatObj.dataRecord.daixie = Double
					.valueOf(info.mBodyInfo.mCalorie);
			submitFatObj.dataRecord.wateRate = wateRate;
			Gson gson = new Gson();
			String params = gson.toJson(submitFatObj);
			Log.i("TestFatActivity", "url:" + url + ", params:" + params);
			RequstClient2.post(getApplicationContext(), url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// 接受成功
							Gson gson = new Gson();
							showMyDialog(false, "");
							// The TypeToken keeps the generic argument FatSubmitResult, which a
							// plain class literal would lose to erasure, so Gson can build the
							// data field.
							Type classType = new TypeToken<AllResult<FatSubmitResult>>() {
							}.getType();
							String response = new String(responseBody);
							Log.i("TestFatActivity", "response" + response);
							AllResult<FatSubmitResult> resultObj = gson.fromJson(
									response, classType);
							// On result true, both the server's data and the local measurement are
							// handed to the advice screen and this activity closes; otherwise the
							// server's msg is toasted.
							if (resultObj.result == true) {
								Intent intent = new Intent(
										getApplicationContext(),
										AdviceTestFatActivity.class);
								intent.putExtra("commitResult", resultObj.data);
								intent.putExtra("measureResult", info.mBodyInfo);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										resultObj.msg, Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							Toast.makeText(getApplicationContext(),
									"提交数据失败，请检查网络或者服务器出错",
									Toast.LENGTH_SHORT).show();
							// The loading dialog opened before the post is closed on both the
							// success and failure paths.
							showMyDialog(false, "");
						}

					});
			break;
		case R.id.tvR_connecting:

			// Leaves the Bluetooth flow for ManualTestTiwenActivity, ending the animation before
			// finishing.
			intent.setClass(TestFatActivity.this, ManualTestTiwenActivity.class);
			startActivity(intent);
			valueAnimator.end();
			finish();

			break;
		case R.id.retest:
			// Retest goes back to the connecting panel and starts a fresh 10-second scan with its
			// own timeout.
			showRL(1);
			scanLeDevice(true);
			valueAnimator.start();
			break;
		case R.id.tvR_connectfail:
			intent.setClass(this, ManualTestTiwenActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Values 1 to 4 select connecting, connected, failed and result panels; any other value leaves
	 * visibility unchanged.
	 */
	void showRL(int which) {
		switch (which) {
		case 1:
			RLconnecting.setVisibility(View.VISIBLE);
			RLconnected.setVisibility(View.GONE);
			RLconnecfail.setVisibility(View.GONE);
			RLtestok.setVisibility(View.GONE);
			break;
		case 2:
			RLconnecting.setVisibility(View.GONE);
			RLconnected.setVisibility(View.VISIBLE);
			RLconnecfail.setVisibility(View.GONE);
			RLtestok.setVisibility(View.GONE);
			break;
		case 3:
			RLconnecting.setVisibility(View.GONE);
			RLconnected.setVisibility(View.GONE);
			RLconnecfail.setVisibility(View.VISIBLE);
			RLtestok.setVisibility(View.GONE);
			break;
		case 4:
			RLconnecting.setVisibility(View.GONE);
			RLconnected.setVisibility(View.GONE);
			RLconnecfail.setVisibility(View.GONE);
			RLtestok.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private InputHeightDialog dialog;

	private boolean finishflag;
	private Handler handler;
	/**
	 * Holds the current user's data: it is replaced on each in-progress weight frame, passed into
	 * decodeUpdata on a final frame, then replaced by the decoded result and read on commit.
	 */
	UserInfo info;
	private int progress = 0;
	/**
	 * Set to 1 when the first byte's high nibble is 0x1, and to 0 for every other frame.
	 */
	int mScaleType;

	// Device scan callback.
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					System.out.println("device的名字:" + device.getName());
					System.out.println("device的地址:" + device.getAddress());

					mDeviceAddress = device.getAddress();
					mDeviceName = device.getName();

					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					if (mBluetoothLeService != null) {
						mBluetoothLeService.connect(mDeviceAddress);
					}
				}
			});
		}
	};
	private boolean isMeasureFinish;

	@SuppressLint("NewApi")
	protected void scanLeDevice(final boolean enable) {
		if (enable) {

			handler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					valueAnimator.end();
					// Only the GATT_CONNECTED broadcast sets mConnected, so a device found but not
					// yet connected still leads to the failure panel.
					if (!mConnected)
						showRL(3);
				}
			}, SCAN_PERIOD);

			mBluetoothAdapter.startLeScan(new UUID[] {
					UUID.fromString(SCAN_UUID_1800),
					UUID.fromString(SCAN_UUID_1801),
					UUID.fromString(SCAN_UUID_180a) }, mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private BluetoothLeService mBluetoothLeService;

	private void initData() {
		// The scan starts before the receiver is registered; the action strings below must match
		// the ones BluetoothLeService broadcasts.
		scanLeDevice(true);
		// 注册广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		registerReceiver(mGattUpdateReceiver, intentFilter);

	}
	
	/**
	 * Logs the raw bytes and passes the same array on for parsing.
	 */
	private void displayData(byte[] byteArrayExtra) {
		System.out.println(Arrays.toString(byteArrayExtra));
		onBleDataAvailable(byteArrayExtra);
	}

	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mConnected;
	private boolean mConnectedReal;
	private String mDeviceName;
	private String mDeviceAddress;
	private Vector<String> aFilter;
	private BluetoothGattCharacteristic charaSppleWrite;

	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			mBluetoothLeService.initialize();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;

		}
	};

	private BluetoothGattCharacteristic weightChar;
	private BluetoothGattCharacteristic fatChar;

	/**
	 * Parses one notification frame into one of three cases: a weight-only scale, an in-progress
	 * weight, or a final body-composition result.
	 */
	private void onBleDataAvailable(byte[] srcData) {

		if (srcData == null) {
			return;
		}

		for (byte b : srcData) {
			// With %1$#9x a negative byte is shown as its unsigned value, so 0xF0 prints as "
			// 0xf0", padded to nine characters.
			Log.d(TAG, String.format("%1$#9x", b));
		}

		// A high nibble of 0x1 in the first byte marks a weight-only scale. Its weight is parsed
		// only for logging, and the method returns without touching the UI either way.
		if ((srcData[0] & 0xf0) == 0x10) {// 只有体重
			mScaleType = 1;

			float weight = Utils.paraseWeight(srcData);
			Log.d(TAG, "*********weight is: " + weight);
			if (weight == 0) {
				Log.d(TAG, "*********weight is 0, so return.");
				return;
			}
			return;
		}

		mScaleType = 0;

		// Zero bytes 2 and 3 mark an in-progress weight frame; a length of exactly 5 passes this
		// test but does nothing because byte 5 is missing.
		if (srcData.length > 4 && srcData[2] == 0 && srcData[3] == 0)
		{
			// 只有体重
			if (srcData.length > 5) {
				isMeasureFinish = false;
				measureStatusTv.setText("测量中");
				int h = srcData[4] & 0xff;
				int l = srcData[5] & 0xff;
				// The weight is big-endian in tenths: bytes 0x02 and 0x9A give 2*256+154 = 666,
				// which becomes 66.6.
				int value = h * 256 + l;
				float weight = (float) (value / 10.0);
				Log.d(TAG, "~~~~~~~~~~~~~~weight:" + weight);
				if (weight == 0) {
					Log.d(TAG, "~~~~~~~~~~~~~~weight is 0, so return.");
					return;
				}

				// Fresh user info with the current weight is packed and written to fatChar, which
				// only succeeds once service discovery has found that characteristic.
				info = Utils.getCurrentUserInfo();
				info.mBodyInfo.mWeight = String.valueOf(weight);
				setUserInfoToScale(info);
			}
		} else {
			// Any frame not matched above is treated as a final result and decoded together with
			// the previously stored info.
			UserInfo userInfo = Utils.decodeUpdata(srcData, info);
			Log.d(TAG, "userInfo: " + userInfo.toString());
			measureStatusTv.setText("测量完成");
			// 设置测量时间，和其他数据
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
					.getDateTimeInstance();
			// The pattern replaces the locale's default, giving the fixed yyyy-MM-dd HH:mm:ss
			// layout that is shown and later submitted as createTime.
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			userInfo.measureTime = sdf.format(new Date());
			measureTimeTv.setText(userInfo.measureTime);
			weightTv.setText(userInfo.mBodyInfo.mWeight);
			bmiTv.setText(userInfo.mBodyInfo.mBmi);
			fatTv.setText(userInfo.mBodyInfo.mFat);
			calTv.setText(userInfo.mBodyInfo.mCalorie);
			waterTv.setText(userInfo.mBodyInfo.mWater);
			isMeasureFinish = true;
			info = userInfo;
		}

	}

	/**
	 * Sets the value, then asks the service to write it; this needs a bound service.
	 */
	private void setCharacteristic(
			BluetoothGattCharacteristic characteristic, byte[] value) {
		characteristic.setValue(value);
		mBluetoothLeService.writeCharacteristic(characteristic);
	}

	private void setUserInfoToScale(UserInfo userInfo) {
		Log.d(TAG, "setUserInfoToScale");
		// fatChar stays null until the services-discovered broadcast has run, so earlier weight
		// frames are only logged.
		if (fatChar != null) {
			byte[] data = Utils.packageDownData(userInfo);
			for (byte b : data) {
				Log.d(TAG, String.format("%1$#9x", b));
			}

			setCharacteristic(fatChar, data);
		} else {
			Log.d(TAG, "fatChar is null, return.");
		}
	}

	/**
	 * Runs on the main thread, so the UI and shared fields can be updated directly from each GATT
	 * broadcast.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				valueAnimator.end();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {

				mConnected = false;
				// A disconnect clears both connection flags, so a later scan timeout shows the
				// failure panel.
				mConnectedReal = false;
				valueAnimator.end();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				// The result panel is shown as soon as services are found, before any measurement
				// data has arrived.
				showRL(4);
				// Any exception in the lookup, subscribe or read steps is printed, and the
				// remaining steps in this block are skipped.
				try {
					weightChar = mBluetoothLeService.getCharacteristic(
							SERVICE_UUID, WEIGHT_UUID);
					fatChar = mBluetoothLeService.getCharacteristic(
							SERVICE_UUID, FAT_UUID);
					mBluetoothLeService.setCharacteristicNotification(
							weightChar, true);
					final int charaProp = weightChar.getProperties();
					// For a notifying characteristic, one extra read runs 500 ms later; clearing
					// mNotifyCharacteristic afterwards makes that delayed read happen at most once
					// per discovery.
					if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
						mNotifyCharacteristic = weightChar;
						Log.d(TAG, "setCharacteristicNotification");
						mBluetoothLeService.setCharacteristicNotification(
								weightChar, true);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mNotifyCharacteristic != null) {
									Log.d(TAG, "readCharacteristic");
									mBluetoothLeService
											.readCharacteristic(mNotifyCharacteristic);
									mNotifyCharacteristic = null;
								}
							}
						}, 500);
					}
					// A readable characteristic is also read immediately, so with both properties
					// set the weight can be requested twice.
					if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
						mBluetoothLeService.readCharacteristic(weightChar);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				// A missing extra yields null, which onBleDataAvailable ignores.
				final byte[] txValue = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");

				displayData(txValue);

			} else if ("com.example.bluetooth.le.ACTION_GATT_NOTIFICATION_OPEN"
					.equals(action)) {

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnect, unregister, unbind and ending the animation all happen only while a service
		// reference is held.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();

			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);

			mBluetoothLeService = null;
			valueAnimator.end();
		}

	}

}
