/*
 * Tests the warning, intervention and notice sub-tabs of the message tab, reusing
 * MessageCentreJobTest's list helpers and QuestionsJobTest's http and sent. Data is posted to the
 * backend with http before the screens open. Detail screens are built with Robolectric from the
 * intent MainActivity started, so they get the same extras. Read state travels back to
 * MainActivity by broadcast, which the tests watch with sent and through the dots. Paging is
 * driven by pullUp, including a pull-up made while StubServer is stopped and then repeated.
 */
package com.galvevio.anycheckclient;

import static com.galvevio.anycheckclient.MessageCentreJobTest.list;
import static com.galvevio.anycheckclient.MessageCentreJobTest.loginDemo;
import static com.galvevio.anycheckclient.MessageCentreJobTest.openMain;
import static com.galvevio.anycheckclient.MessageCentreJobTest.pullUp;
import static com.galvevio.anycheckclient.MessageCentreJobTest.row;
import static com.galvevio.anycheckclient.MessageCentreJobTest.shown;
import static com.galvevio.anycheckclient.MessageCentreJobTest.text;
import static com.galvevio.anycheckclient.MessageCentreJobTest.waitForRows;
import static com.galvevio.anycheckclient.QuestionsJobTest.http;
import static com.galvevio.anycheckclient.QuestionsJobTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.newsdetails.NotifyActivity;
import com.galvevio.anycheckclient.newsdetails.TraceActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Warnings, interventions (with feedback) and notices on the message tab. */
@Config(qualifiers = "h1024dp")
public class NoticesJobTest extends AppTestBase {

	/** Tab 0, then the sub-tab once its unread count has shown its dot. */
	private static MainActivity openSubTab(int tab, final int dot, int rows) throws Exception {
		// Waiting for the question list and then the sub-tab's dot makes sure the unread counts
		// are loaded before switching tabs.
		final MainActivity main = openMain(3);
		waitFor(() -> main.findViewById(dot).getVisibility() == View.VISIBLE);
		main.findViewById(tab).performClick();
		waitForRows(main, rows);
		return main;
	}

	private static TraceActivity openIntervention(MainActivity main, int i, int rows) throws Exception {
		row(main, i).findViewById(R.id.lookmore).performClick();
		// The activity is built from the intent main started, so TraceActivity receives the extras
		// the row put in.
		TraceActivity trace = Robolectric.buildActivity(TraceActivity.class, started(main)).setup().get();
		waitForRows(trace, rows);
		return trace;
	}

	private static String topics(TraceActivity trace, int rows) {
		// Joins each row as topic:content separated by spaces, e.g. two rows give "A:x B:y".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			b.append(text(row(trace, i), R.id.topic)).append(':').append(text(row(trace, i), R.id.content)).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void abnormalMeasurementsBecomeWarningsPagedByPullUpAndRead() throws Exception {
		loginDemo();
		// 30 fevers: with the 2 seeded warnings, 32 rows in pages of 30
		for (int i = 0; i < 30; i++) {
			http("http://health.example/rest/data/record/collection", String.format("{\"patientId\":\"p001\","
					+ "\"dataCode\":\"tiwen\",\"dataRecord\":{\"createTime\":\"2024-07-01 08:%02d:00\",\"source\":\"app\","
					+ "\"test\":\"手动\",\"tempValue\":38.2}}", i), "application/json").close();
		}
		MainActivity main = openSubTab(R.id.news_tab_yujing, R.id.news_dot_yujing, 30);
		View newest = row(main, 0);
		assertEquals("体温参数异常", text(newest, R.id.result));
		assertEquals("您 2024年07月01日08:29分 测量的体温发热,请留意！", text(newest, R.id.resultdetail));
		assertEquals("38.2℃", text(newest, R.id.testvalue));
		assertEquals("安全范围:36.0-37.3℃", text(newest, R.id.valuerange));
		assertEquals(View.VISIBLE, shown(newest, R.id.newtext));
		// Opening the sub-tab clears its dot while the rows still show as new.
		assertEquals(View.GONE, main.findViewById(R.id.news_dot_yujing).getVisibility());

		pullUp(main);
		// The second page adds the last two rows: 30 + 2 = 32.
		waitFor(() -> list(main).getCount() - 2 == 32);
		pullUp(main);
		// A third pull-up finds nothing more and only toasts.
		assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());

