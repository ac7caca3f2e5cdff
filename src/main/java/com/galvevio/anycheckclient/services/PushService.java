/*
 * Keeps an MQTT subscription open on the client's own topic and turns each arriving JSON payload
 * into app broadcasts and, when the app is not in front, a status-bar notification. onStart calls
 * reconnect, which connects on a worker thread through MQTTConnection. A failure or lost link
 * calls reconnect_delay, whose timer posts message 1 to mHandler ten seconds later, and that calls
 * reconnect again. The MSG_STRING preference holds the link status that connectionLost checks
 * before retrying. QustionId from ReceiveBroad and screenOn from mScreenReceiver decide where a
 * message goes and whether it is shown.
 */
package com.galvevio.anycheckclient.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galvevio.anycheckclient.beans.receiveInfo;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttSimpleCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

	/**
	 * Preference key for the link status: "connecting" while a connect runs, "connected" after
	 * success, and "" after a disconnect or destroy.
	 */
	private final static String MSG_STRING = "msg_string";
	private final IBinder binder = new MyBinder();
	private ReceiveBroad reBroadCast;
	private MQTTConnection mqtt = null;
	/**
	 * A daemon timer, so a pending retry does not hold a thread open. It is replaced whenever a
	 * retry is scheduled.
	 */
	private Timer mTimer = new Timer(true);
	private TimerTask mTimerTask = null;

	// MQTT
	private final static String MQTT_CLIENT_ID = "k"; // 随便写
	private static short MQTT_KEEP_ALIVE = 30;// 30秒
	/**
	 * Topic that signformsg publishes to, "k" + "mzyf" = "kmzyf".
	 */
	private static String MQTT_CLIENT_ID_2 = MQTT_CLIENT_ID + "mzyf";
	private static int MQTT_QUALITY_OF_SERVICE = 0;
	private static boolean MQTT_RETAINED_PUBLISH = false;

	/**
	 * "finish" means no question screen is open. Any other value is the id of the open question,
	 * and replies to that question are forwarded instead of flagged unread.
	 */
	private String QustionId = "finish";
	private NotificationManager mNotifMan;

	/* 监听屏幕变化 */
	private boolean screenOn = true;

	/**
	 * This Handler is built with no looper argument, so it binds to the thread that creates the
	 * service. The timer thread's message 1 therefore runs reconnect there, and reconnect starts
	 * its own worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				reconnect();
				break;
			}
		}
	};

	public void reconnect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PreferenceUtil.getInstance(PushService.this).setPreference(MSG_STRING, "connecting");
				// The old connection is marked "destory" before it is closed, so its
				// connectionLost callback will not queue a second retry. On any failure mqtt is
				// cleared and another attempt is queued for 10 seconds later.
				try {
					if (mqtt != null) {
						mqtt.setState("destory");
						mqtt.disconnect();
						mqtt = null;
					}
					mqtt = new MQTTConnection();
					mqtt.getMQTTConnection();
					PreferenceUtil.getInstance(PushService.this).setPreference(MSG_STRING, "connected");
				} catch (Exception e) {
					e.printStackTrace();
					mqtt = null;
					reconnect_delay();
				}
			}
		}).start();
	}

	// 10秒后开始重连
	public void reconnect_delay() {
		// Cancelling the pending task keeps at most one retry queued. A cancelled Timer cannot
		// schedule again, so a fresh one is created.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mTimer.cancel();
		mTimer = new Timer(true);

		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mTimer.schedule(mTimerTask, 10000);// 10秒后重连
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Returned by onBind so bound components can call this service's public methods directly.
	 */
	public class MyBinder extends Binder{
		public PushService getService(){
			return PushService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		reBroadCast = new ReceiveBroad();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("qustionId");
		// Both receivers registered here are unregistered in onDestroy, so the two methods must
		// stay paired.
		registerReceiver(reBroadCast, intentFilter);
		/* 监听屏幕变化 */
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenReceiver, filter);
	}

	// 判断逻辑
	public void reviceMsg(String title, String type) {
		String typeLabel = "";
		// A notification is raised only when another package's activity is on top or the screen is
		// off. An unrecognised type still notifies, with an empty label.
		if (!istop() || screenOn == false) {
			if (type.equals("questionReply")) {
				typeLabel = "[ 问答信息 ]";
			} else if (type.equals("jingzhunganyu")) {
				typeLabel = "[ 精准干预 ]";
			} else if (type.equals("datayujing")) {
				typeLabel = "[ 体征预警 ]";
			} else if (type.equals("ganyugenzong")) {
				typeLabel = "[ 干预跟踪 ]";
			} else if (type.equals("tongzhitixing")) {
				typeLabel = "[ 通知提醒 ]";
			}else if(type.equals("ganyugenzongReply")){
				typeLabel = "[ 干预跟踪 ]";
			}

			showNotification(title, typeLabel);
		}

	}

	public boolean istop() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first running task is checked. If its top activity belongs to this package, or
		// the list is null or empty, the app counts as in front and no notification is shown.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		boolean onTop;
		if (taskList != null && !taskList.isEmpty()) {
			ComponentName componentName = taskList.get(0).topActivity;
			onTop = componentName.getPackageName().equals(getPackageName());
		} else
			onTop = true;
		return onTop;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start request drops any current connection and opens a new one.
		reconnect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private void showNotification(String data) {
		String whichOne = "";
		Gson gson = new Gson();
		// The payload is parsed as JSON into receiveInfo. Example: type "datayujing" sends
		// NoReadFlag with whichOne "yujing" plus NoFinishFlag. A type matching none of the
		// branches sends whichOne "".
		receiveInfo info = gson.fromJson(data, receiveInfo.class);
		if (info.getType().equals("questionReply")) {
			// 单聊
			whichOne = "questionReply";
			// A questionReply whose question id equals the open question goes, as raw JSON, only
			// to receivers holding the PUSH_MESSAGE permission. Any other reply is flagged unread
			// as "wenda".
			if (info.getData().getQuestionId().equals(QustionId)) {
				// 正是当前所有问题界面the same to send to the activity
				Intent replyIntent = new Intent();
				replyIntent.putExtra("QustionIddata", data);
				replyIntent.setAction("mqttsenduserinfo");
				sendBroadcast(replyIntent, "com.galvevio.manbingclient.anycheckclient.permission.PUSH_MESSAGE");
			} else {
				// 不是当前所有问题界面，没有读过
				Intent intent = new Intent();
				intent.putExtra("whichOne", "wenda");
				intent.setAction("NoReadFlag");
				sendBroadcast(intent);
				Intent noFinishIntent = new Intent();
				noFinishIntent.putExtra("comeinfo", "mqtt");
				noFinishIntent.setAction("NoFinishFlag");
				sendBroadcast(noFinishIntent);
			}
		} else {
			Intent intent = new Intent();
			if (info.getType().equals("datayujing")) {
				whichOne = "yujing";
			} else if (info.getType().equals("ganyugenzong")) {
				whichOne = "genzong";
			} else if (info.getType().equals("tongzhitixing")) {
				whichOne = "tongzhi";
			} else if(info.getType().equals("jingzhunganyu")){
				whichOne = "jingzhunganyu";
			}else if (info.getType().equals("ganyugenzongReply")){
				whichOne = "genzong";
			}
			intent.putExtra("whichOne", whichOne);
			intent.setAction("NoReadFlag");
			sendBroadcast(intent);
			Intent noFinishIntent = new Intent();
			noFinishIntent.putExtra("comeinfo", "mqtt");
			noFinishIntent.setAction("NoFinishFlag");
			sendBroadcast(noFinishIntent);
		}

		// Runs after the broadcasts for every message type, so broadcasts go out even when no
		// notification is shown.
		reviceMsg(info.getTitle(), info.getType());
	}

	private void showNotification(String text, String type) {
		Gson gson = new Gson();

		// The title and the type label are shown in a custom layout. FLAG_AUTO_CANCEL removes the
		// notification when it is tapped.
		RemoteViews view_custom = new RemoteViews(getPackageName(), R.layout.layout_notification);// 加载布局
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher2);// 设置图标
		view_custom.setTextViewText(R.id.tv_custom_title, text);// 标题
		view_custom.setTextViewText(R.id.tv_custom_content, type);// 内容

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContent(view_custom).setContentIntent(getDefalutIntent())// 设置PendingIntent
				.setWhen(System.currentTimeMillis())// 设置该通知发生的时间
				.setSmallIcon(R.drawable.ic_launcher2);// 设置小图标
		Notification notify = mBuilder.getNotification();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// Both preferences default to true. Both on gives sound plus vibration, only
		// "CheckBox_zhengdong" gives vibration, only "CheckBox_shengyin" gives sound, and with
		// both off neither default is added.
		if ((PreferenceUtil.getInstance(this).getPreference("CheckBox_shengyin", true)) && (PreferenceUtil.getInstance(this).getPreference("CheckBox_zhengdong", true))) {
			notify.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
		} else if ((PreferenceUtil.getInstance(this).getPreference("CheckBox_zhengdong", true))) {
			notify.defaults = Notification.DEFAULT_VIBRATE;
		} else if ((PreferenceUtil.getInstance(this).getPreference("CheckBox_shengyin", true))) {
			notify.defaults = Notification.DEFAULT_SOUND;
		}
		notify.contentView = view_custom;// 拿到Notification对象的RemoteViews，这样我们就可以给它加东西了。
		mNotifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses id 0, so a new message replaces the previous one instead of
		// stacking.
		mNotifMan.notify(0, notify);
	}

	public PendingIntent getDefalutIntent(String id) {
		Intent intent = new Intent();
		return PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public PendingIntent getDefalutIntent() {
		// Builds a launcher-style MAIN/LAUNCHER intent for MainActivity with NEW_TASK and
		// RESET_TASK_IF_NEEDED, so tapping the notification opens the app the way its icon does.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	}

	public class ReceiveBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Senders must include a "qustionId" string extra. "finish" marks that no question
			// screen is showing.
			String questionId = intent.getStringExtra("qustionId");
			if (!questionId.equals("finish")) {
				QustionId = questionId;
			} else {
				// 如果是finish QustionId = "finish";
				QustionId = "finish";
			}
		}
	}

	private void signformsg(final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reconnects the same way reconnect does, then publishes "@" + code to "kmzyf" at
				// QoS 0, not retained. Unlike reconnect, mqtt is not cleared on failure.
				PreferenceUtil.getInstance(PushService.this).setPreference(MSG_STRING, "connecting");
				try {
					if (mqtt != null) {
						mqtt.setState("destory");
						mqtt.disconnect();
						mqtt = null;
					}
					mqtt = new MQTTConnection();
					mqtt.getMQTTConnection();
					PreferenceUtil.getInstance(PushService.this).setPreference(MSG_STRING, "connected");
					mqtt.publishToTopic(MQTT_CLIENT_ID_2, "@" + code);
				} catch (Exception e) {
					e.printStackTrace();
					reconnect_delay();
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// The state is set to "destory" before disconnecting, so connectionLost will not schedule
		// a retry on a service that is going away.
		try {
			if (mqtt != null) {
				mqtt.setState("destory");
				mqtt.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mqtt = null;
		PreferenceUtil.getInstance(this).setPreference(MSG_STRING, "");

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Stops the timer for good; any retry still queued is dropped with it.
		mTimer.cancel();
		unregisterReceiver(reBroadCast);
		unregisterReceiver(mScreenReceiver);

		super.onDestroy();
	}

	private class MQTTConnection implements MqttSimpleCallback {

		IMqttClient mqttClient = null;
		/**
		 * Set to "destory" just before a deliberate disconnect. connectionLost reads it to tell a
		 * wanted close from a dropped link.
		 */
		String state = "";

		public void setState(String value) {
			this.state = value;
		}

		public int getMQTTConnection() throws MqttException {
			// Connects with a clean session and a 30-second keep-alive as "patient_" plus the
			// application's number. It then subscribes to that same id at QoS 2 and returns what
			// subscribe returns.
			mqttClient = MqttClient.createMqttClient("tcp://mqtt.example:6003", null);

			String clientID = "patient_" + anycheckclientApplication.getInstance().no;
			mqttClient.connect(clientID, true, MQTT_KEEP_ALIVE);
			mqttClient.registerSimpleHandler(this);
			String[] topic = { clientID };// 只订阅自己的客户端ID
			int[] qos = { 2 };// 定义服务质量 总是2
			return mqttClient.subscribe(topic, qos);
		}

		public void publishToTopic(final String topicName, final String message) throws MqttException {

			// If the client is absent or disconnected, nothing is sent and no error is raised. The
			// send itself runs on its own thread, and its errors are only printed.
			if (mqttClient == null || !mqttClient.isConnected()) {
				return;
			}

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mqttClient.publish(topicName, message.getBytes(), MQTT_QUALITY_OF_SERVICE, MQTT_RETAINED_PUBLISH);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}

		public void disconnect() throws Exception {
			PreferenceUtil.getInstance(PushService.this).setPreference(MSG_STRING, "");
			mqttClient.disconnect();
		}

		@Override
		public void connectionLost() throws Exception {
			// Retries only for an unplanned loss of a link that reached "connected". Clearing the
			// status first means a repeated loss event finds "" and does nothing.
			if (!state.equals("destory") && (PreferenceUtil.getInstance(PushService.this).getPreference(MSG_STRING, "").equals("connected"))) {
				PreferenceUtil.getInstance(PushService.this).setPreference(MSG_STRING, "");
				reconnect_delay();// 失败之后10秒开始重连
			}
		}

		@Override
		public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) {

			try {
				// Each message is handled after a 2000 ms pause. The payload bytes are decoded
				// with the platform default charset.
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			showNotification(new String(payload));

		}

	}

	/* 判断手机屏幕变化 */
	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Tracks only screen on and off. reviceMsg reads screenOn, and other actions leave it
			// unchanged.
			final String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenOn = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenOn = false;
			}
		}
	};
}
