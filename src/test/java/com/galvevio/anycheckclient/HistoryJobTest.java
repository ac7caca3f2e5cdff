/*
 * Robolectric tests of historySignParamActivity, the screen that lists a patient's stored
 * measurements of one kind, with a chart, in a fragment per kind: temperature, BMI, blood
 * pressure, SpO2, glucose, cholesterol, uric acid, single-lead and twelve-lead ECG, and body
 * composition. Each test logs in one of two seeded patients through loggedIn and opens the screen
 * with open(which). settled then waits until the fragment's list is visible and the latest dialog
 * is closed, and only after that are rows and chart fields read. Row views come from adapter
 * getView, and chart series are read by reflection from the private fields of HistoryLineView.
 * pullUp simulates a drag that pages the list, and pullUpFailsThenAgain stops and restarts
 * StubServer to check that a failed page is requested again.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevio.anycheckclient.adpters.HorizontalAdapter;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.historyfragments.History_BMI;
import com.galvevio.anycheckclient.historyfragments.History_Tiwen;
import com.galvevio.anycheckclient.historyfragments.History_xindian;
import com.galvevio.anycheckclient.mainactivity.historySignParamActivity;
import com.galvevio.anycheckclient.testactivity.TichengfenDetailActivity;
import com.galvevio.anycheckclient.views.HorizontalListView;
import com.galvevio.manbingclient.anycheckclient.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Relies on waitFor and started from AppTestBase, and on StubServer for the backend.
 */
public class HistoryJobTest extends AppTestBase {

	/**
	 * The exact text colours that rows use for the two result states; row() turns a matching
	 * colour into a "GREEN" or "RED" entry and adds nothing for any other colour.
	 */
	private static final int GREEN = Color.parseColor("#00cc00");
	private static final int RED = Color.parseColor("#cc0000");

	/** The application's fields as LoginActivity sets them from the login answer of a seeded patient. */
	private static void loggedIn(boolean demo) {
		// true gives demo (p001, org1, height 170, male, 35) and false gives lihua (p002, org2,
		// blank height, female, 40); the uric acid alarm lines differ between the two, and lihua's
		// blank height leaves the BMI screen without a "CM" height.
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		app.accountId = demo ? "p001" : "p002";
		app.no = demo ? "demo" : "lihua";
		app.orgId = demo ? "org1" : "org2";
		app.height = demo ? "170" : "";
		app.sex = demo ? "male" : "female";
		app.age = demo ? 35 : 40;
		app.username = demo ? "张明" : "李华";
		// The head image address is built from no, so it follows the chosen patient.
		app.headImage = "http://chronic.clinic.example/img/patient-" + app.no + ".png";
		app.sponsorType = "patient";
	}

	/** The history screen opened with extra which; mainContext is set to it, as MainActivity sets it to itself. */
	private static historySignParamActivity open(String which) {
		// Without a which extra, the intent carries none, and the screen falls back to
		// temperature.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), historySignParamActivity.class);
		if (which != null) {
			intent.putExtra("which", which);
		}
		ActivityController<historySignParamActivity> c = Robolectric.buildActivity(historySignParamActivity.class, intent);
		// buildActivity only creates the instance, so mainContext already holds this activity when
		// setup runs onCreate.
		anycheckclientApplication.getInstance().mainContext = c.get();
		return c.setup().get();
	}

	private static Fragment shown(historySignParamActivity a) {
		// The shown kind is whichever fragment is attached to the R.id.pager container.
		return a.getSupportFragmentManager().findFragmentById(R.id.pager);
	}

	/** The shown kind once its list is visible and its last request (list, chart or detail) has ended. */
	private static Fragment settled(final historySignParamActivity a) throws Exception {
		// The checks run left to right, so a missing fragment or view stops the evaluation before
		// findViewById is called; the latest dialog is the request's progress dialog.
		waitFor(() -> shown(a) != null && shown(a).getView() != null
				&& shown(a).getView().findViewById(R.id.listview1).getVisibility() == View.VISIBLE
				&& !ShadowDialog.getLatestDialog().isShowing());
		return shown(a);
	}

