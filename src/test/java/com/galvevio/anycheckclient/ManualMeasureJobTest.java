/*
 * Tests the six manual measurement screens: checking the input, the date picker, submitting to
 * StubServer and opening the advice screen. A test seeds login fields with login, opens a screen
 * with open, taps submit and waits for the screen to finish. It then reads the result object
 * carried by the advice screen's intent. refused covers input the screen rejects before sending.
 * aServerRefusalIsToasted covers an answer the server refuses, and pick drives the date dialog for
 * the future-time rule.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.BMISubmitResult;
import com.galvevio.anycheckclient.beans.TiwenSubmitResult;
import com.galvevio.anycheckclient.beans.XindianSubmitResult;
import com.galvevio.anycheckclient.beans.XuetangSubmitResult;
import com.galvevio.anycheckclient.beans.XueyaSubmitResult;
import com.galvevio.anycheckclient.beans.XueyangSubmitResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.testactivity.*;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Jobs E2-E7: measuring by hand (validation, date picker, submit to the stand-in, the advice screen opened). */
public class ManualMeasureJobTest extends AppTestBase {

	/** The application's fields as LoginActivity sets them from the seed patient's login answer. */
	static void login(String patientId) {
		// Only "p001" counts as the demo patient; any other id gets the second patient's fields,
		// including an empty height, age 40 and no "lihua".
		boolean demo = patientId.equals("p001");
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		app.accountId = patientId;
		app.height = demo ? "170" : "";
		app.sex = demo ? "male" : "female";
		app.orgId = demo ? "org1" : "org2";
		app.no = demo ? "demo" : "lihua";
		// Built from no, so p001 gets the image named patient-demo.png.
		app.headImage = "http://chronic.clinic.example/img/patient-" + app.no + ".png";
		app.sponsorType = "patient";
		app.age = demo ? 35 : 40;
		app.username = demo ? "张明" : "李华";
		app.isDead = false;
	}

