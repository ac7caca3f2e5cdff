/*
 * Integration tests of PushService against a local MQTT broker. MainActivity starts the service,
 * the test runs it through a ServiceController, and a separate Paho client publishes JSON messages
 * to "patient_" plus the run's patient number. The service reports its connection state in the
 * "msg_string" preference and announces messages by broadcasts, recorded in flags, and by a
 * notification with id 0. Each test uses a fresh patient number so messages on another run's topic
 * cannot reach it. The @After method destroys the service and disconnects the publisher.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.receiveSingleChat;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.chatActivity;
import com.galvevio.anycheckclient.services.PushService;
import com.galvevio.manbingclient.anycheckclient.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Job B3: PushService started by MainActivity, fed by the broker (mosquitto) through the com.ibm.mqtt stand-in. */
public class PushJobTest extends AppTestBase {

	/**
	 * The publisher and the second same-id client connect here; the service must reach the same
	 * broker for messages to arrive.
	 */
	private static final String BROKER = "tcp://127.0.0.1:6003";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Written by the broadcast receiver and read and cleared by the test thread.
	 */
	private final List<String> flags = Collections.synchronizedList(new ArrayList<String>());
	private ServiceController<PushService> push;
	private MqttClient sender;
	private String no;

	@After
	public void stopPush() throws Exception {
		if (push != null) {
			push.destroy();
		}
		if (sender != null) {
			// Paho requires a client to be disconnected before close.
			if (sender.isConnected()) {
				sender.disconnect();
			}
			sender.close();
		}
	}

