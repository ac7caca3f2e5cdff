/*
 * Runs each device measuring screen against device objects from stub.devices, classic Bluetooth
 * for ECG and oximeter and BLE for the others, and follows the reading through the screen to its
 * advice screen and to the stored record. Helpers register what they create in screens, services
 * and classic, so shutDown can destroy screens, then services, then power off classic devices and
 * clear the static ECG buffer before the next test. Time is driven by hand: the choreographer is
 * paused, later advances the main looper clock, and until adds 16 ms per poll under waitFor's
 * wall-clock limit. newest reads back what a submit stored.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.BodyInfo;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.services.BluetoothLeService;
import com.galvevio.anycheckclient.testactivity.AdviceTestFatActivity;
import com.galvevio.anycheckclient.testactivity.AdviceTestTiwenActivity;
import com.galvevio.anycheckclient.testactivity.AdviceTestXindianActivity;
import com.galvevio.anycheckclient.testactivity.AdviceTestXuetangActivity;
import com.galvevio.anycheckclient.testactivity.AdviceTestXueyaActivity;
import com.galvevio.anycheckclient.testactivity.AdviceTestXueyangActivity;
import com.galvevio.anycheckclient.testactivity.InputHeightDialog;
import com.galvevio.anycheckclient.testactivity.ManualTestBMIActivity;
import com.galvevio.anycheckclient.testactivity.ManualTestTiwenActivity;
import com.galvevio.anycheckclient.testactivity.ManualTestXindianActivity;
import com.galvevio.anycheckclient.testactivity.TestBMIActivity;
import com.galvevio.anycheckclient.testactivity.TestFatActivity;
import com.galvevio.anycheckclient.testactivity.TestTiwenActivity;
import com.galvevio.anycheckclient.testactivity.TestXindianActivity;
import com.galvevio.anycheckclient.testactivity.TestXuetangActivity;
import com.galvevio.anycheckclient.testactivity.TestXueyaActivity;
import com.galvevio.anycheckclient.testactivity.TestXueyangActivity;
import com.galvevio.anycheckclient.xindian.DrawThreadPC80B;
import com.galvevio.anycheckclient.xindian.ReceiveService;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.devices.BleDevice;
import stub.devices.ClassicDevice;

/** G1-G7: measuring with the device stand-ins (stubs/devices) through the app's Bluetooth code and screens. */
public class DeviceMeasureJobTest extends AppTestBase {

	/**
	 * Every controller built by open or submit, paused, stopped and destroyed in shutDown.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * The BluetoothLeService built in phone plus each ReceiveService that open found started.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	/**
	 * Classic devices registered through device, powered off after each test.
	 */
	private final List<ClassicDevice> classic = new ArrayList<>();
	private anycheckclientApplication app;

