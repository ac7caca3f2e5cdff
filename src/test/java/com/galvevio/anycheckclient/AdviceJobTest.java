/*
 * Drives the manual measuring screens through to their advice screens and checks what the advice
 * screen shows: the judged result text, its green or red colour, the reference range, the advice
 * items that arrive later, and the history link. measure chains ManualMeasureJobTest's open and
 * submit, then builds whichever activity the submit intent names, so each test first logs a
 * patient in with ManualMeasureJobTest.login. The table test pairs each CASES line with its KINDS
 * row and counts the non-low levels, so it can check that the warnings list grew by that many. The
 * body-fat test posts the record itself and hands the parsed reply to the fat advice screen.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.BodyInfo;
import com.galvevio.anycheckclient.beans.FatSubmitResult;
import com.galvevio.anycheckclient.beans.SubmitFatObj;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.historySignParamActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.newsfragments.News_Warning;
import com.galvevio.anycheckclient.testactivity.*;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Jobs E8/E9 and the body-fat advice: result text and colour by judge and level, range, advice items, history. */
public class AdviceJobTest extends AppTestBase {

	/**
	 * Only these two colours are expected on the result text: GREEN for a low level and RED for
	 * medium or high.
	 */
	private static final int GREEN = Color.parseColor("#00cc00"), RED = Color.parseColor("#cc0000");

	/** Measures by hand on the given screen (after tapping tab, if not 0) and opens the advice screen it starts. */
	private static Activity measure(Class<? extends Activity> screen, int tab, String... values) throws Exception {
		// The tab, when one is given, is clicked after the values are entered and before submit,
		// so it is the choice in effect when the form is sent.
		Activity manual = ManualMeasureJobTest.open(screen, values);
		if (tab != 0) {
			manual.findViewById(tab).performClick();
		}
		Intent i = ManualMeasureJobTest.submit(manual);
		// The advice class is resolved by name from the submit intent's component, so one helper
		// serves every kind; setup takes it through create, start and resume.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int colour(Activity a) {
		// Every kind shows its judged result in the same view, resultvaluetiwen, so one colour
		// reader covers them all.
		return ((TextView) a.findViewById(R.id.resultvaluetiwen)).getCurrentTextColor();
	}

	private static Intent history(Activity a) {
		// The returned intent lets callers check the which extra; the assert fails if the button
		// started anything other than the history screen.
		a.findViewById(R.id.checkhistory).performClick();
		Intent h = started(a);
		assertEquals(historySignParamActivity.class.getName(), h.getComponent().getClassName());
		return h;
	}

