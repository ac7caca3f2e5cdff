/*
 * Tests MainActivity's shell in two jobs. B1 covers the four tab buttons and the fragments they
 * show, badge views driven by broadcasts, the back-key warning and the quit broadcast. B2 covers
 * the version check that may ask to update, download an APK and start the installer. Login state
 * is written straight into the application singleton before each activity is created. The version
 * answer is chosen through the stub.version system property followed by StubServer.reset().
 * seedVersion clears the property after each test.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.fragments.AskDocFragment;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.NewsActivity;
import com.galvevio.anycheckclient.mainactivity.SignParamActivity;
import com.galvevio.anycheckclient.my.ManageMainActivity;
import com.galvevio.anycheckclient.services.PushService;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Job B1 (tabs, badges, back, quit) and B2 (update check and download) of MainActivity. */
public class MainShellJobTest extends AppTestBase {

	/**
	 * Parallel arrays: index i gives the tab button, its unchecked and checked top icons, and the
	 * page class expected at main.fragments index i, so their order must match MainActivity's
	 * fragment list.
	 */
	private static final int[] TABS = { R.id.tab_home, R.id.tab_askdoc, R.id.tab_chart, R.id.tab_me };
	private static final int[] ICONS = { R.drawable.main_home, R.drawable.main_ask, R.drawable.main_chart, R.drawable.main_me };
	private static final int[] ICONS_ON = { R.drawable.main_home1, R.drawable.main_ask1, R.drawable.main_chart1, R.drawable.main_me1 };
	private static final Class<?>[] PAGES = { NewsActivity.class, AskDocFragment.class, SignParamActivity.class, ManageMainActivity.class };

	/** The demo patient's fields as LoginActivity sets them from the login answer. */
	static void logIn(String no) {
		// Only the fields are set; no login screen runs, so MainActivity opens as if this patient
		// were already logged in.
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		app.accountId = "p001";
		app.no = no;
		app.orgId = "org1";
		app.height = "170";
		app.sex = "male";
		app.age = 35;
		app.username = "张明";
		app.headImage = "http://chronic.clinic.example/img/patient-demo.png";
		app.sponsorType = "patient";
	}

	/**
	 * Runs after every test, so a record set by versionRecord or set by hand does not reach the
	 * next test.
	 */
	@After
	public void seedVersion() {
		System.clearProperty("stub.version");
	}

	private static MainActivity openMain() {
		logIn("demo");
		return Robolectric.setupActivity(MainActivity.class);
	}

	private static void versionRecord(String version, boolean forced) {
		// For example versionRecord("9.9", true) stores
		// {"version":"9.9","forceUpdateValue":true,"downUrl":"…manbingpatient-9.9.apk"}; the reset
		// that follows is what the tests rely on for StubServer to answer with the new record.
		System.setProperty("stub.version", "{\"version\":\"" + version + "\",\"forceUpdateValue\":" + forced
				+ ",\"downUrl\":\"http://update.clinic.example/download/manbingpatient-" + version + ".apk\"}");
		StubServer.reset();
	}