	/**
	 * The demo patient logged in (fields as LoginActivity sets them), Bluetooth on, BluetoothLeService bindable.
	 */
	@Before
	public void phone() {
		// Fields are set on the application object directly in place of a login; p001 has height
		// 170, so the fat screen shows no height dialog.
		app = anycheckclientApplication.getInstance();
		app.accountId = "p001";
		app.no = "demo";
		app.orgId = "org1";
		app.height = "170";
		app.sex = "male";
		app.age = 35;
		app.username = "张明";
		app.headImage = "http://chronic.clinic.example/img/patient-demo.png";
		app.sponsorType = "patient";
		// Bluetooth on lets the screens go on to connecting; the failure test turns it off later
		// to reach the other branch.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// the screens' endless "connecting" animations must not run the clock on: time passes by frames (until)
		ShadowChoreographer.setPaused(true);
		// The service is created by hand and its binder registered for its component, so a
		// bindService from a screen reaches this instance.
		ServiceController<BluetoothLeService> le = Robolectric.buildService(BluetoothLeService.class).create();
		services.add(le);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				le.get().onBind(null));
	}

	@After
	public void shutDown() throws Exception {
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		// Runs main-looper work posted while the screens were torn down, while the services still
		// exist.
		shadowOf(Looper.getMainLooper()).idle();
		for (ServiceController<?> s : services) {
			s.destroy();
		}
		for (ClassicDevice d : classic) {
			d.powerOff();
		}
		// The buffer is static and outlives a test, so it is emptied; otherwise the next ECG
		// test's prefix and sample-count checks would see old samples.
		DrawThreadPC80B.mECGBuffer.setLength(0);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void ecgWithPc80b() throws Exception {
		ClassicDevice ecg = device(ClassicDevice.ecgMonitor());
		TestXindianActivity a = connect(TestXindianActivity.class);
		assertTrue(ecg.connected());
		// This wait is wall-clock time, unlike later, which only advances the looper clock.
		Thread.sleep(1500);		// the screen takes the device's messages 1 s after connecting
		ecg.preparing(false);
		until(() -> shown(a, R.id.RLtestok));
		// Twelve measuring frames at 72 bpm feed the live waveform.
		for (int i = 0; i < 12; i++) {
			ecg.measuring(72, false);
		}
		// the live waveform draws the samples (>>4: baseline 128, QRS spike 165)
		until(() -> DrawThreadPC80B.mECGBuffer.indexOf("165") > 0);
		assertTrue(DrawThreadPC80B.mECGBuffer.toString().startsWith("128,128,"));
		ecg.result(72, 0);
		until(() -> text(a, R.id.xindianresult).equals("结果：节律无异常"));
		assertEquals("72", text(a, R.id.tvL_testok));
		assertEquals("测量完成", text(a, R.id.main_pc80B_MSG));
		// submit taps the button, waits for the screen to finish and builds the advice screen from
		// the intent it started.
		Activity advice = submit(a, R.id.testokbutton, AdviceTestXindianActivity.class);
		assertEquals("心率：     72   bpm", text(advice, R.id.tiwenvalue));
		assertEquals("结果：节律无异常", text(advice, R.id.resultvaluetiwen));
		// The stored record's waveform begins with the same baseline samples that were drawn.
		assertTrue(newest("xindian").contains("\"ecgContent\":\"128,128,"));
	}

	@Test
	public void bodyFatWithScaleAfterTypingHeight() throws Exception {
		// The patient is switched before the screen opens, so it sees an empty height and asks for
		// one.
		app.accountId = "p002";		// the second patient has no height
		app.no = "lihua";
		app.orgId = "org2";
		app.height = "";
		app.sex = "female";
		app.age = 40;
		BleDevice scale = BleDevice.scale();
		TestFatActivity a = open(TestFatActivity.class);
		InputHeightDialog d = (InputHeightDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.inputheight)).setText("160");
		d.findViewById(R.id.confirmheight).performClick();
		// Confirming stores the height both on the application and in preferences under the
		// account id with the suffix _height.
		assertEquals("160", app.height);
		assertEquals("160", prefs().getPreference("p002_height", ""));
		until(scale::advertise);
		until(() -> shown(a, R.id.RLtestok) && scale.subscribed());
		scale.stepOn(58.5);
		until(() -> scale.userBlock() != null);
		// The last two bytes are the age 40 and the typed height 160; the cast is needed because
		// 160 is out of the signed byte range.
		assertArrayEquals(new byte[] { 0x10, 0, 1, 40, (byte) 160 }, scale.userBlock());
		scale.analyse(28.4, 50.1, 2.4, 40.2, 6, 1250);
		until(() -> text(a, R.id.tv_measure_status).equals("测量完成"));
		assertEquals("58.5", text(a, R.id.tv_measure_weight));
		// BMI is 58.5 / 1.6² = 58.5 / 2.56 = 22.85, shown as 22.9.
		assertEquals("22.9", text(a, R.id.tv_measure_bmi));
		assertEquals("28.4", text(a, R.id.tv_measure_fat));
		assertEquals("1250", text(a, R.id.tv_measure_cal));
		assertEquals("50.1", text(a, R.id.tv_measure_water));
		Activity advice = submit(a, R.id.btn_measure_commit, AdviceTestFatActivity.class);
		assertEquals("正常", text(advice, R.id.tv_advice_fat_status));
		assertEquals("58.5", text(advice, R.id.tv_advice_fat_weight));
		// Bone and muscle are not asserted on screen but must travel in the measureResult extra.
		BodyInfo body = (BodyInfo) advice.getIntent().getSerializableExtra("measureResult");
		assertEquals("2.4", body.mBone);
		assertEquals("40.2", body.mMuscle);
		until(() -> !text(advice, R.id.tv_advice_fat_advice).isEmpty());
	}

	@Test
	public void temperatureByDevice() throws Exception {
		BleDevice t = BleDevice.thermometer();
		Activity advice = measure(TestTiwenActivity.class, t, () -> t.temperature(36.8), AdviceTestTiwenActivity.class);
		assertEquals("体温：     36.8   ℃", text(advice, R.id.tiwenvalue));
		assertEquals("体温正常", text(advice, R.id.resultvaluetiwen));
		assertTrue(newest("tiwen").contains("\"test\":\"安测包\""));
	}

	@Test
	public void glucoseByDevice() throws Exception {
		BleDevice g = BleDevice.glucoseMeter();
		Activity advice = measure(TestXuetangActivity.class, g, () -> g.glucose(5.6), AdviceTestXuetangActivity.class);
		// No tab is chosen, so the reading is shown as fasting glucose.
		assertEquals("空腹    血糖：     5.6   mmol/L", text(advice, R.id.tiwenvalue));
		assertEquals("血糖正常", text(advice, R.id.resultvaluetiwen));
		assertTrue(newest("xuetang").contains("\"test\":\"安测包\""));
	}

	@Test
	public void bloodPressureByDevice() throws Exception {
		BleDevice bp = BleDevice.bloodPressureMonitor();
		Activity advice = measure(TestXueyaActivity.class, bp, () -> bp.pressure(118, 76, 70),
				AdviceTestXueyaActivity.class);
		assertEquals("收缩压/舒张压 ：118/76   mmHg", text(advice, R.id.tiwenvalue));
		assertEquals("脉率：  70   bpm", text(advice, R.id.tiwenvalue2));
		assertEquals("理想血压", text(advice, R.id.resultvaluetiwen));
		assertTrue(newest("xueya").contains("\"test\":\"安测包\""));
	}

	@Test
	public void spo2WithOximeter() throws Exception {
		ClassicDevice ox = device(ClassicDevice.oximeter());
		TestXueyangActivity a = connect(TestXueyangActivity.class);
		later(1000);		// the screen takes the device's messages 1 s after connecting
		ox.spo2(97, 75);
		until(() -> shown(a, R.id.RLtestok));
		assertEquals("97", text(a, R.id.tv_measure_oxygen));
		assertEquals("75", text(a, R.id.tv_measure_pulse));
		Activity advice = submit(a, R.id.testokbutton, AdviceTestXueyangActivity.class);
		assertEquals("血氧：97 %", text(advice, R.id.tiwenvalue));
		assertEquals("脉率：75 bpm", text(advice, R.id.tiwenvalue2));
		assertEquals("血氧良好", text(advice, R.id.resultvaluetiwen));
		assertTrue(newest("xueyang").contains("\"test\":\"安测包\""));
	}

	@Test
	public void bmiScreenLinksToManualEntry() {
		TestBMIActivity a = open(TestBMIActivity.class);
		assertEquals("BMI测量", text(a, R.id.tvTitlebar_title));
		a.findViewById(R.id.tvR_connecting).performClick();
		assertEquals(ManualTestBMIActivity.class.getName(), started(a).getComponent().getClassName());
	}

	// ------------------------------------------------------------------ branches

	@Test
	public void noDeviceShowsConnectionFailure() throws Exception {
		TestXindianActivity ecg = open(TestXindianActivity.class);
		later(1500);
		// no bonded PC80B: the adapter searches, finds nothing and ends (Robolectric leaves the ending to the host)
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		until(bt::isDiscovering);
		// Cancelling and broadcasting the end by hand gives the screen the discovery-finished
		// event it waits for.
		bt.cancelDiscovery();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		until(() -> shown(ecg, R.id.RLconnecfail));
		TestFatActivity fat = open(TestFatActivity.class);
		later(10000);		// the LE scan ends after 10 s without a scale
		assertTrue(shown(fat, R.id.RLconnecfail));
		fat.findViewById(R.id.tvR_connectfail).performClick();
		// The fat screen's manual link opens the manual temperature screen.
		assertEquals(ManualTestTiwenActivity.class.getName(), started(fat).getComponent().getClassName());
		bt.disable();
		assertTrue(shown(open(TestXindianActivity.class), R.id.RLconnecfail));	// Bluetooth off on resume
	}

	@Test
	public void aSecondEcgOnTheSameConnectionSubmitsOnlyItsOwnWaveform() throws Exception {
		ClassicDevice ecg = device(ClassicDevice.ecgMonitor());
		TestXindianActivity a = connect(TestXindianActivity.class);
		Thread.sleep(1500);
		// measured twice without leaving the screen: the submit carries the second waveform alone
		String recorded = null;
		// Two runs on one connection; recorded keeps the snapshot from the later run.
		for (int hr : new int[] { 72, 90 }) {
			ecg.preparing(false);
			// The blank message marks the screen ready again, so the second run waits for the
			// first to be cleared.
			until(() -> shown(a, R.id.RLtestok) && text(a, R.id.main_pc80B_MSG).equals(" "));
			for (int i = 0; i < 12; i++) {
				ecg.measuring(hr, false);
			}
			// At least 300 comma-separated samples must be buffered before the snapshot is taken.
			until(() -> DrawThreadPC80B.mECGBuffer.toString().split(",").length >= 300);
			recorded = DrawThreadPC80B.mECGBuffer.toString();
			ecg.result(hr, 0);
			until(() -> text(a, R.id.tvL_testok).equals(hr + ""));
		}
		submit(a, R.id.testokbutton, AdviceTestXindianActivity.class);
		// The submitted waveform must equal the second run's snapshot exactly, with nothing from
		// the first run.
		assertTrue(newest("xindian").contains("\"ecgContent\":\"" + recorded + "\""));
	}

	@Test
	public void ecgLeadOffPoorSignalRetestAndManualLink() throws Exception {
		ClassicDevice ecg = device(ClassicDevice.ecgMonitor());
		TestXindianActivity a = connect(TestXindianActivity.class);
		Thread.sleep(1500);
		// A lead-off preparing frame shows the lead-off message; a normal measuring frame clears
		// it to a blank and a lead-off one sets it again.
		ecg.preparing(true);
		until(() -> text(a, R.id.main_pc80B_MSG).equals("导联脱落"));
		ecg.measuring(80, false);
		until(() -> text(a, R.id.main_pc80B_MSG).equals(" "));
		ecg.measuring(80, true);
		until(() -> text(a, R.id.main_pc80B_MSG).equals("导联脱落"));
		// A result code of 0xFF gives the poor-signal text; retest returns the screen to
		// connecting.
		ecg.result(80, 0xFF);
		until(() -> text(a, R.id.xindianresult).equals("结果：信号较差，请重新测量"));
		a.findViewById(R.id.retest).performClick();
		assertTrue(shown(a, R.id.RLconnecting));
		a.findViewById(R.id.tvR_connecting).performClick();
		assertEquals(ManualTestXindianActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void unfinishedScaleMeasurementIsNotSubmitted() throws Exception {
		BleDevice scale = BleDevice.scale();
		TestFatActivity a = open(TestFatActivity.class);
		assertNull(ShadowDialog.getLatestDialog());		// height known: no dialog
		// Submitting before any reading only shows a toast.
		a.findViewById(R.id.btn_measure_commit).performClick();
		assertEquals("请测量完之后再提交", ShadowToast.getTextOfLatestToast());
		until(scale::advertise);
		until(() -> shown(a, R.id.RLtestok) && scale.subscribed());
		scale.stepOn(68.6);
		until(() -> text(a, R.id.tv_measure_status).equals("测量中"));
		// The toast record is reset so the next assert sees a new toast, not the first one.
		ShadowToast.reset();
		a.findViewById(R.id.btn_measure_commit).performClick();
		assertEquals("请测量完之后再提交", ShadowToast.getTextOfLatestToast());
		// Mid-measurement submit starts nothing and leaves the screen open.
		assertNull(started(a));
		assertFalse(a.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private ClassicDevice device(ClassicDevice d) {
		classic.add(d);
		return d;
	}

	/** Opens a screen; the host starts the ReceiveService it asks for. */
	private <T extends Activity> T open(Class<T> screen) {
		ActivityController<T> c = Robolectric.buildActivity(screen).setup();
		screens.add(c);
		// Robolectric records a startService without running it, so the test builds the
		// ReceiveService from the recorded intent; only one started service is taken per open.
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			services.add(Robolectric.buildService(ReceiveService.class, service).create());
		}
		return c.get();
	}

	/** Opens a classic-Bluetooth screen and lets it find and connect its bonded device (search starts after 1.5 s). */
	private <T extends Activity> T connect(Class<T> screen) throws Exception {
		T a = open(screen);
		assertTrue(shown(a, R.id.RLconnecting));
		later(1500);
		until(() -> shown(a, R.id.RLconnected));
		return a;
	}

	/** A BLE measurement from the screen's scan to its advice screen. */
	private Activity measure(Class<? extends Activity> screen, BleDevice device, Runnable reading,
			Class<? extends Activity> adviceScreen) throws Exception {
		Activity a = open(screen);
		// The reading is sent only after the device is advertising and the screen has subscribed
		// to it.
		until(device::advertise);
		until(device::subscribed);
		reading.run();
		until(() -> shown(a, R.id.RLtestok));
		assertEquals("测量完成", text(a, R.id.tv_measure_status));
		return submit(a, R.id.btn_measure_commit, adviceScreen);
	}

	private Activity submit(Activity a, int button, Class<? extends Activity> next) throws Exception {
		a.findViewById(button).performClick();
		// The next screen's intent is read only once the measuring screen is finishing, which the
		// submit brings about.
		until(a::isFinishing);
		Intent i = started(a);
		assertEquals(next.getName(), i.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(next, i).setup();
		screens.add(c);
		return c.get();
	}

	/** The newest record of a kind as the backend stand-in stored it. */
	private static String newest(String dataCode) throws Exception {
		// pageSize=1 asks for one record, and patientId is fixed to p001, so this reads only that
		// patient's newest record of the kind.
		URL url = new URL("http://records.example/rest/data/record/request?pageSize=1&patientId=p001&dataCode="
				+ dataCode);
		try (Scanner s = new Scanner(url.openStream(), "UTF-8")) {
			// The delimiter \A makes the whole response one token.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Lets the app run, one 16 ms frame at a time, until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each poll advances looper time by one 16 ms frame before the check, while waitFor
			// still stops after 15 s of wall-clock time.
			later(16);
			return condition.call();
		});
	}

	private static void later(long ms) {
		// idleFor moves the paused looper clock forward by ms and runs every task that falls due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