	/** Opens MainActivity for a patient no of this run only, runs the PushService it starts and waits until it is connected. */
	private MainActivity openMainWithPush() throws Exception {
		// nanoTime in hex makes the patient number, and with it the topic, unique to this run.
		no = "demo-" + Long.toHexString(System.nanoTime());
		MainShellJobTest.logIn(no);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Builds the service from the intent MainActivity started, with flags 0 and start id 1.
		push = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Waiting until connected ensures the app has subscribed before anything is published.
		waitForPushState("connected");
		IntentFilter filter = new IntentFilter("NoReadFlag");
		filter.addAction("NoFinishFlag");
		filter.addAction("mqttsenduserinfo");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String which = intent.getStringExtra("whichOne");
				// Records the action plus ":" and whichOne when present, e.g. "NoReadFlag:wenda".
				flags.add(intent.getAction() + (which == null ? "" : ":" + which));
			}
		}, filter);
		// A client id of its own, so the publisher does not displace the app's connection, unlike
		// the second client in the reconnect test.
		sender = new MqttClient(BROKER, "mp-" + Long.toHexString(System.nanoTime()), new MemoryPersistence());
		sender.connect();
		return main;
	}

	private void waitForPushState(final String state) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The "?" default keeps an absent preference distinct from the empty state written
				// on disconnect.
				return state.equals(prefs().getPreference("msg_string", "?"));
			}
		});
	}

	private void publish(String type, String title, String questionId, String content) throws Exception {
		// Built by concatenation, so values must not contain quotes or backslashes; type picks the
		// flag and text, questionId is matched against an open chat.
		String json = "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"data\":{\"questionId\":\"" + questionId
				+ "\",\"sponsorId\":\"d001\",\"replyType\":\"text\",\"createTime\":\"2024-06-06 10:00:00\",\"content\":\""
				+ content + "\",\"sponsorType\":\"doctor\",\"headImage\":\"http://chronic.clinic.example/img/doctor-d001.png\"}}";
		// QoS 1, not retained.
		sender.publish("patient_" + no, json.getBytes(StandardCharsets.UTF_8), 1, false);
	}

	private void waitForFlags(final String... expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flags.size() >= expected.length;
			}
		});
		// Asserts the exact flags in order, then clears them so the next wait starts empty.
		assertEquals(java.util.Arrays.asList(expected), new ArrayList<String>(flags));
		flags.clear();
	}

	private Notification notification() {
		// The service posts under id 0, so each notification replaces the last.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private Notification waitForNewNotification(final Notification previous) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared by reference, so a new notification counts even with the same content.
				return notification() != null && notification() != previous;
			}
		});
		return notification();
	}

	/** [title, content] as the notification's own layout shows them. */
	private String[] texts(Notification n) {
		// Applies the custom remote views into a throwaway parent to read the texts the user sees.
		View v = n.contentView.apply(app, new FrameLayout(app));
		return new String[] { ((TextView) v.findViewById(R.id.tv_custom_title)).getText().toString(),
				((TextView) v.findViewById(R.id.tv_custom_content)).getText().toString() };
	}

	@Test
	public void pushRaisesBadgesAndNotifiesWhileTheScreenIsOff() throws Exception {
		MainActivity main = openMainWithPush();
		publish("questionReply", "王芳医生回复了您的问题", "q9", "请按时服药");
		waitForFlags("NoReadFlag:wenda", "NoFinishFlag");
		shadowOf(main.getMainLooper()).idle();
		// The badge is the second child beside each tab's flag view.
		assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.btflag).getParent()).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.btflag5).getParent()).getChildAt(1).getVisibility());
		// With the app in front and the screen on, flags are raised but nothing is posted.
		assertNull(notification()); // app in front, screen on

		// Screen-off alone is enough for the next message to post a notification.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		publish("datayujing", "体征预警", "", "");
		Notification n = waitForNewNotification(null);
		assertEquals("体征预警", texts(n)[0]);
		assertEquals("[ 体征预警 ]", texts(n)[1]);
		// Both defaults set, as neither sound nor vibration preference has been stored yet in this
		// test.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		waitForFlags("NoReadFlag:yujing", "NoFinishFlag");
	}

	@Test
	public void eachTypeRaisesItsFlagAndNotifiesByTheSoundPrefsWhenNotInFront() throws Exception {
		openMainWithPush();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		// Puts another app's task on top so the service treats the app as not in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		// Each row gives type, whichOne, content text, sound pref, vibration pref and expected
		// defaults; both intervention-tracking types raise the same "genzong" flag.
		Object[][] cases = {
				{ "questionReply", "wenda", "[ 问答信息 ]", true, true, Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE },
				{ "ganyugenzong", "genzong", "[ 干预跟踪 ]", true, false, Notification.DEFAULT_SOUND },
				{ "ganyugenzongReply", "genzong", "[ 干预跟踪 ]", false, true, Notification.DEFAULT_VIBRATE },
				{ "tongzhitixing", "tongzhi", "[ 通知提醒 ]", false, false, 0 },
				{ "jingzhunganyu", "jingzhunganyu", "[ 精准干预 ]", true, true, Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE } };
		Notification last = null;
		for (Object[] c : cases) {
			prefs().setPreference("CheckBox_shengyin", (Boolean) c[3]);
			prefs().setPreference("CheckBox_zhengdong", (Boolean) c[4]);
			publish((String) c[0], "标题" + c[0], "q9", "");
			last = waitForNewNotification(last);
			assertEquals("标题" + c[0], texts(last)[0]);
			assertEquals(c[2], texts(last)[1]);
			// Defaults follow the preferences: sound adds DEFAULT_SOUND, vibration adds
			// DEFAULT_VIBRATE, neither gives 0.
			assertEquals((String) c[0], c[5], last.defaults);
			waitForFlags("NoReadFlag:" + c[1], "NoFinishFlag");
		}
	}

	@Test
	public void replyForTheOpenChatGoesIntoItAndAfterClosingRaisesFlags() throws Exception {
		openMainWithPush();
		Intent open = new Intent(app, chatActivity.class).putExtra("questionId", "q1").putExtra("doctorname", "王芳");
		ActivityController<chatActivity> chat = Robolectric.buildActivity(chatActivity.class, open).setup();
		final ListView list = (ListView) chat.get().findViewById(R.id.listview);
		// The chat for q1 first loads its two existing items.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		flags.clear();
		publish("questionReply", "王芳医生回复了您的问题", "q1", "请按时服药");
		// A reply to the open question raises only "mqttsenduserinfo", no badges.
		waitForFlags("mqttsenduserinfo");
		shadowOf(chat.get().getMainLooper()).idle();
		// After the main looper runs, the reply is the third item.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("请按时服药", ((receiveSingleChat) list.getAdapter().getItem(2)).getMsg());

		chat.destroy();
		shadowOf(chat.get().getMainLooper()).idle();
		// With the chat destroyed, the same question's reply raises the badges again.
		publish("questionReply", "王芳医生回复了您的问题", "q1", "还在吗");
		waitForFlags("NoReadFlag:wenda", "NoFinishFlag");
	}

	@Test
	public void reconnectsAfterTheConnectionIsLost() throws Exception {
		openMainWithPush();
		// a second client with the same id makes the broker drop the app's connection
		MqttClient intruder = new MqttClient(BROKER, "patient_" + no, new MemoryPersistence());
		intruder.connect();
		waitForPushState("");
		intruder.disconnect();
		intruder.close();
		waitForPushState("connected"); // after the app's 10 s delay
		publish("tongzhitixing", "通知提醒", "", "");
		// A message arriving afterwards shows the subscription was restored after the reconnect.
		waitForFlags("NoReadFlag:tongzhi", "NoFinishFlag");
	}
}
