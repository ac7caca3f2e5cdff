/*
 * Runs one ECG measurement against a Bluetooth device and submits the result. After the views are
 * set up, ReceiveService is started and a discovery request is broadcast 1.5 s later. receiver2
 * then turns "state_change" broadcasts into one of four panels and, once connected, hands
 * mHandler2 to StaticReceive so device status messages reach the UI thread. mHandler2 tracks
 * lead-off, gain and drawing state. On the first completion with a nonzero heart rate it copies
 * the buffered waveform text into NewDatas and the rate into xinlv. The submit button posts those
 * as JSON and, on success, opens the advice screen.
 */
package com.galvevio.anycheckclient.testactivity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.ElectrocardioDetailBean;
import com.galvevio.anycheckclient.beans.SubmitXindianObj;
import com.galvevio.anycheckclient.beans.XindianSubmitResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.tools.DateFormatUtil;
import com.galvevio.anycheckclient.xindian.BackGround;
import com.galvevio.anycheckclient.xindian.DrawThreadPC80B;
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
 * 心电测量
 */
public class TestXindianActivity extends BaseActivity implements OnClickListener{

	/**
	 * Title bar views: the back image finishes the activity and the confirm button is hidden.
	 */
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;	
	
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mConnected;
	public boolean realValue =false;
	/**
	 * Set once a completed measurement with a nonzero heart rate has been captured, so later
	 * completion messages do not overwrite NewDatas or xinlv; status 4 clears it again.
	 */
	private boolean finish =false;
	private TextView tv_MSG;
	private TextView tv_HR;
	private TextView tv_Gain;
	private TextView time_pc80B_MSG;
	private DrawThreadPC80B drawRunable;
	private Thread drawThread;
	private ImageView imageM_connecting;					//正在连接图片
	private ImageView img_Battery;
	private ImageView img_Pulse;
	
	private BackGround drawBG;
	private TextView tvinputbutton,tvL_testok,xindianresult;
	private Button testokbutton;
	
	private RelativeLayout RLconnecting;
	private RelativeLayout RLconnected;
	private RelativeLayout RLconnecfail;
	private RelativeLayout RLtestok;
	private Button retest;
	/**
	 * Stays empty until the first real-time data message, which stamps it once.
	 */
	private String startTime;