	private static void waitForVersionCheck(final MainActivity main) throws Exception {
		// Used where no dialog or intent is expected: loadingDialog returning to null is the only
		// sign that the check has ended.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.loadingDialog == null;
			}
		});
	}

	private static Intent waitForInstaller(final MainActivity main) throws Exception {
		// A one-element array lets the anonymous Callable hand the intent back, because it can
		// only capture effectively final locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = started(main);
				return started[0] != null;
			}
		});
		return started[0];
	}

	private static View badgeOver(MainActivity main, int target) {
		// The badge is taken as child 1 of the target's parent, i.e. the sibling added after the
		// target view.
		return ((ViewGroup) main.findViewById(target).getParent()).getChildAt(1);
	}

	@Test
	public void tabsShowTheirPagesAndMarkTheCheckedOne() throws Exception {
		MainActivity main = openMain();
		// Creating the shell registers itself as mainContext and starts PushService.
		assertSame(main, anycheckclientApplication.getInstance().mainContext);
		assertEquals(PushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// For t = 0 no click is made, because the home tab is the one checked at start. For each
		// later t, the tab is clicked and then all four pages are checked again.
		for (int t = 0; t < TABS.length; t++) {
			if (t > 0) {
				main.findViewById(TABS[t]).performClick();
			}
			for (int i = 0; i < TABS.length; i++) {
				Fragment page = main.fragments.get(i);
				RadioButton tab = (RadioButton) main.findViewById(TABS[i]);
				assertTrue(PAGES[i].isInstance(page));
				// Only page t may be both added and not hidden; every other page must be hidden or
				// not added.
				assertEquals("tab " + t + " page " + i, i == t, page.isAdded() && !page.isHidden());
				assertEquals(main.getResources().getColor(i == t ? R.color.systemBg : R.color.color_666),
						tab.getCurrentTextColor());
				// Index 1 of getCompoundDrawables() is the top drawable; the checked tab must use
				// the ICONS_ON resource and all others the plain one.
				assertEquals(i == t ? ICONS_ON[i] : ICONS[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
			}
		}
	}

	@Test
	public void flagsDriveBadgesBackWarnsAndQuitCloses() throws Exception {
		logIn("demo");
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		View badge = badgeOver(main, R.id.btflag);
		View badge5 = badgeOver(main, R.id.btflag5);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.GONE, badge5.getVisibility());
		// NoFinishFlag shows the badge over btflag and NoReadFlag with tongzhi shows the one over
		// btflag5; idling the main looper delivers the queued broadcasts before the checks.
		main.sendBroadcast(new Intent("NoFinishFlag"));
		main.sendBroadcast(new Intent("NoReadFlag").putExtra("whichOne", "tongzhi"));
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.VISIBLE, badge5.getVisibility());
		// MainFinishFlag hides only the btflag badge; badge5 is not checked again.
		main.sendBroadcast(new Intent("MainFinishFlag"));
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());

		// one back only warns; a second one after the 2 s window warns again (within it the app exits the process)
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		// 2100 ms is 100 ms past the window, so the second press counts as a fresh first press and
		// shows a second toast instead of exiting.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		main.sendBroadcast(new Intent("quit"));
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Destroying the activity must stop PushService, matching the start checked in the test
		// above.
		shell.destroy();
		assertEquals(PushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void newerVersionAsksThenDownloadsAndOpensTheInstaller() throws Exception {
		// Storage must be mounted or the download is refused with a toast, as the noCard case
		// below shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = openMain();
		// No versionRecord is set here, so the record in effect must lead to the asking dialog
		// rather than a forced download.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update), shadowOf(ask).getTitle().toString());
		assertEquals(main.getString(R.string.is_update), shadowOf(ask).getMessage().toString());
		// The dialog cannot be cancelled, so only its buttons close it.
		assertFalse(shadowOf(ask).isCancelable());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The installer intent arriving marks the end of the download; by then the progress dialog
		// shows 100 and is dismissed.
		Intent install = waitForInstaller(main);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.down_update), shadowOf(progress).getTitle().toString());
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "anycheck/androidphone2.apk"), apk);
		// 256 * 1024 = 262144 bytes, the size the file on disk must have after the download.
		assertEquals(256 * 1024, apk.length());
	}

	@Test
	public void forcedUpdateDownloadsAtOnceSameVersionAndNoCardDoNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A forced newer version skips the asking dialog; the latest dialog is the download
		// progress straight away.
		versionRecord("9.9", true);
		MainActivity forced = openMain();
		assertEquals(Intent.ACTION_VIEW, waitForInstaller(forced).getAction());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		// Clearing the dialog shadow ensures the null check below concerns only the activity
		// opened next.
		ShadowAlertDialog.reset();
		versionRecord("1.0", true);
		MainActivity same = openMain();
		// With version 1.0 nothing happens. The test waits for the check to end and idles the
		// looper so any posted dialog or start would already exist before asserting null.
		waitForVersionCheck(same);
		shadowOf(same.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(started(same));

		// With the card removed, even a forced update only toasts and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		versionRecord("9.9", true);
		MainActivity noCard = openMain();
		waitForToast(noCard.getString(R.string.sd_card_no_exist));
		assertNull(started(noCard));
	}

	@Test
	public void versionsCompareByNumberAndAFailedDownloadClosesItsProgress() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Installed 1.9 against offered 1.10: compared number by number, 10 > 9, so the update
		// counts as newer. A plain string comparison would rank "1.10" below "1.9".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		// The download path does not exist, so the forced download fails. The failure toast and a
		// dismissed progress dialog with no installer intent are the expected result.
		System.setProperty("stub.version", "{\"version\":\"1.10\",\"forceUpdateValue\":true"
				+ ",\"downUrl\":\"http://update.clinic.example/download/missing\"}");
		StubServer.reset();
		MainActivity main = openMain();
		waitForToast("更新下载失败");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(started(main));
	}
}