	@Test
	public void adviceShowsResultRangeAndAdviceItemsThenTheHistory() throws Exception {
		ManualMeasureJobTest.login("p001");
		final Activity a = measure(ManualTestTiwenActivity.class, 0, "36.6");
		assertEquals("体温测量", text(a, R.id.tvTitlebar_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.hand).getVisibility());
		// The time must have the form yyyy-MM-dd HH:mm:ss after the label.
		assertTrue(text(a, R.id.resulttiwentime).matches("测量时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("体温：     36.6   ℃", text(a, R.id.tiwenvalue));
		assertEquals("根据世界卫生组织标准本次检测结果为：", text(a, R.id.resultadvicetiwen));
		assertEquals("体温正常", text(a, R.id.resultvaluetiwen));
		assertEquals(GREEN, colour(a));
		assertEquals("{参考值：36.0℃≤体温≤37.3℃}", text(a, R.id.resulttiwenRange));
		// The advice items load asynchronously, so waitFor keeps running the main looper until the
		// text matches, for up to 15 s.
		waitFor(() -> text(a, R.id.tiwenadvices).equals("生活建议\n体温正常，注意根据天气增减衣物。\n"));
		assertEquals("体温", history(a).getStringExtra("which"));
		// Going to the history finishes the temperature advice screen, while the ECG advice screen
		// below stays open.
		assertTrue(a.isFinishing());
	}

	@Test
	public void ecgResultShowsHeartRateAndOpensTheEcgHistory() throws Exception {
		ManualMeasureJobTest.login("p001");
		Activity a = measure(ManualTestXindianActivity.class, 0, "82");
		assertEquals("心电测量", text(a, R.id.tvTitlebar_title));
		assertTrue(text(a, R.id.resulttiwentime).startsWith("测量时间：20"));
		assertEquals("心率：     82   bpm", text(a, R.id.tiwenvalue));
		// The ECG advice screen has no advice items, so both the list and its heading are gone.
		assertEquals(View.GONE, a.findViewById(R.id.tiwenadvices).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tiwenadviceTV).getVisibility());
		assertEquals("心电", history(a).getStringExtra("which"));
		assertFalse(a.isFinishing());
	}

	/** kind, values, the result text SPEC §4 gives, level (told by the advice items GETADVICE returns for it). */
	private static final String[] CASES = { "tiwen 35.9 体温偏低 medium", "tiwen 36.0 体温正常 low",
		"tiwen 37.3 体温正常 low", "tiwen 37.4 发热 medium", "bmi 170,53 偏瘦 medium", "bmi 170,69 正常 low",
		"bmi 170,70 超重 medium", "bmi 170,81 肥胖 high", "xueya 119,79,70 理想血压 low", "xueya 120,79,70 正常高值 medium",
		"xueya 119,89,70 正常高值 medium", "xueya 139,90,70 高血压 high", "xuetang 3.8 血糖偏低 medium",
		"xuetang 6.1 血糖正常 low", "xuetang 6.2 血糖偏高 medium", "xuetang2 7.9 血糖偏高 medium",
		"xuetang3 11.1 血糖正常 low", "xuetang3 11.2 血糖偏高 medium", "xueyang 95 血氧良好 low",
		"xueyang 94 轻度缺氧 medium", "xueyang 89 缺氧 high" };
	/** kind: manual screen, tab, history `which`, the first advice item's start for low / medium / high. */
	private static final Object[][] KINDS = {
		{ "tiwen", ManualTestTiwenActivity.class, 0, "体温", "体温正常", "体温轻度异常", "" },
		{ "bmi", ManualTestBMIActivity.class, 0, "bmi", "保持均衡饮食", "控制总热量", "在医生指导下" },
		{ "xueya", ManualTestXueyaActivity.class, 0, "血压", "血压理想", "每日食盐", "血压偏高" },
		{ "xuetang", ManualTestXuetangActivity.class, 0, "血糖", "血糖正常", "少吃精制米面", "" },
		{ "xuetang2", ManualTestXuetangActivity.class, R.id.tvL_select2, "血糖", "", "少吃精制米面", "" },
		{ "xuetang3", ManualTestXuetangActivity.class, R.id.tvL_select3, "血糖", "血糖正常", "少吃精制米面", "" },
		{ "xueyang", ManualTestXueyangActivity.class, 0, "血氧", "血氧良好", "轻度缺氧", "血氧明显偏低" } };

	@Test
	@SuppressWarnings("unchecked")
	public void autoJudgingFollowsTheRulesAndAbnormalValuesWarn() throws Exception {
		ManualMeasureJobTest.login("p001");
		// before is the row count ahead of the run; abnormal counts the cases whose level is not
		// low.
		int before = warnings().getCount(), abnormal = 0;
		for (String line : CASES) {
			String[] c = line.split(" ");
			Object[] k = null;
			// k ends as the last row whose name equals c[0]; the names are distinct, so that is
			// the only match, and an unknown kind would leave k null and fail at k[1].
			for (Object[] kind : KINDS) {
				k = kind[0].equals(c[0]) ? kind : k;
			}
			// c[1] splits on commas into the form's values: "170,53" gives height 170 and weight
			// 53, "120,79,70" gives three blood pressure fields.
			final Activity a = measure((Class<? extends Activity>) k[1], (Integer) k[2], c[1].split(","));
			assertEquals(line, c[2], text(a, R.id.resultvaluetiwen));
			assertEquals(line, c[3].equals("low") ? GREEN : RED, colour(a));
			// The level picks column 4, 5 or 6 for low, medium or high; for "xueya 139,90,70 高血压
			// high" it is column 6, "血压偏高". Where that column is empty, the wait only needs a line
			// break in the advice text.
			final String advice = (String) k[4 + Arrays.asList("low", "medium", "high").indexOf(c[3])];
			waitFor(() -> text(a, R.id.tiwenadvices).contains("\n" + advice));
			assertEquals(k[3], history(a).getStringExtra("which"));
			// Of the 21 cases, 7 are low, so abnormal reaches 14.
			abnormal += c[3].equals("low") ? 0 : 1;
		}
		ListAdapter rows = warnings();
		assertEquals(before + abnormal, rows.getCount());
		// Row 0 is expected to be the last case run, blood oxygen 89 at level high.
		View newest = rows.getView(0, null, null);
		assertEquals("血氧参数异常 89% 安全范围:95-100%", text(newest, R.id.result) + " " + text(newest, R.id.testvalue)
				+ " " + text(newest, R.id.valuerange));
		assertTrue(text(newest, R.id.resultdetail).endsWith("测量的血氧缺氧,请留意！"));
	}

	/** The rows of the warnings list (消息 › 预警), hosted with mainContext set as MainActivity sets it. */
	private static ListAdapter warnings() throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// mainContext is set before the fragment transaction is committed, so it is already in
		// place when the fragment starts.
		anycheckclientApplication.getInstance().mainContext = host;
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new News_Warning()).commit();
		// Running the commit now gives the fragment its views, so listview1 can be found on the
		// next line.
		host.getSupportFragmentManager().executePendingTransactions();
		final ListView list = ((PullToRefreshListView) host.findViewById(R.id.listview1)).getRefreshableView();
		// Each call builds a new host and waits for its own load, so the second call sees the
		// warnings added during the run.
		waitFor(() -> rows(list).getCount() > 0);
		return rows(list);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The pull-to-refresh list can wrap its adapter to add header rows; unwrapping keeps
		// counts and positions to data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void aDoctorsStandardShowsSafeResultAndItsRange() throws Exception {
		// Patient p002 has a doctor's standard of 36.2 to 37.0, so 37.1 is shown as abnormal and
		// red.
		ManualMeasureJobTest.login("p002");
		Activity in = measure(ManualTestTiwenActivity.class, 0, "36.5");
		Activity out = measure(ManualTestTiwenActivity.class, 0, "37.1"); // 体温正常 by the rules
		assertEquals("正常 异常", text(in, R.id.resultvaluetiwen) + " " + text(out, R.id.resultvaluetiwen));
		assertEquals(GREEN, colour(in));
		assertEquals(RED, colour(out));
		for (Activity a : new Activity[] { in, out }) {
			assertEquals("{参考值：36.2≤体温≤37.0}", text(a, R.id.resulttiwenRange));
			// Under a doctor's standard the lead-in text is empty and no advice items are shown.
			assertEquals("", text(a, R.id.resultadvicetiwen));
			assertEquals(View.GONE, a.findViewById(R.id.tiwenadvices).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.tiwenadviceTV).getVisibility());
		}
	}

	@Test
	public void bodyFatAdviceShowsResultColourAndAdvice() throws Exception {
		ManualMeasureJobTest.login("p001");
		// Each case holds the fat rate, the expected status and the start of the expected advice;
		// 22.0 and 30.0 share a status but differ in colour.
		String[][] cases = { { "15.0", "正常", "体脂正常" }, { "22.0", "偏胖", "增加有氧运动" }, { "30.0", "偏胖", "体脂明显异常" } };
		// These are the platform colour constants and are indexed in parallel with cases; they are
		// not the GREEN and RED fields.
		int[] colours = { Color.GREEN, Color.YELLOW, Color.RED };
		for (int n = 0; n < cases.length; n++) {
			// the submit TestFatActivity makes after a weighing, and the extras it passes on
			SubmitFatObj obj = new SubmitFatObj();
			obj.patientId = "p001";
			obj.dataCode = "zhifangmeifu";
			obj.dataRecord.createTime = "2024-06-05 08:00:00";
			obj.dataRecord.fatRate = Double.valueOf(cases[n][0]);
			final FatSubmitResult[] answer = new FatSubmitResult[1];
			// The handler writes the parsed data into the one-element array the test reads; a
			// failure leaves it null, so the wait below times out after 15 s.
			RequstClient2.post(RuntimeEnvironment.getApplication(), "http://records.example//rest/data/record/collection",
					new Gson().toJson(obj), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] body) {
							answer[0] = new Gson().<AllResult<FatSubmitResult>>fromJson(new String(body),
									new TypeToken<AllResult<FatSubmitResult>>() {
									}.getType()).data;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						}
					});
			waitFor(() -> answer[0] != null);
			BodyInfo info = new BodyInfo();
			info.mFat = cases[n][0];
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdviceTestFatActivity.class);
			// Both extras use the names under which the fat screen passes them on after a
			// weighing.
			intent.putExtra("commitResult", answer[0]);
			intent.putExtra("measureResult", info);
			final Activity a = Robolectric.buildActivity(AdviceTestFatActivity.class, intent).setup().get();
			assertEquals(cases[n][1], text(a, R.id.tv_advice_fat_status));
			assertEquals(colours[n], ((TextView) a.findViewById(R.id.tv_advice_fat_status)).getCurrentTextColor());
			// The time shown must match the createTime set on the posted record.
			assertEquals("测量时间：2024-06-05 08:00:00", text(a, R.id.tv_advice_fat_time));
			assertEquals(cases[n][0], text(a, R.id.tv_advice_fat_fat));
			final String advice = cases[n][2];
			waitFor(() -> text(a, R.id.tv_advice_fat_advice).contains("\n" + advice));
		}
	}
}