		// Tapping the sub-tab again reloads it, and the rows now come back read.
		main.findViewById(R.id.news_tab_yujing).performClick();
		waitForRows(main, 30);
		assertEquals(View.GONE, shown(row(main, 0), R.id.newtext));
	}

	@Test
	public void interventionThreadTakesFeedback() throws Exception {
		loginDemo();
		MainActivity main = openSubTab(R.id.news_tab_genzong, R.id.news_dot_genzong, 2);
		View unread = row(main, 0);
		assertEquals("王芳", text(unread, R.id.doctor));
		assertEquals(View.VISIBLE, shown(unread, R.id.newtext));
		// newtext1 marks a thread with no feedback yet; the second thread already has some.
		assertEquals(View.VISIBLE, shown(unread, R.id.newtext1)); // no feedback yet
		assertEquals(View.GONE, shown(row(main, 1), R.id.newtext1));

		TraceActivity trace = openIntervention(main, 0, 2);
		// Opening the thread clears the unread marker on the row back in main.
		assertEquals(View.GONE, shown(unread, R.id.newtext));
		assertEquals("干预跟踪详情", text(trace, R.id.tvTitlebar_title));
		assertEquals("反馈医生：王芳医生", text(trace, R.id.doctor));
		assertEquals("干预主题:您近期血压偏高，请每日早晚各测量一次血压，并减少食盐摄入。 干预追加:请坚持记录三天后反馈血压数据。",
				topics(trace, 2));
		ViewGroup form = (ViewGroup) trace.findViewById(R.id.submitbtn).getParent();
		form.findViewById(R.id.submitbtn).performClick();
		// An empty feedback is refused on the screen before any request.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		EditText feedback = form.findViewById(R.id.content);
		feedback.setText("这三天血压在130/85左右");
		form.findViewById(R.id.submitbtn).performClick();
		waitForToast("反馈成功");
		// A successful feedback adds a row to the thread and clears the input.
		waitForRows(trace, 3);
		assertEquals("干预主题:您近期血压偏高，请每日早晚各测量一次血压，并减少食盐摄入。 干预追加:请坚持记录三天后反馈血压数据。"
				+ " 反馈内容:这三天血压在130/85左右", topics(trace, 3));
		assertEquals("", feedback.getText().toString());
		feedback.setText("今天125/82");
		form.findViewById(R.id.submitbtn).performClick();
		waitForRows(trace, 4);
		// The first feedback row is titled 反馈内容 and later ones 反馈追加.
		assertEquals("反馈内容 反馈追加", text(row(trace, 2), R.id.topic) + " " + text(row(trace, 3), R.id.topic));
		// Once feedback exists, the no-feedback marker on main's row goes away.
		assertEquals(View.GONE, shown(unread, R.id.newtext1));

		// the other thread reads oldest first; nothing unread is left
		TraceActivity other = openIntervention(main, 1, 3);
		assertEquals("干预主题:建议每周进行三次以上、每次30分钟的快走锻炼。 反馈内容:已开始快走，每次约35分钟。 干预追加:很好，请继续保持。",
				topics(other, 3));
		// The read broadcast is sent only after the thread loads, so it is polled for.
		waitFor(() -> sent("FinishReadFlag", "genzong"));
		assertEquals(View.GONE, main.findViewById(R.id.news_dot_genzong).getVisibility());
	}

	@Test
	public void noticesAreReadOneByOne() throws Exception {
		loginDemo();
		MainActivity main = openSubTab(R.id.news_tab_tongzhi, R.id.news_dot_tongzhi, 3);
		assertEquals("示例社区卫生服....", text(row(main, 0), R.id.doctor));
		assertEquals(View.VISIBLE, shown(row(main, 1), R.id.newtext));
		assertEquals(View.GONE, shown(row(main, 2), R.id.newtext));

		row(main, 1).findViewById(R.id.lookmore).performClick();
		// Tapping a notice clears its row's new marker at once, before the detail loads.
		assertEquals(View.GONE, shown(row(main, 1), R.id.newtext));
		final NotifyActivity second = Robolectric.buildActivity(NotifyActivity.class, started(main)).setup().get();
		waitFor(() -> text(second, R.id.content).length() > 0);
		assertEquals("通知详情", text(second, R.id.tvTitlebar_title));
		assertEquals("王芳 2024-05-28 15:00:00 6月10日下午两点举办健康讲座：高血压的日常管理。",
				text(second, R.id.doctor) + " " + text(second, R.id.asktime) + " " + text(second, R.id.content));
		// n1 is still unread
		assertTrue(sent("NoReadFlag", "tongzhi") && sent("NoFinishFlag", "NewsActivity"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.news_dot_tongzhi).getVisibility());

		row(main, 0).findViewById(R.id.lookmore).performClick();
		final NotifyActivity first = Robolectric.buildActivity(NotifyActivity.class, started(main)).setup().get();
		// Reading the last unread notice is what sends FinishReadFlag and clears the dot.
		waitFor(() -> sent("FinishReadFlag", "tongzhi"));
		assertEquals("示例社区卫生服....", text(first, R.id.doctor));
		assertEquals(View.GONE, main.findViewById(R.id.news_dot_tongzhi).getVisibility());
	}

	@Test
	public void feedbackOnAnotherPatientsInterventionIsRefused() throws Exception {
		loginDemo();
		// i3 belongs to lihua
		TraceActivity trace = Robolectric.buildActivity(TraceActivity.class, new Intent().putExtra("interveneId", "i3")
				.putExtra("doctorUsername", "刘洋").putExtra("content", "尿酸").putExtra("createTime", "")).setup().get();
		ViewGroup form = (ViewGroup) trace.findViewById(R.id.submitbtn).getParent();
		form.<EditText>findViewById(R.id.content).setText("好的");
		form.findViewById(R.id.submitbtn).performClick();
		waitForToast("反馈失败");
		assertEquals(1, list(trace).getCount() - 2);
	}

	/** 30 fevers (2 pages of warnings with the seeded 2) and 80 replies on i1 (2 pages of its thread). */
	private static void fillSecondPages() throws Exception {
		// Temperature records are posted only for i < 30, while all 80 replies go to thread i1.
		for (int i = 0; i < 80; i++) {
			if (i < 30) {
				http("http://health.example/rest/data/record/collection", String.format("{\"patientId\":\"p001\",\"dataCode\":"
						+ "\"tiwen\",\"dataRecord\":{\"createTime\":\"2024-07-01 08:%02d:00\",\"tempValue\":38.2}}", i),
						"application/json").close();
			}
			http("http://api.example/rest/app/interact/replyIntervene", "receiverId=p001&interveneId=i1&content=" + i,
					"application/x-www-form-urlencoded").close();
		}
	}

	/** Pull-up while the backend is down, then again once it is back with the same rows. */
	private static void pullUpFailsThenAgain(android.app.Activity a) throws Exception {
		// While the server is stopped, the pull-up fails. The test waits for its dialog to close,
		// then starts the server again and refills it, so the retried pull-up sees the same data.
		StubServer.stop();
		pullUp(a);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		StubServer.start();
		fillSecondPages();
		pullUp(a);
	}

	@Test
	public void aFailedPullUpLoadsTheSamePageNextTime() throws Exception {
		loginDemo();
		fillSecondPages();
		MainActivity main = openSubTab(R.id.news_tab_yujing, R.id.news_dot_yujing, 30);
		pullUpFailsThenAgain(main);
		// 32 rows show that the failed pull-up did not advance the page; had it done so, the retry
		// would skip past the remaining two rows.
		waitFor(() -> list(main).getCount() - 2 == 32);

		TraceActivity trace = Robolectric.buildActivity(TraceActivity.class, new Intent().putExtra("interveneId", "i1")
				.putExtra("doctorUsername", "王芳").putExtra("content", "血压").putExtra("createTime", "")).setup().get();
		// The thread shows 81 rows after its first load and must reach 82 once the retried pull-up
		// succeeds.
		waitForRows(trace, 81);
		pullUpFailsThenAgain(trace);
		waitForRows(trace, 82);
	}

	@Test
	public void interventionTabLeavesNoReceiverBehindWhenSwitchedAway() throws Exception {
		loginDemo();
		MainActivity main = openSubTab(R.id.news_tab_genzong, R.id.news_dot_genzong, 2);
		// Switching away and back re-registers the tab's receiver; exactly one receiver for
		// weifankuiflag shows the earlier one was removed.
		main.findViewById(R.id.news_tab_yujing).performClick();
		main.findViewById(R.id.news_tab_genzong).performClick();
		waitForRows(main, 2);
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			n += w.getIntentFilter().hasAction("weifankuiflag") ? 1 : 0;
		}
		assertEquals(1, n);
	}
}
