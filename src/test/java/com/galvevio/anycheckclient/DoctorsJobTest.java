/*
 * Robolectric tests that drive the doctor screens against the seeded backend: the doctors tab of
 * MainActivity, DoctorSearchActivity with its stored search history, and DoctorDetailActivity.
 * Each test first writes the logged-in patient into the application singleton through loggedIn,
 * then builds the activity and uses waitFor to poll the UI until the asynchronous load has filled
 * a view. It then inspects rows, visibilities, toasts and the intents the screens start. Row
 * helpers count doctors net of the list's header and footer, and position 1 is the first doctor
 * because position 0 is the pull-to-refresh header. history() reads back the shared-preferences
 * entry the search screen writes.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.doctoractivity.AskDoctorOnceActivity;
import com.galvevio.anycheckclient.doctoractivity.DoctorDetailActivity;
import com.galvevio.anycheckclient.doctoractivity.DoctorSearchActivity;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.manbingclient.anycheckclient.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * waitFor, waitForToast and started are not declared here and are called unqualified, so they come
 * from AppTestBase.
 */
public class DoctorsJobTest extends AppTestBase {

	/** The application's fields as LoginActivity sets them from the demo patient's login answer. */
	private static void loggedIn() {
		// The fields are written straight onto the singleton instead of going through a login
		// request; every test calls this before building its activity, so the screens see the demo
		// patient of org1, whose doctors the tab test counts.
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		app.accountId = "p001";
		app.no = "demo";
		app.orgId = "org1";
		app.height = "170";
		app.sex = "male";
		app.age = 35;
		app.username = "张三";
		app.headImage = "";
		app.sponsorType = "patient";
	}