	private static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listview1)).getRefreshableView();
	}

	private static int rows(ListView l) {
		// Net rows, as in DoctorsJobTest; for example, 32 rows with one header and one footer give
		// a count of 34.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l, int i) {
		// i is zero-based over data rows, and the header count is added here, so row(l, 0) is the
		// first record.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Texts of the row's views, with the result's colour as GREEN/RED and the hand flag as "手". */
	private static List<Object> row(ListView l, int i, int... ids) {
		// One entry per id, plus one extra entry after testreult when its colour is GREEN or RED;
		// for example, the temperature ids give five entries: time, result, colour, value and
		// flag.
		View v = row(l, i);
		List<Object> out = new ArrayList<>();
		for (int id : ids) {
			TextView t = (TextView) v.findViewById(id);
			// For handflag, visibility is read instead of text: VISIBLE becomes "手" and anything
			// else becomes "".
			out.add(id == R.id.handflag ? t.getVisibility() == View.VISIBLE ? "手" : "" : t.getText().toString());
			if (id == R.id.testreult && (t.getCurrentTextColor() == GREEN || t.getCurrentTextColor() == RED)) {
				out.add(t.getCurrentTextColor() == GREEN ? "GREEN" : "RED");
			}
		}
		return out;
	}

	/** A field of the chart view (views.HistoryLineView) as the fragment left it. */
	@SuppressWarnings("unchecked")
	private static <T> T chart(Fragment f, int id, String field) throws Exception {
		// The class is looked up by name and the private field is made readable; a renamed field
		// throws NoSuchFieldException.
		Field fl = Class.forName("com.galvevio.anycheckclient.views.HistoryLineView").getDeclaredField(field);
		fl.setAccessible(true);
		// The field is read from the chart view inside the fragment's view.
		return (T) fl.get(f.getView().findViewById(id));
	}

	private static List<String> labels(String... dates) {
		List<String> out = new ArrayList<>(Arrays.asList(dates));
		// Pads to seven labels with blanks, so three dates become three labels plus four empty
		// strings; more than seven dates would give nCopies a negative count, which throws
		// IllegalArgumentException.
		out.addAll(Collections.nCopies(7 - dates.length, ""));
		return out;
	}

	private static List<Float> values(float... v) {
		List<Float> out = new ArrayList<>();
		for (float x : v) {
			// Autoboxes to Float so the list equals the chart's List<Float>; the int arguments at
			// call sites widen to float.
			out.add(x);
		}
		return out;
	}

	/** The user drags the list up past its end and lets go. */
	private static void pullUp(Fragment f) {
		PullToRefreshListView p = (PullToRefreshListView) f.getView().findViewById(R.id.listview1);
		ListView l = p.getRefreshableView();
		// Scrolls one list height at a time, at most 50 times, until the last item is visible, so
		// the drag starts at the end of the list.
		for (int i = 0; i < 50 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			l.scrollListBy(l.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// The touch starts 10 px above the bottom, moves up 20 px every 10 ms for 10 steps, and
		// lifts at y - 200 after 110 ms.
		float x = p.getWidth() / 2f, y = p.getHeight() - 10;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	@Test
	public void opensAtTheNamedKindAndTheStripSwitches() throws Exception {
		loggedIn(true);
		// The "bmi" extra selects the BMI fragment, and the strip marks position 1.
		historySignParamActivity a = open("bmi");
		assertEquals("体征参数", ((TextView) a.findViewById(R.id.tvTitlebar_title)).getText().toString());
		assertTrue(settled(a) instanceof History_BMI);
		HorizontalListView strip = (HorizontalListView) a.findViewById(R.id.listView);
		assertEquals(1, ((HorizontalAdapter) strip.getAdapter()).selectedPosition);
		// Tapping strip item 8 switches the pager to the ECG fragment and moves the mark to 8.
		strip.performItemClick(strip.getChildAt(8), 8, 8);
		assertTrue(settled(a) instanceof History_xindian);
		assertEquals(8, ((HorizontalAdapter) strip.getAdapter()).selectedPosition);
		// Both an unknown value and a missing extra open the temperature fragment.
		assertTrue(settled(open("unknown")) instanceof History_Tiwen);
		assertTrue(settled(open(null)) instanceof History_Tiwen);
	}

	@Test
	public void temperatureRowsAndChart() throws Exception {
		loggedIn(true);
		Fragment f = settled(open("体温"));
		ListView l = list(f);
		int[] ids = { R.id.testtime, R.id.testreult, R.id.testvalue, R.id.handflag };
		assertEquals(4, rows(l));
		// Rows run newest first while the chart runs oldest first: row 0's 35.8 is the chart's
		// last value.
		assertEquals(Arrays.asList("2024-06-05 07:40:00", "体温偏低", "RED", "35.8", "手"), row(l, 0, ids));
		assertEquals(Arrays.asList("2024-06-03 08:05:00", "体温正常", "GREEN", "36.8", ""), row(l, 1, ids));
		assertEquals(labels("05-28", "06-01", "06-03", "06-05"), chart(f, R.id.TIWEN_view, "mBottomTextList"));
		assertEquals(values(36.5f, 37.8f, 36.8f, 35.8f), chart(f, R.id.TIWEN_view, "mFirstList"));
		// A doctor's standard (lihua) shows safeResult, green only for 正常.
		loggedIn(false);
		l = list(settled(open("体温")));
		assertEquals(Arrays.asList("异常", "RED"), row(l, 0, R.id.testreult));
		assertEquals(Arrays.asList("正常", "GREEN"), row(l, 1, R.id.testreult));
	}

	@Test
	public void bmiRowsHeightAndChart() throws Exception {
		loggedIn(true);
		Fragment f = settled(open("BMI"));
		int[] ids = { R.id.testreult, R.id.testvalue, R.id.testBMIvalue, R.id.handflag };
		// The chart plots testvalue in date order, so row 0's 22.3 is its last point.
		assertEquals(Arrays.asList("正常", "GREEN", "22.3", "64.5", ""), row(list(f), 0, ids));
		assertEquals(Arrays.asList("超重", "RED", "24.9", "72.0", "手"), row(list(f), 1, ids));
		// The height comes from the application's height field, which is 170 for demo.
		assertEquals("身高：170 CM", ((TextView) f.getView().findViewById(R.id.heightvalue)).getText().toString());
		assertEquals(labels("05-20", "05-27", "06-03"), chart(f, R.id.BMI_view, "mBottomTextList"));
		assertEquals(values(22.5f, 24.9f, 22.3f), chart(f, R.id.BMI_view, "mFirstList"));
	}

	@Test
	public void bloodPressureRowsAndBothLines() throws Exception {
		loggedIn(true);
		Fragment f = settled(open("血压"));
		int[] ids = { R.id.testreult, R.id.testvalue, R.id.testBMIvalue, R.id.handflag };
		// The blood pressure chart keeps systolic values in mFirstList and diastolic values in
		// mSecondList, oldest first; row 0's 150/95 is the last point of each.
		assertEquals(Arrays.asList("高血压", "RED", "80", "150.0/95.0", ""), row(list(f), 0, ids));
		assertEquals(Arrays.asList("正常高值", "GREEN", "78", "135.0/85.0", "手"), row(list(f), 1, ids));
		assertEquals(labels("05-30", "06-01", "06-04"), chart(f, R.id.xueya_view, "mBottomTextList"));
		assertEquals(values(118, 135, 150), chart(f, R.id.xueya_view, "mFirstList"));
		assertEquals(values(76, 85, 95), chart(f, R.id.xueya_view, "mSecondList"));
	}

	@Test
	public void spo2RowsAndTheSelectedRecordsSeries() throws Exception {
		loggedIn(true);
		historySignParamActivity a = open("血氧");
		Fragment f = settled(a);
		ListView l = list(f);
		int[] ids = { R.id.testreult, R.id.testBMIvalue, R.id.testvalue, R.id.handflag };
		assertEquals(Arrays.asList("血氧良好", "GREEN", "97", "75", "手"), row(l, 0, ids));
		assertEquals(Arrays.asList("轻度缺氧", "RED", "93", "80", ""), row(l, 1, ids));
		// Record 0 (typed in) has no series; a tap on the second row loads and highlights it.
		assertEquals(values(), chart(f, R.id.Xueyang_view, "mFirstList"));
		// performItemClick takes a list position, so the header count is added to reach record 1;
		// no view is passed.
		l.performItemClick(null, 1 + l.getHeaderViewsCount(), 0);
		f = settled(a);
		List<Float> oxy = chart(f, R.id.Xueyang_view, "mFirstList");
		List<Float> pulse = chart(f, R.id.Xueyang_view, "mSecondList");
		assertEquals(20, oxy.size());
		assertEquals(values(94, 93, 93, 92), oxy.subList(0, 4));
		assertEquals(values(80, 81, 79, 82), pulse.subList(0, 4));
		// The selected row is marked with this background colour.
		assertEquals(Color.parseColor("#e3fbf1"), ((ColorDrawable) row(l, 1).getBackground()).getColor());
	}

	@Test
	public void glucoseRowsAndTheThreeChartsWithAlarmLines() throws Exception {
		loggedIn(true);
		historySignParamActivity a = open("血糖");
		Fragment f = settled(a);
		int[] ids = { R.id.testreult, R.id.testvalue, R.id.testBMIvalue, R.id.handflag };
		// The rows span three measurement times, and each tvL_select button charts one of them
		// with its own alarm line: fasting (3.6, high 6.1), two hours after a meal (8.4, high
		// 7.8), and random (6.8, high 11.1, low 3.9).
		assertEquals(Arrays.asList("血糖偏低", "RED", "空腹", "3.6", "手"), row(list(f), 0, ids));
		assertEquals(Arrays.asList("血糖正常", "GREEN", "随机", "6.8", ""), row(list(f), 1, ids));
		assertEquals(Arrays.asList("血糖偏高", "RED", "餐后两小时", "8.4", "手"), row(list(f), 2, ids));
		assertEquals(labels("05-29", "06-05"), chart(f, R.id.Xuetang_view, "mBottomTextList"));
		assertEquals(values(5.2f, 3.6f), chart(f, R.id.Xuetang_view, "mFirstList"));
		assertEquals(6.1f, (Float) chart(f, R.id.Xuetang_view, "mAlarmHigh"), 0.001f);
		f.getView().findViewById(R.id.tvL_select2).performClick();
		f = settled(a);
		assertEquals(values(8.4f), chart(f, R.id.Xuetang_view, "mFirstList"));
		assertEquals(7.8f, (Float) chart(f, R.id.Xuetang_view, "mAlarmHigh"), 0.001f);
		f.getView().findViewById(R.id.tvL_select3).performClick();
		f = settled(a);
		assertEquals(labels("06-02"), chart(f, R.id.Xuetang_view, "mBottomTextList"));
		assertEquals(values(6.8f), chart(f, R.id.Xuetang_view, "mFirstList"));
		assertEquals(11.1f, (Float) chart(f, R.id.Xuetang_view, "mAlarmHigh"), 0.001f);
		assertEquals(3.9f, (Float) chart(f, R.id.Xuetang_view, "mAlarmLow"), 0.001f);
	}

	@Test
	public void glucoseChartsAskForTheirFirstPageAfterAPullUp() throws Exception {
		loggedIn(false);
		// lihua: 31 glucose records, one of them fasting
		historySignParamActivity a = open("血糖");
		final Fragment f = settled(a);
		// After the pull-up, the list holds page two, but the fasting chart still shows lihua's
		// single fasting value, 6.5, which means the chart loads its own first page.
		pullUp(f);
		waitFor(() -> rows(list(f)) == 31 && !ShadowDialog.getLatestDialog().isShowing());
		f.getView().findViewById(R.id.tvL_select1).performClick();
		assertEquals(values(6.5f), chart(settled(a), R.id.Xuetang_view, "mFirstList"));
	}

	@Test
	public void cholesterolRowsAndChart() throws Exception {
		loggedIn(true);
		Fragment f = settled(open("胆固醇"));
		int[] ids = { R.id.testreult, R.id.testvalue, R.id.handflag };
		assertEquals(Arrays.asList("胆固醇偏高", "RED", "5.8", "手"), row(list(f), 0, ids));
		assertEquals(Arrays.asList("胆固醇正常", "GREEN", "4.6", ""), row(list(f), 1, ids));
		assertEquals(labels("05-10", "06-01"), chart(f, R.id.Dangucun_view, "mBottomTextList"));
		assertEquals(values(4.6f, 5.8f), chart(f, R.id.Dangucun_view, "mFirstList"));
	}

	@Test
	public void uricAcidRowsChartAndAlarmLinesBySex() throws Exception {
		loggedIn(true);
		Fragment f = settled(open("尿酸"));
		int[] ids = { R.id.testreult, R.id.testvalue, R.id.handflag };
		assertEquals(Arrays.asList("尿酸偏高", "RED", "0.48", "手"), row(list(f), 0, ids));
		assertEquals(Arrays.asList("尿酸正常", "GREEN", "0.32", ""), row(list(f), 1, ids));
		assertEquals(labels("05-10", "06-01"), chart(f, R.id.niaosuan_view, "mBottomTextList"));
		// The chart holds the row values times 1000: row 1's 0.32 is plotted as 320 and row 0's
		// 0.48 as 480.
		List<Float> ua = chart(f, R.id.niaosuan_view, "mFirstList");
		assertEquals(320f, ua.get(0), 0.01f);
		assertEquals(480f, ua.get(1), 0.01f);
		assertEquals(420f, (Float) chart(f, R.id.niaosuan_view, "mAlarmHigh"), 0.01f);
		// For the female patient the lines move to high 360 and low 140.
		loggedIn(false);
		f = settled(open("尿酸"));
		assertEquals(Arrays.asList("尿酸偏高", "RED"), row(list(f), 0, R.id.testreult));
		assertEquals(360f, (Float) chart(f, R.id.niaosuan_view, "mAlarmHigh"), 0.01f);
		assertEquals(140f, (Float) chart(f, R.id.niaosuan_view, "mAlarmLow"), 0.01f);
	}

	@Test
	public void ecgRowsAndTheSelectedRecordsWaveform() throws Exception {
		loggedIn(true);
		historySignParamActivity a = open("心电");
		Fragment f = settled(a);
		ListView l = list(f);
		int[] ids = { R.id.testtime, R.id.testreult, R.id.testvalue };
		assertEquals(Arrays.asList("2024-06-03 10:30:00", "疑似心动过速", "105"), row(l, 0, ids));
		assertEquals(Arrays.asList("2024-05-25 10:00:00", "节律无异常", "75"), row(l, 1, ids));
		// 256 - v, clamped to 124..140: xd2's samples 126, 138, 133, 124 at 21..24.
		List<Float> wave = chart(f, R.id.xindian_view, "mFirstList");
		// The waveform list holds 600 points.
		assertEquals(600, wave.size());
		assertEquals(values(130, 124, 124, 132), wave.subList(21, 25));
		// Selecting row 1 replaces the waveform with that record's samples.
		l.performItemClick(null, 1 + l.getHeaderViewsCount(), 0);
		f = settled(a);
		wave = chart(f, R.id.xindian_view, "mFirstList");
		assertEquals(values(130, 126, 124), wave.subList(29, 32));
		assertEquals(Color.parseColor("#e3fbf1"), ((ColorDrawable) row(l, 1).getBackground()).getColor());
	}

	@Test
	public void twelveLeadRowsWithTheirMeasures() throws Exception {
		loggedIn(true);
		ListView l = list(settled(open("12导心电")));
		assertEquals(2, rows(l));
		assertEquals(Arrays.asList("2024-06-04 15:20:00", "148 ms", "96 BPM", "88 ms", "60°", "350/442 ms", "52°",
				"2.4 mv", "45°"), row(l, 0, R.id.testtime, R.id.prdue1, R.id.prdueValue1, R.id.prdue2,
				R.id.prdueValue2, R.id.prdue3, R.id.prdueValue3, R.id.prdue4, R.id.prdueValue4));
		// The twelve-lead rows show their conclusion in testreult with no colour entry.
		assertEquals("窦性心律，正常心电图", ((TextView) row(l, 1).findViewById(R.id.testreult)).getText().toString());
	}

	@Test
	public void bodyCompositionRowsAndOneRecordsDetail() throws Exception {
		loggedIn(true);
		historySignParamActivity a = open("体成分");
		ListView l = list(settled(a));
		assertEquals(2, rows(l));
		assertEquals(Arrays.asList("2024-06-03 07:40:00", "17.9", "10.0-20.0", "1-9", "1550"), row(l, 0, R.id.testtime,
				R.id.valuetest1, R.id.valuerange1, R.id.valuerange5, R.id.valuerange6));
		// The lookmore button starts the detail screen, and the test builds
		// TichengfenDetailActivity from that same intent.
		row(l, 0).findViewById(R.id.lookmore).performClick();
		Intent detail = started(a);
		assertEquals(TichengfenDetailActivity.class.getName(), detail.getComponent().getClassName());
		TichengfenDetailActivity d = Robolectric.buildActivity(TichengfenDetailActivity.class, detail).setup().get();
		int[] ids = { R.id.tvTitlebar_title, R.id.testime, R.id.prdue1, R.id.testreult1, R.id.testvalue5, R.id.chuzhi };
		List<String> shown = new ArrayList<>();
		for (int id : ids) {
			shown.add(((TextView) d.findViewById(id)).getText().toString());
		}
		assertEquals(Arrays.asList("体成分详情", "2024-06-03 07:40:00", "标准", "0.9", "25.1", "除脂肪量：54.1"), shown);
	}

	@Test
	public void pullUpAppendsTheNextPageThenRunsOut() throws Exception {
		loggedIn(true);
		// M3: 32 single-lead records, 30 a page.
		historySignParamActivity a = open("心电");
		final Fragment f = settled(a);
		// The first page holds 30 records, and the pull-up appends the remaining 2.
		assertEquals(30, rows(list(f)));
		pullUp(f);
		waitFor(() -> rows(list(f)) == 32 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2024-04-01 09:00:00", ((TextView) row(list(f), 31).findViewById(R.id.testtime)).getText());
		// Advances the main looper clock by a second and runs whatever came due before the second
		// pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pullUp(f);
		// With no next page, the pull shows this toast and the row count stays at 32.
		assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(32, rows(list(f)));
		// One page only.
		Fragment t = settled(open("体温"));
		// The earlier toast is cleared so that only this pull's toast is checked.
		ShadowToast.reset();
		pullUp(t);
		assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void kindsWithoutRecordsShowAnEmptyList() throws Exception {
		loggedIn(false);
		Fragment f = settled(open("BMI"));
		// A patient with no records gets an empty list, seven blank chart labels, an empty series
		// and a height line without "CM".
		assertEquals(0, rows(list(f)));
		assertEquals(labels(), chart(f, R.id.BMI_view, "mBottomTextList"));
		assertEquals(values(), chart(f, R.id.BMI_view, "mFirstList"));
		assertFalse(((TextView) f.getView().findViewById(R.id.heightvalue)).getText().toString().contains("CM"));
		pullUp(f);
		assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
		f = settled(open("心电"));
		assertEquals(0, rows(list(f)));
		assertEquals(values(), chart(f, R.id.xindian_view, "mFirstList"));
		assertEquals(0, rows(list(settled(open("12导心电")))));
	}

	/** Pull-up while the backend is down, then again once it is back. */
	private static void pullUpFailsThenAgain(Fragment f) throws Exception {
		// The pull made while the server is stopped fails; the test waits for the dialog to close
		// and restarts the server before trying again.
		stub.server.StubServer.stop();
		pullUp(f);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		stub.server.StubServer.start();
		// Lets the looper settle for a second before the retry pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pullUp(f);
	}

	@Test
	public void aFailedPullUpOfUricAcidCholesterolOrEcgIsAskedForAgain() throws Exception {
		loggedIn(true);
		// demo: 32 single-lead records; p003: 31 uric acid, cholesterol and 12-lead records; 30 a page.
		for (String kind : new String[] { "心电", "尿酸", "胆固醇", "12导心电" }) {
			// Each kind starts from a full first page of 30 records.
			final Fragment f = settled(open(kind));
			assertEquals(30, rows(list(f)));
			pullUpFailsThenAgain(f);
			waitFor(() -> rows(list(f)) > 30 && !ShadowDialog.getLatestDialog().isShowing());
			// After the first kind, which is demo's ECG, the remaining three kinds load p003's
			// records.
			anycheckclientApplication.getInstance().accountId = "p003";
		}
	}

	@Test
	public void aFailedPullUpIsAskedForAgainAndBloodPressurePagesChartOldestFirst() throws Exception {
		loggedIn(false);
		// lihua: 31 shown records of each kind, 30 a page; the oldest blood pressure is 160/40.
		Fragment f = null;
		for (String kind : new String[] { "体温", "血氧", "血糖", "血压" }) {
			// g is final for the lambda, and f keeps the last fragment, the blood pressure one,
			// for the checks after the loop.
			final Fragment g = f = settled(open(kind));
			pullUpFailsThenAgain(g);
			waitFor(() -> rows(list(g)) == 31 && !ShadowDialog.getLatestDialog().isShowing());
		}
		// After page two is appended, the chart starts from the oldest reading, 160/40, followed
		// by 130/85.
		assertEquals(values(160, 130), ((List<Float>) chart(f, R.id.xueya_view, "mFirstList")).subList(0, 2));
		assertEquals(values(40, 85), ((List<Float>) chart(f, R.id.xueya_view, "mSecondList")).subList(0, 2));
	}

	@Test
	public void bmiRecordsWithoutAJudgementShowAnEmptyList() throws Exception {
		loggedIn(true);
		// p003's BMI records carry no judgement, and the list shows none of them.
		anycheckclientApplication.getInstance().accountId = "p003";
		assertEquals(0, rows(list(settled(open("BMI")))));
	}
}
