/*
 * Runs an oxygen saturation measurement over classic Bluetooth and submits the result. The
 * activity starts ReceiveService and talks to it only by broadcasts: it asks for discovery of
 * device 0 and listens for state_change and bluetooth_off. Once a connection is reported,
 * attachDataHandler hands mHandler to StaticReceive after a delay. Each SPO2_PARA message then
 * updates the latest oxygen and pulse, appends them to the series lists and shows the result
 * panel. The confirm button posts these as JSON and, on a positive result, opens the advice
 * screen; showRL switches among four panels.
 */
package com.galvevio.anycheckclient.testactivity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.SubmitXueyangObj;
import com.galvevio.anycheckclient.beans.XueyangSubmitResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.tools.DateFormatUtil;
import com.galvevio.anycheckclient.xindian.MyBluetoooth;
import com.galvevio.anycheckclient.xindian.ReceiveService;
import com.galvevio.anycheckclient.xindian.StaticReceive;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 血氧测量（血氧仪 PC-60NW-1，经 xindian 包的经典蓝牙）
 */
public class TestXueyangActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Slides the connecting image 150 px to the right every 1.3 s, repeated up to 800 times; it is
	 * ended on connect, on failure, when Bluetooth is found off in onResume, and on destroy.
	 */
	ObjectAnimator valueAnimator;
	private View RLconnecting, RLconnected, RLconnecfail, RLtestok;
	private TextView measureTimeTv, oxygenTv, pulseTv;
	/**
	 * Latest reading from SPO2_PARA; these values, together with measureTime, are what the confirm
	 * button submits.
	 */
	private int oxygen, pulse;
	private String measureTime;
	/**
	 * Each SPO2_PARA reading is appended here, and an empty oxyData blocks submission.
	 */
	private ArrayList<Integer> oxyData = new ArrayList<Integer>();
	private ArrayList<Integer> pulseData = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xueyangtest);
		initView();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.tvTitlebar_title)).setText("血氧测量");
		ImageView ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar.findViewById(R.id.btnTitlebar_confirm).setVisibility(View.GONE);
		RLconnecting = findViewById(R.id.RLconnecting);
		RLconnected = findViewById(R.id.RLconnected);
		RLconnecfail = findViewById(R.id.RLconnecfail);
		RLtestok = findViewById(R.id.RLtestok);
		findViewById(R.id.tvR_connecting).setOnClickListener(this);
		findViewById(R.id.retest).setOnClickListener(this);
		findViewById(R.id.testokbutton).setOnClickListener(this);
		measureTimeTv = (TextView) findViewById(R.id.tv_measure_time);
		oxygenTv = (TextView) findViewById(R.id.tv_measure_oxygen);
		pulseTv = (TextView) findViewById(R.id.tv_measure_pulse);
		valueAnimator = ObjectAnimator.ofFloat(findViewById(R.id.imageM_connecting), "translationX", 0f, 150f);
		valueAnimator.setDuration(1300);
		valueAnimator.setRepeatCount(800);
		valueAnimator.start();

		startService(new Intent(this, ReceiveService.class));
		IntentFilter filter = new IntentFilter("state_change");
		filter.addAction("bluetooth_off");
		// The receiver is registered here so that state_change broadcasts answering the delayed
		// startCon are caught.
		registerReceiver(receiver, filter);
		// 等服务注册好广播后再开始搜索
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startCon();
			}
		}, 1500);
	}

	private void startCon() {
		// 设备序号 0 = 血氧仪
		sendBroadcast(new Intent("startDiscovery").putExtra("device", 0));
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("state_change")) {
				String state = intent.getExtras().getString("arg1");
				if (state.equals("OPENINGFILE")) {
					// OPENINGFILE waits 5 s before attaching the handler and CONNECTED waits 1 s;
					// in both cases the connection is checked again when the delay ends.
					attachDataHandler(5);
				} else if (state.equals("CONNECTED")) {
					valueAnimator.end();
					showRL(2);
					attachDataHandler(1);
				} else if (state.equals("CONNECTFILE") || state.equals("DISCOVERYED")) {
					// Only a bluStatus of 0 switches to the failure panel; any other status leaves
					// the current panel and the animation as they are.
					if (MyBluetoooth.bluStatus == 0) {
						//超时连接失败
						showRL(3);
						valueAnimator.end();
					}
				}
			} else if (action.equals("bluetooth_off")) {
				// When the adapter is switched off, the service is asked to stop searching and to
				// drop any connection.
				sendBroadcast(new Intent("stopDiscovery"));
				sendBroadcast(new Intent("disconnect"));
			}
		}
	};

	/**
	 * 延时后把测量数据的回调交给mHandler
	 * @param time 延时秒数
	 */
	private void attachDataHandler(long time) {
		// The delay is given in seconds, so 5 means 5000 ms. The handler is attached only if
		// MyBluetoooth still reports a live connection with a device at that point; otherwise
		// nothing is registered and no readings arrive.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MyBluetoooth.isConnected && MyBluetoooth.getConDevice() != null) {
					StaticReceive.setmHandler(mHandler);
				}
			}
		}, time * 1000);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 波形消息 SPO2_WAVE 不处理
			if (msg.what == StaticReceive.SPO2_PARA) {
				// arg1 carries the oxygen value and arg2 the pulse. Every message also restamps
				// measureTime, so the submitted time is the time of the last reading.
				oxygen = msg.arg1;
				pulse = msg.arg2;
				oxyData.add(oxygen);
				pulseData.add(pulse);
				measureTime = DateFormatUtil.getNowtime();
				measureTimeTv.setText(measureTime);
				oxygenTv.setText(String.valueOf(oxygen));
				pulseTv.setText(String.valueOf(pulse));
				showRL(4);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvR_connecting:
			// The connecting text opens the manual-entry screen; this screen is not finished.
			startActivity(new Intent(this, ManualTestXueyangActivity.class));
			break;
		case R.id.retest:
			showRL(1);
			valueAnimator.start();
			startCon();
			break;
		case R.id.testokbutton:
			// With no reading there is nothing to send, so the user is told to measure first and
			// no request is made.
			if (oxyData.isEmpty()) {
				toast("请测量完之后再提交");
				return;
			}
			showMyDialog(true, 0);
			SubmitXueyangObj obj = new SubmitXueyangObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("xueyang");
			obj.getDataRecord().setCreateTime(measureTime);
			obj.getDataRecord().setSource("app");
			obj.getDataRecord().setTest("安测包");
			obj.getDataRecord().setOxygen(oxygen);
			obj.getDataRecord().setPulse(pulse);
			obj.getDataRecord().setOxyData(oxyData);
			obj.getDataRecord().setPulseData(pulseData);
			RequstClient2.post(getApplicationContext(), "https://health-server.example//rest/data/record/collection",
					new Gson().toJson(obj), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					showMyDialog(false, 0);
					Type type = new TypeToken<AllResult<XueyangSubmitResult>>() {
					}.getType();
					// The body is parsed as an AllResult wrapping XueyangSubmitResult; its result
					// flag decides whether data goes on to the advice screen or msg is shown.
					AllResult<XueyangSubmitResult> resultObj = new Gson().fromJson(new String(responseBody), type);
					if (resultObj.result) {
						Intent intent = new Intent(TestXueyangActivity.this, AdviceTestXueyangActivity.class);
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
		default:
			break;
		}
	}

	/** 1 正在连接 2 已连接 3 连接失败 4 测量结果 */
	void showRL(int which) {
		// Exactly one panel is visible for values 1 to 4; any other value hides all four.
		RLconnecting.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
		RLconnected.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
		RLconnecfail.setVisibility(which == 3 ? View.VISIBLE : View.GONE);
		RLtestok.setVisibility(which == 4 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 蓝牙未开启时直接显示连接失败
		if (!((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().isEnabled()) {
			showRL(3);
			valueAnimator.end();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued runnables and messages of mHandler, so no delayed startCon or handler
		// attachment runs after destroy.
		mHandler.removeCallbacksAndMessages(null);
		// userexit is sent while the service is still running, before it is stopped and the
		// receiver is removed.
		sendBroadcast(new Intent("userexit"));
		stopService(new Intent(this, ReceiveService.class));
		unregisterReceiver(receiver);
		valueAnimator.end();
	}
}