	/** MainActivity with its doctors tab (tab 1) checked; returns the tab's root view once its list is loaded. */
	private static View doctorsTab(MainActivity main) throws Exception {
		((RadioButton) main.findViewById(R.id.tab_askdoc)).setChecked(true);
		// the tab's own root among the tab fragments' roots (the news tab has a listview1 too)
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_content);
		// The loop keeps the last child that contains the search button R.id.serch; if no child
		// has it, tab stays null and list(tab) throws a NullPointerException.
		View tab = null;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).findViewById(R.id.serch) != null) {
				tab = tabs.getChildAt(i);
			}
		}
		// The list is made final so the anonymous Callable can read it.
		final ListView list = list(tab);
		// Polls until the adapter holds at least one doctor beyond the header and footer, that is,
		// until the list request has answered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		return tab;
	}

	private static ListView list(View parent) {
		// PullToRefreshListView wraps the real ListView; getRefreshableView returns the inner
		// list, whose adapter and header and footer counts the other helpers read.
		return ((PullToRefreshListView) parent.findViewById(R.id.listview1)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Example: one pull-to-refresh header plus two doctors and no footer gives an adapter
		// count of 3 and 3 - 1 - 0 = 2 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of the doctor row at the given adapter position (after the pull-to-refresh header). */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row that is not one of the list's
		// children; the tests read texts from these fresh views and click buttons on them.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both steps run synchronously, but the results arrive later, so callers pass the returned
	 * activity to results() before reading rows.
	 */
	private static DoctorSearchActivity search(DoctorSearchActivity s, String term) throws Exception {
		((EditText) s.findViewById(R.id.auto_edit)).setText(term);
		s.findViewById(R.id.search_button).performClick();
		return s;
	}

	private static ListView results(final DoctorSearchActivity s) throws Exception {
		// Results count as ready once listview1 turns VISIBLE; the screen keeps it GONE while the
		// history list is showing, as the history test checks.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.findViewById(R.id.listview1).getVisibility() == View.VISIBLE;
			}
		});
		// android.R.id.content is the activity's content root, so list() can find listview1 inside
		// it.
		return list(s.findViewById(android.R.id.content));
	}

	/** The stored history's entries, as the comma list's readers see them. */
	private static String history() {
		// Both the "" default and a cleared entry split into one empty element, which prints as
		// "[]"; "王,陈" prints as "[王, 陈]".
		return Arrays.asList(RuntimeEnvironment.getApplication().getSharedPreferences(DoctorSearchActivity.SEARCH_HISTORY, 0)
				.getString(DoctorSearchActivity.SEARCH_HISTORY, "").split(",")).toString();
	}

	private static String startedClass(Activity a) {
		// Reads the component class name of the intent that started() reports for the activity.
		return started(a).getComponent().getClassName();
	}

	@Test
	public void doctorsTabListsOnDutyDoctorsOfTheOrgAndOpensScreens() throws Exception {
		loggedIn();
		// setupActivity runs create, start and resume, so the tab fragments already exist when
		// doctorsTab checks the tab's radio button.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View tab = doctorsTab(main);
		ListView list = list(tab);
		// org1 at work: d001, d002 (d003 rests, d004 is org2)
		assertEquals(2, rows(list));
		// Position 1 is the first doctor; position 0 is the header.
		View first = row(list, 1);
		// ImageLoader records the URI it is loading into the avatar view, and the prefix check
		// below compares against that URI.
		String avatar = ImageLoader.getInstance().getLoadingUriForView((ImageView) first.findViewById(R.id.picture));
		assertEquals("王芳", text(first, R.id.name));
		assertEquals("高血压、糖尿病", text(first, R.id.doctordetail));
		assertTrue(avatar, avatar.startsWith("http://chronic.clinic.example/img/doctor-d001.png"));
		assertEquals("陈立", text(row(list, 2), R.id.name));

		// Position 2 is the second doctor, so the detail intent must carry d002.
		list.performItemClick(row(list, 2), 2, 0);
		Intent detail = started(main);
		assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("d002", detail.getStringExtra("doctorId"));
		assertEquals("医生", text(tab, R.id.tvTitlebar_title));
		assertEquals("立即咨询", text(tab, R.id.btnTitlebar_confirm));
		// The confirm button and the search button each start their own screen, and startedClass
		// reads the latest intent after each click.
		tab.findViewById(R.id.btnTitlebar_confirm).performClick();
		assertEquals(AskDoctorOnceActivity.class.getName(), startedClass(main));
		tab.findViewById(R.id.serch).performClick();
		assertEquals(DoctorSearchActivity.class.getName(), startedClass(main));
	}

	@Test
	public void searchFindsDoctorsByNameWithoutStatusAndOpensOne() throws Exception {
		loggedIn();
		// A one-character name search; its single match is d003, the doctor the tab leaves out.
		DoctorSearchActivity s = search(Robolectric.setupActivity(DoctorSearchActivity.class), "赵");
		ListView list = results(s);
		// d003 rests but the search sends no status
		assertEquals(1, rows(list));
		assertEquals("赵强", text(row(list, 1), R.id.name));
		// Once results show, the history list and its flag are GONE.
		assertEquals(View.GONE, s.findViewById(R.id.auto_listview).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.search_flag).getVisibility());
		list.performItemClick(row(list, 1), 1, 0);
		Intent detail = started(s);
		assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("d003", detail.getStringExtra("doctorId"));
	}

	@Test
	public void searchHistoryIsNewestFirstFilteredPickedAndCleared() throws Exception {
		loggedIn();
		DoctorSearchActivity s = Robolectric.setupActivity(DoctorSearchActivity.class);
		// A click with an empty box shows a toast and leaves the stored history empty.
		s.findViewById(R.id.search_button).performClick();
		waitForToast("搜索不能为空");
		assertEquals("[]", history());

		results(search(s, "王"));
		// The padded " 陈 " is stored trimmed, and searching 王 again moves it to the front without
		// a duplicate: 王, 陈, 王 gives [王, 陈].
		results(search(s, " 陈 "));
		results(search(s, "王"));
		assertEquals("[王, 陈]", history());

		// typing shows the history containing the text and hides the results
		EditText edit = (EditText) s.findViewById(R.id.auto_edit);
		// setText fires the screen's text listener, which filters the history by containment, so 陈
		// matches one of the two entries and clearing the text shows both again.
		edit.setText("陈");
		ListView auto = (ListView) s.findViewById(R.id.auto_listview);
		assertEquals(View.GONE, s.findViewById(R.id.listview1).getVisibility());
		assertEquals(View.VISIBLE, auto.getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_flag).getVisibility());
		assertEquals(1, auto.getAdapter().getCount());
		edit.setText("");
		assertEquals(2, auto.getAdapter().getCount());

		// the fill button only fills the box; picking the entry searches it
		View second = auto.getAdapter().getView(1, null, auto);
		assertEquals("陈", text(second, R.id.auto_content));
		// The fill button copies the entry into the box; that text change filters the history
		// again down to the one match and keeps the results hidden.
		second.findViewById(R.id.auto_add).performClick();
		assertEquals("陈", edit.getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.listview1).getVisibility());
		View only = auto.getAdapter().getView(0, null, auto);
		assertEquals(1, auto.getAdapter().getCount());
		// Picking the entry runs the search, so 陈 moves ahead of 王 in the stored history.
		auto.performItemClick(only, 0, 0);
		assertEquals("陈立", text(row(results(s), 1), R.id.name));
		assertEquals("[陈, 王]", history());

		// Clear empties the stored entry and the adapter and hides its own button; the next search
		// then starts a new history.
		s.findViewById(R.id.clear).performClick();
		assertEquals("[]", history());
		assertEquals(0, auto.getAdapter().getCount());
		assertEquals(View.GONE, s.findViewById(R.id.clear).getVisibility());
		results(search(s, "王"));
		assertEquals("[王]", history());
	}

	@Test
	public void doctorDetailShowsTheDoctorAndCallsOrAsks() throws Exception {
		loggedIn();
		// The extra names the doctor; the detail loads after setup returns, so the test waits
		// until the name view is filled.
		final DoctorDetailActivity d = Robolectric.buildActivity(DoctorDetailActivity.class,
				new Intent().putExtra("doctorId", "d001")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.name).equals("王芳");
			}
		});
		assertEquals("主任医师", text(d, R.id.title));
		assertEquals("示例社区卫生服务中心", text(d, R.id.orgName));
		assertEquals("高血压、糖尿病", text(d, R.id.goodArea));
		assertEquals("从事慢病管理二十年，擅长高血压和糖尿病的长期管理。", text(d, R.id.summary));
		// The call button starts ACTION_CALL with a tel: URI built from the doctor's phone number.
		d.findViewById(R.id.calldoctor).performClick();
		Intent call = started(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		// The ask button passes the same doctorId on to AskDoctorOnceActivity.
		d.findViewById(R.id.askdoctor).performClick();
		Intent ask = started(d);
		assertEquals(AskDoctorOnceActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("d001", ask.getStringExtra("doctorId"));
	}

	@Test
	public void rowPhoneIconCallsTheDoctor() throws Exception {
		loggedIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The phone icon of the second doctor's row, at position 2.
		row(list(doctorsTab(main)), 2).findViewById(R.id.phonefalg).performClick();
		Intent call = started(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
	}

	@Test
	public void noSimAndUnknownDoctorToast() throws Exception {
		loggedIn();
		DoctorSearchActivity s = search(Robolectric.setupActivity(DoctorSearchActivity.class), "王");
		View row = row(results(s), 1);
		// With the SIM absent, the call paths show a toast instead of starting an intent, and
		// assertNull(started(...)) checks that nothing was started.
		shadowOf((TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		row.findViewById(R.id.phonefalg).performClick();
		// The toast record is reset here so the detail check below cannot pass on this earlier
		// toast.
		assertEquals("请确认sim卡是否插入或者sim卡暂时不可用！", lastToastAndReset());
		assertNull(started(s));

		final DoctorDetailActivity d = Robolectric.buildActivity(DoctorDetailActivity.class,
				new Intent().putExtra("doctorId", "d001")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.name).length() > 0;
			}
		});
		shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		d.findViewById(R.id.calldoctor).performClick();
		assertEquals("请确认sim卡是否插入或者sim卡暂时不可用！", lastToastAndReset());
		assertNull(started(d));

		// An id the backend does not know produces a toast; the activity is not kept.
		Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "d999")).setup();
		waitForToast("医生不存在");
	}

	private static String lastToastAndReset() {
		// Reads the latest toast text, then clears ShadowToast's record.
		String t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		org.robolectric.shadows.ShadowToast.reset();
		return t;
	}
}