	/**
	 * Message code whose handling toggles the battery icon and reposts itself every 500 ms, so
	 * once sent it keeps blinking the icon.
	 */
	private static final int BATTERY_ZERO = 770;
	/**
	 * Posted 50 ms after showPulse(true) so the pulse icon shows only as a short flash.
	 */
	public static final int RECEIVEMSG_PULSE_OFF = 0x115;		//接收到脉搏信号 并设置不显示
	public static final String CONNECTED_DEVICE_NAME = "CONNAME";
	ObjectAnimator valueAnimator;
	private ArrayList<ElectrocardioDetailBean> Datas =new ArrayList<ElectrocardioDetailBean>();
	private ElectrocardioDetailBean bean ;
	/**
	 * Holds the waveform text of the last captured measurement; this is what is submitted as the
	 * ECG content.
	 */
	private StringBuffer NewDatas = new StringBuffer();
	private StringBuffer strBuffer = new StringBuffer();
	/**
	 * Indexed by the nResult value of a completion message, so a value outside the array's range
	 * throws.
	 */
	private String[] measureResult;
	private ArrayList<Integer> gaintDatas =new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xindiantest);
		initView();

		// Submit stays unclickable until a completion message enables it.
		testokbutton.setClickable(false);
	}

	private void initView() {
		titlebar =(RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title =(TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("心电测量");
		ivTitlebar_back =(ImageView)titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);

		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		btnTitlebar_confirm.setVisibility(View.GONE);
		
		
		tvinputbutton=(TextView)findViewById(R.id.tvR_connecting);
		tvinputbutton.setOnClickListener(this);
		
		testokbutton=(Button)findViewById(R.id.testokbutton);
		testokbutton.setOnClickListener(this);
		
		RLconnecting = (RelativeLayout)findViewById(R.id.RLconnecting);
		RLconnected = (RelativeLayout)findViewById(R.id.RLconnected);
		RLconnecfail = (RelativeLayout)findViewById(R.id.RLconnecfail);
		RLtestok = (RelativeLayout)findViewById(R.id.RLtestok);
		retest =(Button)findViewById(R.id.retest);
		retest.setOnClickListener(this);
		/**init*/
		measureResult =getResources().getStringArray(R.array.ecg_measureres);
		
		// Started here and stopped in onDestroy, so its lifetime matches this screen.
		startService(new Intent(TestXindianActivity.this, ReceiveService.class));
		
		mConnected =false;
		
		startTime ="";

		// The drawing view is also the Runnable started on its own thread in onResume; it gets
		// mHandler2 so it can post messages back to the UI.
		drawRunable =(DrawThreadPC80B) findViewById(R.id.main_pc80B_view_draw);
		drawBG =(BackGround) findViewById(R.id.main_pc80B_view_bg);
		drawRunable.setmHandler(mHandler2);

		tvL_testok=(TextView)findViewById(R.id.tvL_testok);
		xindianresult=(TextView)findViewById(R.id.xindianresult);
		tv_MSG =(TextView)findViewById(R.id.main_pc80B_MSG);
		time_pc80B_MSG =(TextView)findViewById(R.id.time_pc80B_MSG);
		time_pc80B_MSG.setInputType(InputType.TYPE_NULL);
		time_pc80B_MSG.setText(DateFormatUtil.getNowtime());

		// Both receivers registered here are unregistered in onDestroy.
		IntentFilter filter =new IntentFilter();
		filter.addAction("disconnect");
		registerReceiver(receiver, filter);
		IntentFilter filter1 =new IntentFilter("state_change");
		filter1.addAction("bluetooth_off");
		registerReceiver(receiver2, filter1);
		// The discovery request goes out 1500 ms later through mHandler's main-thread queue.
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				startCon();
				
			}
			
		}, 1500);
		/** 加载正在连接图片 */
		imageM_connecting = (ImageView) findViewById(R.id.imageM_connecting);
		// Slides the connecting image from 0 to 150 px along x every 1.3 s, repeating up to 800
		// times; it is ended on connect, on failure and in onDestroy, and restarted by retest.
		valueAnimator = ObjectAnimator.ofFloat(imageM_connecting, "translationX", 0f,150f);
		valueAnimator.setDuration(1300);
		valueAnimator.setRepeatCount(800);
		valueAnimator.start();
	}

	private void startCon(){
		// Only sends the request; the outcome comes back later as "state_change" broadcasts
		// handled by receiver2.
		sendBroadcast(new Intent("startDiscovery").putExtra("device", 3));
	}


	/**
	 * Last transfer mode reported by a status 7 message; that message's obj must be an Integer or
	 * the cast throws.
	 */
	private int nTransMode = 0x00;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what =msg.what;
			super.handleMessage(msg);
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			if(action.equals("disconnect")){

			}
		}
	};

	/** 接收信息 */
	private BroadcastReceiver receiver2 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			if(action.equals("state_change")){
				// Expects a string extra "arg1" naming the connection state.
				String state =intent.getExtras().getString("arg1");
				if(state.equals("OPENING")||state.equals("OPENINGFILE")){

					if(state.equals("OPENINGFILE")){
						// After a file-mode open, the data handler is attached 5 s later; a plain
						// connection attaches it after 1 s.
						attachDataHandler(5);
					}
				}else if(state.equals("DISCOVERYING")||state.equals("CONNECTING")){
				}else if(state.equals("CONNECTED")){
					valueAnimator.end();
					showRL(2);
					attachDataHandler(1);
				}else if(state.equals("CONNECTFILE")||state.equals("DISCOVERYED")){
					// A timeout or finished discovery counts as failure only when
					// MyBluetoooth.bluStatus is 0.
					if(MyBluetoooth.bluStatus==0){
						//超时连接失败
						showRL(3);
						valueAnimator.end();
					}
				}
			}else if(action.equals("bluetooth_off")){
				// When Bluetooth is switched off, discovery is stopped and any connection dropped,
				// both by broadcast.
				sendBroadcast(new Intent("stopDiscovery"));
				sendBroadcast(new Intent("disconnect"));
			}
		}
	};

	/**
	 * 延时后把测量数据的回调交给mHandler2
	 * @param time 延时秒数
	 */
	public void attachDataHandler(final long time){
		// Sleeps on a background thread so the UI is not blocked. The handler is attached only if
		// a device is connected at wake-up; otherwise nothing happens and there is no retry.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(time*1000);
					BluetoothDevice d= MyBluetoooth.getConDevice();
					if(MyBluetoooth.isConnected&&d!=null){
						Intent i =new Intent();
						i.putExtra(CONNECTED_DEVICE_NAME, d.getName());
						StaticReceive.setmHandler(mHandler2);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Showing the pulse icon also schedules RECEIVEMSG_PULSE_OFF, which hides it again 50 ms
	 * later.
	 */
	private void showPulse(boolean isShow){
		if(isShow){
			img_Pulse.setVisibility(ImageView.VISIBLE);
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler2.sendEmptyMessage(RECEIVEMSG_PULSE_OFF);
				}
			}.start();
		}else{
			img_Pulse.setVisibility(ImageView.INVISIBLE);
		}
	}

	/**
	 * A gain of zero or below becomes 2, so setGain(0) after completion resets both trace and grid
	 * to gain 2. Setting both views keeps the trace and background scale in step.
	 */
	private void setGain(int gain){
		if(gain<=0){
			gain =2;
		}
		drawRunable.setGain(gain);
		drawBG.setGain(gain);
	}


	/**
	 * Created on the main thread, so its messages are handled on the UI thread even when sent from
	 * the drawing thread or StaticReceive.
	 */
	private Handler mHandler2 = new Handler() {  
		public void handleMessage(android.os.Message msg) {  
			super.handleMessage(msg);  
			switch(msg.what){
			case RECEIVEMSG_PULSE_OFF:
				showPulse(false);
				break;
			case BATTERY_ZERO:
				if(img_Battery.isShown()){
					img_Battery.setVisibility(ImageView.INVISIBLE);
				}else{
					img_Battery.setVisibility(ImageView.VISIBLE);
				}
				mHandler2.sendEmptyMessageDelayed(BATTERY_ZERO, 500);
				break;
			case StaticReceive.ECG_STATUS:
				switch(msg.arg1){
				// Status 4 shows the result panel, resumes drawing and clears finish so the next
				// completion is captured.
				case 4:
					showRL(4);
					if(finish){
						finish=false;
					}
					if(drawRunable.isPause()){
						drawRunable.Continue();
					}
					Bundle data4 = msg.getData();
					if(data4.getBoolean("bLeadoff")){
						setMSG("导联脱落");
					}else{
						setMSG(" ");
					}
					setGain(data4.getInt("nGain"));
					break;
				case 7:
					int sps 	= msg.arg2;
					nTransMode = (Integer) msg.obj;
					if(nTransMode ==1){	//实时
					}
					break;
				case 5:		//实时数据
					if(startTime.equals("")){
						startTime =DateFormatUtil.getNowtime();
					}
					if(drawRunable.isPause()){
						drawRunable.Continue();
					}
					Bundle data5 = msg.getData();
					if(data5.getBoolean("bLeadoff")){
						setMSG("导联脱落");
					}else{
						setMSG(" ");
					}
					int type =data5.getInt("nTransMode");
					setGain(data5.getInt("nGain"));
					break;
				case 6:			//测量完成
					// Completion enables submit even when no data is captured below.
					testokbutton.setBackground(getResources().getDrawable(R.drawable.commonbutton));
					testokbutton.setClickable(true);
					setMSG("测量完成");
					Bundle data6 = msg.getData();
					String realtime = data6.getString("time");
					// Only the first completion with a nonzero heart rate is kept; repeats, or a
					// rate of 0, just pause the drawing.
					if(!finish&&data6.getInt("nHR")!=0){
						finish =true;
						// Reads and then empties the shared static buffer, so the next measurement
						// starts from empty text.
						String s =DrawThreadPC80B.mECGBuffer.toString().trim();
						DrawThreadPC80B.mECGBuffer.setLength(0);
						if(Datas.size() != 0){
							Datas.clear();
						}
						// Copies the trimmed ECG text into NewDatas in 400-character slices. For a
						// length of 950 the slices are 0-400, 400-800 and 800-950. A length that
						// is an exact multiple of 400 ends with one empty slice. Either way the
						// appended text equals s, and NewDatas, emptied first, holds s alone.
						NewDatas.setLength(0);
						for(int m =0;m<s.length()/400+1;m++){
							NewDatas.append(s.substring(m*400, (m+1)*400<s.length()?(m+1)*400:s.length()));
						}
						showRL(4);
						tvL_testok.setText(data6.getInt("nHR")+"");
						xinlv= data6.getInt("nHR");
						xindianresult.setText("结果："+measureResult[data6.getInt("nResult")]);
					}
					// Every completion clears and pauses the trace; a later status 4 or 5, or
					// onResume, resumes it.
					drawRunable.cleanWaveData();
					drawRunable.Pause();
					setGain(0);
					break;
				default:
					break;}
			} 
		}	   
	};
	private void setMSG(String msg){
		setTVtext(tv_MSG, msg);
	}
	/**
	 * A null view is ignored and a hidden one is made visible. A null or empty message leaves the
	 * old text, and "0" shows "no data". setMSG(" ") passes a space, which does replace the text.
	 */
	private void setTVtext(TextView tv,String msg){
		if(tv!=null){
			if(!tv.isShown()){
				tv.setVisibility(TextView.VISIBLE);
			}
			if(msg!=null&&!msg.equals("")){
				if(msg.equals("0")){
					tv.setText("no data");
				}else{
					tv.setText(msg);
				}
			}
		}
	}

	/**
	 * Heart rate from the last captured completion, 0 until then; submitted as the heart rate.
	 */
	private int xinlv =0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvR_connecting:
			Intent intent=new Intent();
			intent.setClass(TestXindianActivity.this, ManualTestXindianActivity.class);
			startActivity(intent);
			break;
		case R.id.retest:
			// Retest returns to the connecting panel, restarts the animation and broadcasts
			// discovery again.
			showRL(1);
			valueAnimator.start();
			startCon();
			break;
			
		case R.id.testokbutton:
			// The progress dialog is hidden in both the success and failure callbacks.
			showMyDialog(true, 0);
			SubmitXindianObj obj =new SubmitXindianObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("xindian");
			// The creation time comes from the time label filled when the views were set up, not
			// from startTime.
			obj.getDataRecord().setCreateTime(time_pc80B_MSG.getText().toString());
			obj.getDataRecord().setSource("app");
			obj.getDataRecord().setTest("安测包");
			obj.getDataRecord().setDuration(30);
			obj.getDataRecord().setEcgContent(NewDatas.toString());
			obj.getDataRecord().setHeartRate(xinlv);
			obj.getDataRecord().setRemark(xindianresult.getText().toString());
			obj.getDataRecord().setXindianType("dandao");
			obj.getDataRecord().setSourceData("");
			Gson gson =new Gson();
			String SubmitData =gson.toJson(obj);
			String url ="https://records.example//rest/data/record/collection";
			RequstClient2.post(getApplicationContext(), url, SubmitData, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Gson gson =new Gson();
					showMyDialog(false, 0);
					// The TypeToken keeps the generic parameter, so Gson builds data as an
					// XindianSubmitResult rather than a generic map.
					Type classType =new TypeToken<AllResult<XindianSubmitResult>>(){}.getType();
					AllResult<XindianSubmitResult> resultObj =gson.fromJson(new String(responseBody), classType);
					// A true result passes the data on and closes this screen; false shows a
					// toast, while a transport failure only hides the dialog.
					if(resultObj.result){
						Intent intent=new Intent();
						Bundle bundle =new Bundle();
						bundle.putSerializable("resultobj", resultObj.data);
						intent.putExtras(bundle);
						intent.setClass(TestXindianActivity.this, AdviceTestXindianActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(TestXindianActivity.this, "提交失败"
								,Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showMyDialog(false, 0);
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * Codes are 1 connecting, 2 connected, 3 failed and 4 result; each shows exactly one panel,
	 * and any other value changes nothing.
	 */
	void showRL(int i){
		switch (i) {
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
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The drawing thread is created once per activity instance; onDestroy stops the runnable
		// and drops the reference.
		if(null==drawThread){
			drawThread = new Thread(drawRunable,"DrawPC80BThread");
			drawThread.start();	
		}
		if(drawRunable.isPause()){
			drawRunable.Continue();
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// A disabled adapter goes straight to the failed panel and stops the connecting animation.
		if(!mBluetoothAdapter.isEnabled()){
			//连接失败
			showRL(3);
			valueAnimator.end();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The disconnect broadcast is sent only while MyBluetoooth reports a connection.
		if(MyBluetoooth.isConnected){
			sendBroadcast(new Intent("disconnect"));
		}
		if(!drawRunable.isStop()){
			drawRunable.Stop();
		}
		drawThread=null;
		// The service and both receivers are released here, matching their setup during view
		// creation.
		stopService(new Intent(TestXindianActivity.this, ReceiveService.class));
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);	
		valueAnimator.end();
	}
}
