/*
 * Tests the message centre (tab 0 of MainActivity) and its question list, and supplies static
 * helpers reused by NoticesJobTest. Login fields are written straight into the application
 * singleton. waitForRows waits until the pull-to-refresh list has the wanted row count and some
 * rows laid out, so row can read views by position. pullUp calls the list's refresh listener
 * directly, and broadcast sends an intent through the application and drains the main looper. The
 * h1024dp qualifier gives a tall screen for the rows to be laid out in.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.chatActivity;
import com.galvevio.manbingclient.anycheckclient.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Message centre (tab 0) and its question list. Helpers here are shared by the other message tests. */
@Config(qualifiers = "h1024dp")
public class MessageCentreJobTest extends AppTestBase {

	/**
	 * Order matches the kinds wenda, yujing, genzong, tongzhi that
	 * unreadCountsShowDotsUntilEveryKindIsRead walks by index.
	 */
	static final int[] DOTS = { R.id.news_dot_wenda, R.id.news_dot_yujing, R.id.news_dot_genzong, R.id.news_dot_tongzhi };

	/** The application's fields as LoginActivity sets them from the demo patient's login answer. */
	static void loginDemo() {
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		app.accountId = "p001";
		app.no = "demo";
		app.orgId = "org1";
		app.height = "170";
		app.sex = "male";
		app.age = 35;
		app.username = "张明";
		app.headImage = "http://chronic.clinic.example/img/patient-demo.png";
		app.sponsorType = "patient";
	}

	/** MainActivity on its message tab, once the shown sub-tab's list has n rows laid out. */
	static MainActivity openMain(int n) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitForRows(main, n);
		return main;
	}

	static void waitForRows(final Activity a, final int n) throws Exception {
		waitFor(() -> {
			ListView lv = list(a);
			// getCount() - 2 removes the two extra entries the pull-to-refresh list counts beside
			// the data rows. Children above min(n, 3) means rows are laid out: for n = 3 that is
			// four children (header plus three rows), for n = 30 also four, and for n = 0 at least
			// one.
			return lv != null && lv.getCount() - 2 == n && lv.getChildCount() > Math.min(n, 3);
		});
	}

	static ListView list(Activity a) {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.listview1);
		// Returns null while the list view is not there yet, so waitForRows keeps polling instead
		// of failing.
		return v == null ? null : v.getRefreshableView();
	}

	/** Row i on screen (child 0 is the pull-to-refresh header). */
	static View row(Activity a, int i) {
		return list(a).getChildAt(i + 1);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int shown(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	/** Pull-up on the shown list: runs the listener the screen set on it, as a drag past the end would. */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a) throws Exception {
		// The listener sits in the library's private mOnRefreshListener field and is called
		// directly; if the library renamed the field, getDeclaredField would throw
		// NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.listview1);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(v)).onRefresh(v);
	}

	static void broadcast(String action, String whichOne) {
		// Sent through the application context, so any receiver registered there gets it; idling
		// delivers it before the caller asserts.
		anycheckclientApplication.getInstance().sendBroadcast(new Intent(action).putExtra("whichOne", whichOne));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The BadgeView laid over btflag / btflag5. */
	static View badge(Activity main, int target) {
		return ((ViewGroup) main.findViewById(target).getParent()).getChildAt(1);
	}

	@Test
	public void unreadCountsShowDotsUntilEveryKindIsRead() throws Exception {
		loginDemo();
		// p001 has three questions, and the dots must all show before the badge checks.
		final MainActivity main = openMain(3);
		waitFor(() -> {
			for (int d : DOTS) {
				if (main.findViewById(d).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
		assertEquals("消息", text(main, R.id.tvTitlebar_title));
		// NoFinishFlag raises the badge over btflag.
		broadcast("NoFinishFlag", "NewsActivity");
		assertEquals(View.VISIBLE, badge(main, R.id.btflag).getVisibility());
		String[] kinds = { "wenda", "yujing", "genzong", "tongzhi" };
		for (int i = 0; i < kinds.length; i++) {
			// Each FinishReadFlag hides its own dot.
			broadcast("FinishReadFlag", kinds[i]);
			assertEquals(View.GONE, main.findViewById(DOTS[i]).getVisibility());
			// MainFinishFlag only once no dot is left
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, badge(main, R.id.btflag).getVisibility());
		}
		broadcast("NoReadFlag", "genzong");
		assertEquals(View.VISIBLE, main.findViewById(R.id.news_dot_genzong).getVisibility());
		assertEquals(View.VISIBLE, badge(main, R.id.btflag5).getVisibility());
	}

	@Test
	public void questionListShowsStatusBadgesAndOpensTheChat() throws Exception {
		loginDemo();
		MainActivity main = openMain(3);
		// newest first: q3 pending without doctor, q1 answered and unread, q2 read
		View pending = row(main, 0), unread = row(main, 1), read = row(main, 2);
		// The pending question shows no doctor text and the daijieda marker.
		assertEquals("血糖仪测量前需要空腹多久？", text(pending, R.id.content));
		assertEquals(View.GONE, shown(pending, R.id.text));
		assertEquals(R.drawable.daijieda,
				shadowOf(pending.findViewById(R.id.newtext).getBackground()).getCreatedFromResId());
		assertEquals("王芳", text(unread, R.id.doctor));
		assertEquals(R.drawable.newflag,
				shadowOf(unread.findViewById(R.id.newtext).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, shown(read, R.id.newtext));

		// Opening an unread answer starts the chat with its question id and doctor name and hides
		// its unread marker; the pending row keeps its marker after opening.
		unread.findViewById(R.id.lookmore).performClick();
		Intent chat = started(main);
		assertEquals(chatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("q1", chat.getStringExtra("questionId"));
		assertEquals("王芳", chat.getStringExtra("doctorname"));
		assertEquals(View.GONE, shown(unread, R.id.newtext));
		pending.findViewById(R.id.lookmore).performClick();
		assertEquals("q3", started(main).getStringExtra("questionId"));
		assertEquals(View.VISIBLE, shown(pending, R.id.newtext));
	}

	@Test
	public void patientWithoutQuestionsSeesTheBlankImage() throws Exception {
		loginDemo();
		anycheckclientApplication.getInstance().accountId = "p404"; // nobody's questions
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With no questions, the blank image shows and the list is made invisible rather than
		// gone.
		waitFor(() -> main.findViewById(R.id.blanckImage).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.listview1).getVisibility());
	}
}
