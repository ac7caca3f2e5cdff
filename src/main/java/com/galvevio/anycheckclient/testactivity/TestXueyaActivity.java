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
import android.os.Bundle;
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
import com.galvevio.anycheckclient.beans.SubmitXueyaObj;
import com.galvevio.anycheckclient.beans.XueyaSubmitResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.services.BluetoothLeService;
import com.galvevio.anycheckclient.tools.DateFormatUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 血压测量（蓝牙血压计，Blood Pressure Measurement 0x2A35）
 */
public class TestXueyaActivity extends BaseActivity implements View.OnClickListener {
	private final static long SCAN_PERIOD = 10000L;
	private final static String SERVICE_UUID = "00001810-0000-1000-8000-00805f9b34fb";
	private final static String PRESSURE_UUID = "00002a35-0000-1000-8000-00805f9b34fb";

	ObjectAnimator valueAnimator;
	private RelativeLayout RLconnecting, RLconnected, RLconnecfail;
	private LinearLayout RLtestok;
	private TextView measureStatusTv, measureTimeTv, sbpTv, dbpTv, pulseTv;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
	private Handler handler = new Handler();
	private boolean mScanning;
	private boolean mConnected;
	private boolean isMeasureFinish;
	private int sbp, dbp, pulse;
	private String measureTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xueyatest);
		initView();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.tvTitlebar_title)).setText("血压测量");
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
		sbpTv = (TextView) findViewById(R.id.tv_measure_sbp);
		dbpTv = (TextView) findViewById(R.id.tv_measure_dbp);
		pulseTv = (TextView) findViewById(R.id.tv_measure_pulse);
		valueAnimator = ObjectAnimator.ofFloat(findViewById(R.id.imageM_connecting), "translationX", 0, 150);
		valueAnimator.setDuration(1300);
		valueAnimator.setRepeatCount(800);
		valueAnimator.start();

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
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
			showMyDialog(true, 0);
			SubmitXueyaObj obj = new SubmitXueyaObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("xueya");
			obj.getDataRecord().setCreateTime(measureTime);
			obj.getDataRecord().setSource("app");
			obj.getDataRecord().setTest("安测包");
			obj.getDataRecord().setSbp(sbp);
			obj.getDataRecord().setDbp(dbp);
			obj.getDataRecord().setPulse(pulse);
			RequstClient2.post(getApplicationContext(), "http://health.example//rest/data/record/collection",
					new Gson().toJson(obj), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					showMyDialog(false, 0);
					Type type = new TypeToken<AllResult<XueyaSubmitResult>>() {
					}.getType();
					AllResult<XueyaSubmitResult> resultObj = new Gson().fromJson(new String(responseBody), type);
					if (resultObj.result) {
						Intent intent = new Intent(TestXueyaActivity.this, AdviceTestXueyaActivity.class);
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
			break;
		case R.id.tvR_connecting:
		case R.id.tvR_connectfail:
			startActivity(new Intent(this, ManualTestXueyaActivity.class));
			finish();
			break;
		case R.id.retest:
			showRL(1);
			valueAnimator.start();
			scanLeDevice(true);
			break;
		default:
			break;
		}
	}

	/** 1 正在连接 2 已连接 3 连接失败 4 测量结果 */
	void showRL(int which) {
		RLconnecting.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
		RLconnected.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
		RLconnecfail.setVisibility(which == 3 ? View.VISIBLE : View.GONE);
		RLtestok.setVisibility(which == 4 ? View.VISIBLE : View.GONE);
	}

	private void scanLeDevice(boolean enable) {
		mScanning = enable;
		if (enable) {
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
					String name = device.getName();
					if (mScanning && (AnyCheckClientConfig.xueya2.equals(name)
							|| AnyCheckClientConfig.xueya4.equals(name))) {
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
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			mBluetoothLeService.initialize();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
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
				BluetoothGattCharacteristic c = mBluetoothLeService.getCharacteristic(SERVICE_UUID, PRESSURE_UUID);
				if (c != null) {
					mBluetoothLeService.setCharacteristicNotification(c, true);
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				onPressure(intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
			}
		}
	};

	/**
	 * flags（bit0 1=kPa，bit1 时间戳，bit2 脉率）、SFLOAT 收缩压、舒张压、平均压、
	 * [时间戳 7 字节]、[SFLOAT 脉率]
	 */
	private void onPressure(byte[] data) {
		if (data == null || data.length < 7) {
			return;
		}
		double factor = (data[0] & 0x01) != 0 ? 7.50062 : 1;
		sbp = (int) Math.round(GattFloat.sfloat(data, 1) * factor);
		dbp = (int) Math.round(GattFloat.sfloat(data, 3) * factor);
		int offset = (data[0] & 0x02) != 0 ? 14 : 7;
		if ((data[0] & 0x04) != 0 && data.length >= offset + 2) {
			pulse = (int) Math.round(GattFloat.sfloat(data, offset));
		} else {
			pulse = 0;
		}
		measureTime = DateFormatUtil.getNowtime();
		isMeasureFinish = true;
		measureStatusTv.setText("测量完成");
		measureTimeTv.setText(measureTime);
		sbpTv.setText(String.valueOf(sbp));
		dbpTv.setText(String.valueOf(dbp));
		pulseTv.setText(String.valueOf(pulse));
		showRL(4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