	/** Opens a manual screen and types the values (editinput, or editinput1..n). */
	static <T extends Activity> T open(Class<T> screen, String... values) {
		T a = Robolectric.setupActivity(screen);
		// One value goes to editinput and two or three go to editinput1..3 in order, so BMI's
		// height and weight fill editinput1 and editinput2. With no values the loop types nothing,
		// which aFuturePickedTimeIsRefused uses.
		int[] ids = values.length == 1 ? new int[] { R.id.editinput }
				: new int[] { R.id.editinput1, R.id.editinput2, R.id.editinput3 };
		for (int i = 0; i < values.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
		return a;
	}

	/** Taps submit and waits until the screen closes; the intent it started. */
	static Intent submit(final Activity a) throws Exception {
		a.findViewById(R.id.submibutton).performClick();
		// The screen finishing is taken as the sign that the server accepted the record; only then
		// is the started intent read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		return started(a);
	}

	@SuppressWarnings("unchecked")
	private static <T> T advice(Intent intent, Class<?> screen) {
		// Every advice intent must name the expected screen and carry manual = "yes"; the
		// unchecked cast lets the caller's variable type pick the result bean.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals("yes", intent.getStringExtra("manual"));
		return (T) intent.getSerializableExtra("resultobj");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void temperatureByHand() throws Exception {
		login("p001");
		ManualTestTiwenActivity a = open(ManualTestTiwenActivity.class, "36.6");
		assertEquals("体温测量", text(a, R.id.tvTitlebar_title));
		// Read before submitting, because createTime must equal the time shown in the form.
		String time = text(a, R.id.editText_date);
		TiwenSubmitResult r = advice(submit(a), AdviceTestTiwenActivity.class);
		assertEquals("36.6", r.getTempValue());
		assertEquals(time, r.getCreateTime());
		assertEquals("体温正常", r.getResult());
	}

	@Test
	public void glucoseByHandAfterTwoHours() throws Exception {
		login("p001");
		ManualTestXuetangActivity a = open(ManualTestXuetangActivity.class, "7.5");
		assertEquals("血糖测量", text(a, R.id.tvTitlebar_title));
		// Choosing the second option sends sugarType "hour2".
		a.findViewById(R.id.tvL_select2).performClick();
		XuetangSubmitResult r = advice(submit(a), AdviceTestXuetangActivity.class);
		assertEquals("hour2", r.getSugarType());
		assertEquals("7.5", r.getSugar());
		assertEquals("血糖正常", r.getResult());
	}

	@Test
	public void bloodPressureByHand() throws Exception {
		login("p001");
		ManualTestXueyaActivity a = open(ManualTestXueyaActivity.class, "118", "76", "70");
		assertEquals("血压测量", text(a, R.id.tvTitlebar_title));
		// the submit sends whole numbers, so the keyboard takes no decimal point
		for (int id : new int[] { R.id.editinput1, R.id.editinput2, R.id.editinput3 }) {
			// Plain TYPE_CLASS_NUMBER without the decimal flag.
			assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) a.findViewById(id)).getInputType());
		}
		XueyaSubmitResult r = advice(submit(a), AdviceTestXueyaActivity.class);
		assertEquals("118/76/70", r.getSbp() + "/" + r.getDbp() + "/" + r.getPulse());
		assertEquals("理想血压", r.getResult());
	}

	@Test
	public void bmiByHand() throws Exception {
		login("p001");
		ManualTestBMIActivity a = open(ManualTestBMIActivity.class, "170", "65");
		assertEquals("BMI测量", text(a, R.id.tvTitlebar_title));
		BMISubmitResult r = advice(submit(a), AdviceTestBMIActivity.class);
		// BMI is 65 / 1.70² = 65 / 2.89 ≈ 22.49, sent as "22.5". Weight is compared as a number,
		// so "65" and "65.0" both pass.
		assertEquals("22.5", r.getBmi());
		assertEquals(65.0, Double.parseDouble(r.getWeight()), 0);
		assertEquals("正常", r.getResult());
	}

	@Test
	public void ecgHeartRateByHand() throws Exception {
		login("p001");
		ManualTestXindianActivity a = open(ManualTestXindianActivity.class, "82.5");
		assertEquals("心电测量", text(a, R.id.tvTitlebar_title));
		XindianSubmitResult r = advice(submit(a), AdviceTestXindianActivity.class);
		// 82.5 typed becomes heart rate 82: the fraction is dropped, not rounded.
		assertEquals(82, r.getHeartRate());
		assertEquals(text(a, R.id.editText_date), r.getCreateTime());
	}

	@Test
	public void oxygenByHand() throws Exception {
		login("p001");
		ManualTestXueyangActivity a = open(ManualTestXueyangActivity.class, "96.5");
		assertEquals("血氧测量", text(a, R.id.tvTitlebar_title));
		XueyangSubmitResult r = advice(submit(a), AdviceTestXueyangActivity.class);
		// 96.5 typed is sent as "96", again without rounding up.
		assertEquals("96", r.getOxygen());
		assertEquals("血氧良好", r.getResult());
	}

	/**
	 * The toast is asserted right after the click with no waiting, so these checks run before any
	 * request; the screen must stay open with nothing started.
	 */
	private static void refused(String toast, Class<? extends Activity> screen, String... values) {
		Activity a = open(screen, values);
		a.findViewById(R.id.submibutton).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void valuesOutsideTheCodedRangesAreRefusedAndTheEdgesAccepted() throws Exception {
		login("p001");
		// Temperature accepts 20 to 50 inclusive: 19.9 and 50.1 are refused and 20 passes below.
		// Text that is not a number gets the range message, not the empty one.
		refused("数据不能为空", ManualTestTiwenActivity.class, "");
		refused("可输入的体温值为20~50", ManualTestTiwenActivity.class, "19.9");
		refused("可输入的体温值为20~50", ManualTestTiwenActivity.class, "50.1");
		refused("可输入的体温值为20~50", ManualTestTiwenActivity.class, "abc");
		// Glucose accepts 0 to 50: -0.1 and 50.1 are refused and 0 passes below.
		refused("数据不能为空", ManualTestXuetangActivity.class, "");
		refused("可输入的血糖值为0~50", ManualTestXuetangActivity.class, "-0.1");
		refused("可输入的血糖值为0~50", ManualTestXuetangActivity.class, "50.1");
		refused("可输入的血糖值为0~50", ManualTestXuetangActivity.class, "abc");
		// One empty blood-pressure field is enough for the empty message.
		refused("数据不能为空", ManualTestXueyaActivity.class, "120", "", "70");
		// Systolic 0 is refused while 250 passes below, so 0 is outside the range and 250 inside;
		// diastolic behaves the same.
		refused("可输入的收缩压值为0~250", ManualTestXueyaActivity.class, "0", "80", "70");
		refused("可输入的收缩压值为0~250", ManualTestXueyaActivity.class, "251", "80", "70");
		refused("可输入的舒张压值为0~250", ManualTestXueyaActivity.class, "120", "0", "70");
		// Pulse 451 is refused while pulse 0 passes below.
		refused("可输入的脉率值为0~450", ManualTestXueyaActivity.class, "120", "80", "451");
		refused("数据不能为空", ManualTestBMIActivity.class, "", "65");
		// A height of 0 is refused with its own message rather than the empty one.
		refused("请输入正确的身高", ManualTestBMIActivity.class, "0", "65");
		refused("请输入正确的体重", ManualTestBMIActivity.class, "170", "abc");
		refused("数据不能为空", ManualTestXindianActivity.class, "");
		refused("数据不能为空", ManualTestXueyangActivity.class, "");
		// These three submits check the edges the refusals above imply: temperature 20, glucose 0,
		// and 250/250 with pulse 0.
		assertTrue(submit(open(ManualTestTiwenActivity.class, "20")) != null);
		assertTrue(submit(open(ManualTestXuetangActivity.class, "0")) != null);
		assertTrue(submit(open(ManualTestXueyaActivity.class, "250", "250", "0")) != null);
	}

	@Test
	public void aServerRefusalIsToasted() throws Exception {
		login("p001");
		// Replacing accountId after login makes the server refuse the record; the screen stays
		// open and nothing is started.
		anycheckclientApplication.getInstance().accountId = "nobody";
		final ManualTestTiwenActivity a = open(ManualTestTiwenActivity.class, "36.6");
		a.findViewById(R.id.submibutton).performClick();
		waitForToast("用户不存在");
		assertFalse(a.isFinishing());
		assertNull(started(a));
	}

	/** Picks the date `years` away from today (day 1 of the month) and taps 确定. */
	private static void pick(Activity a, int years) {
		// Clicking the date field opens the dialog. Setting day 1 makes the result predictable,
		// and idling lets the confirm handler's posted work finish.
		a.findViewById(R.id.editText_date).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker p = (DatePicker) d.findViewById(R.id.datePicker);
		p.updateDate(p.getYear() + years, p.getMonth(), 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFuturePickedTimeIsRefused() throws Exception {
		// No login is seeded in this test, since nothing is submitted.
		Class<?>[] checked = { ManualTestTiwenActivity.class, ManualTestXuetangActivity.class,
				ManualTestXueyaActivity.class, ManualTestBMIActivity.class };
		for (Class<?> c : checked) {
			Activity a = open(c.asSubclass(Activity.class));
			String now = text(a, R.id.editText_date);
			// The shown time has the form yyyy-MM-dd HH:mm:ss.
			assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			// Clearing toasts first makes sure the one checked comes from pick.
			ShadowToast.reset();
			pick(a, 1);
			assertEquals("时间不能填写未来时间", ShadowToast.getTextOfLatestToast());
			// A refused future date leaves the field as it was.
			assertEquals(now, text(a, R.id.editText_date));
		}
		Activity a = open(ManualTestTiwenActivity.class);
		pick(a, -1);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A past pick is accepted; the field then shows the chosen day 01 with seconds 00, so one
		// year back gives year - 1.
		assertTrue(text(a, R.id.editText_date).matches((year - 1) + "-\\d\\d-01 \\d\\d:\\d\\d:00"));
	}

	@Test
	public void aBloodPressureTextThatIsNoWholeNumberIsSentAsItsWholePartOrRefused() throws Exception {
		login("p001");
		// A pulse that is not a number is refused with the range message.
		refused("可输入的脉率值为0~450", ManualTestXueyaActivity.class, "120", "80", "abc");
		// 118.6 and 70.2 are sent as 118 and 70: the whole part is kept and nothing is rounded
		// (118.6 would otherwise become 119).
		XueyaSubmitResult r = advice(submit(open(ManualTestXueyaActivity.class, "118.6", "76", "70.2")),
				AdviceTestXueyaActivity.class);
		assertEquals("118/76/70", r.getSbp() + "/" + r.getDbp() + "/" + r.getPulse());
	}
}
