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
import android.graphics.Color;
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
import com.galvevio.anycheckclient.beans.SubmitXuetangObj;
import com.galvevio.anycheckclient.beans.XuetangSubmitResult;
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
 * 血糖测量（蓝牙血糖仪，Glucose Measurement 0x2A18）
 */
public class TestXuetangActivity extends BaseActivity implements View.OnClickListener {
	private final static long SCAN_PERIOD = 10000L;
	private final static String SERVICE_UUID = "00001808-0000-1000-8000-00805f9b34fb";
	private final static String GLUCOSE_UUID = "00002a18-0000-1000-8000-00805f9b34fb";

	ObjectAnimator valueAnimator;
	private RelativeLayout RLconnecting, RLconnected, RLconnecfail;
	private LinearLayout RLtestok;
	private TextView measureStatusTv, measureTimeTv, sugarTv;
	private TextView tvL_select1, tvL_select2, tvL_select3;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
	private Handler handler = new Handler();
	private boolean mScanning;
	private boolean mConnected;
	private boolean isMeasureFinish;
	private float sugar;
	//1 随机  2 空腹  3 餐后两小时
	private int whichtype = 2;
	private String measureTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuetangtest);
		initView();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.tvTitlebar_title)).setText("血糖测量");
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
		sugarTv = (TextView) findViewById(R.id.tv_measure_sugar);
		tvL_select1 = (TextView) findViewById(R.id.tvL_select1);
		tvL_select2 = (TextView) findViewById(R.id.tvL_select2);
		tvL_select3 = (TextView) findViewById(R.id.tvL_select3);
		tvL_select1.setOnClickListener(this);
		tvL_select2.setOnClickListener(this);
		tvL_select3.setOnClickListener(this);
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
		case R.id.tvL_select1://空腹
			whichtype = 2;
			setbg(1);
			break;
		case R.id.tvL_select2://餐后两小时
			whichtype = 3;
			setbg(2);
			break;
		case R.id.tvL_select3://随机
			whichtype = 1;
			setbg(3);
			break;
		case R.id.btn_measure_commit:
			if (!isMeasureFinish) {
				toast("请测量完之后再提交");
				return;
			}
			showMyDialog(true, 0);
			SubmitXuetangObj obj = new SubmitXuetangObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("xuetang");
			obj.getDataRecord().setCreateTime(measureTime);
			obj.getDataRecord().setSource("app");
			obj.getDataRecord().setTest("安测包");
			obj.getDataRecord().setSugar(sugar);
			if (whichtype == 1) {
				obj.getDataRecord().setSugarType("random");
			} else if (whichtype == 2) {
				obj.getDataRecord().setSugarType("fasting");
			} else {
				obj.getDataRecord().setSugarType("hour2");
			}
			RequstClient2.post(getApplicationContext(), "http://health-server.example//rest/data/record/collection",
					new Gson().toJson(obj), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					showMyDialog(false, 0);
					Type type = new TypeToken<AllResult<XuetangSubmitResult>>() {
					}.getType();
					AllResult<XuetangSubmitResult> resultObj = new Gson().fromJson(new String(responseBody), type);
					if (resultObj.result) {
						Intent intent = new Intent(TestXuetangActivity.this, AdviceTestXuetangActivity.class);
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
			startActivity(new Intent(this, ManualTestXuetangActivity.class));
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

	/**
	 * @param which  选中的标签 1 空腹  2 餐后 3 随机
	 */
	void setbg(int which) {
		tvL_select1.setBackgroundColor(Color.TRANSPARENT);
		tvL_select2.setBackgroundColor(Color.TRANSPARENT);
		tvL_select3.setBackgroundColor(Color.TRANSPARENT);
		(which == 1 ? tvL_select1 : which == 2 ? tvL_select2 : tvL_select3)
				.setBackgroundResource(R.drawable.xuetangtabselect);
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
					if (mScanning && (AnyCheckClientConfig.xuetang2.equals(name)
							|| AnyCheckClientConfig.xuetang4.equals(name))) {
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
				BluetoothGattCharacteristic c = mBluetoothLeService.getCharacteristic(SERVICE_UUID, GLUCOSE_UUID);
				if (c != null) {
					mBluetoothLeService.setCharacteristicNotification(c, true);
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				onGlucose(intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
			}
		}
	};

	/**
	 * flags（bit0 时间偏移，bit1 浓度和类型，bit2 单位 1=mol/L 0=kg/L）、序号 2 字节、
	 * 基准时间 7 字节、[时间偏移 2 字节]、SFLOAT 浓度
	 */
	private void onGlucose(byte[] data) {
		if (data == null || data.length < 12) {
			return;
		}
		int offset = (data[0] & 0x01) != 0 ? 12 : 10;
		if ((data[0] & 0x02) == 0 || data.length < offset + 2) {
			return;
		}
		double value = GattFloat.sfloat(data, offset);
		if ((data[0] & 0x04) != 0) {
			sugar = (float) (value * 1000);
		} else {
			// kg/L → mg/dL → mmol/L
			sugar = Math.round(value * 100000 / 18 * 10) / 10f;
		}
		measureTime = DateFormatUtil.getNowtime();
		isMeasureFinish = true;
		measureStatusTv.setText("测量完成");
		measureTimeTv.setText(measureTime);
		sugarTv.setText(String.valueOf(sugar));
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
