/*
 * Robolectric tests for the personal tab and the screens reached from it: the profile line, six
 * web pages, settings, notification preferences, feedback and the examination switch. Each test
 * signs in by setting fields on the application singleton and drives views with performClick. It
 * then takes the activity started next through started() and builds it with open(). Server posts
 * are captured by an interceptor on the shared HTTP client held in a static field of
 * RequstClient2; recordPosts installs it and the @After method removes it. posts() waits until
 * enough posts to a path have been answered, then drains the main looper so UI callbacks have run
 * before assertions.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.my.AdviceResponseActivity;
import com.galvevio.anycheckclient.my.MangaeWebviewActivity;
import com.galvevio.anycheckclient.my.NotifyInfoActivity;
import com.galvevio.anycheckclient.my.SettingActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.NameValuePair;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** H: the "me" tab, its web pages, settings, notification prefs, feedback and the examination switch. */
public class PersonalJobTest extends AppTestBase {

	/** Form posts RequstClient2 sends: "path" and the decoded fields of each; see posts(). */
	private static final String ADVICE = "/rest/suggestion/submit";
	/**
	 * Path of the post that stores the patient's examination flag as patientId and isAllowed; the
	 * server keeps it, so later SettingActivity instances read it back.
	 */
	private static final String TIJIAN = "/rest/app/doctor/patient/allowed/tijian";
	/**
	 * Path of the patient-detail request SettingActivity makes when created; its answer sets the
	 * examination checkbox.
	 */
	private static final String DETAIL = "/rest/app/doctor/patient/detail";

	/**
	 * Filled by the interceptor on HTTP worker threads and read by posts() on the test thread, so
	 * every access locks the list itself.
	 */
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	/**
	 * Added to a client that outlives each test; stopRecording removes interceptors by this
	 * anonymous class, not by instance.
	 */
	private final HttpRequestInterceptor recorder = new HttpRequestInterceptor() {
		public void process(HttpRequest request, HttpContext context) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("path", request.getRequestLine().getUri().replaceFirst("https?://[^/]+", "").replaceAll("/+", "/"));
			try {
				if (request instanceof HttpEntityEnclosingRequest) {
					// Only requests with a body are decoded as form fields; any other request
					// records just its path.
					String body = EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8");
					for (NameValuePair p : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
						m.put(p.getName(), p.getValue());
					}
				}
			} catch (Exception e) {
				// process cannot throw a checked exception, so a read or decode failure is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
			synchronized (sent) {
				sent.add(m);
			}
		}
	};

	/**
	 * Reads the private static field by reflection; get(null) works because the field is static,
	 * and it yields the same client the app sends through.
	 */
	private static AsyncHttpClient client() throws Exception {
		Field f = RequstClient2.class.getDeclaredField("client");
		f.setAccessible(true);
		return (AsyncHttpClient) f.get(null);
	}

	/**
	 * Must run before the action that posts, since requests sent earlier never pass the
	 * interceptor.
	 */
	private void recordPosts() throws Exception {
		((AbstractHttpClient) client().getHttpClient()).addRequestInterceptor(recorder);
	}

	/**
	 * Without this the static client would keep recording into the list of a test that has
	 * finished.
	 */
	@After
	public void stopRecording() throws Exception {
		((AbstractHttpClient) client().getHttpClient()).removeRequestInterceptorByClass(recorder.getClass());
	}

	/** The posts made to path, once n of them have been made and answered. */
	private List<Map<String, String>> posts(final String path, final int n) throws Exception {
		// The cast assumes the client's pool is a ThreadPoolExecutor; getActiveCount() is what
		// tells when answers are delivered.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// waitFor calls this repeatedly, so matches are rebuilt from scratch on each poll
				// instead of piling up.
				found.clear();
				synchronized (sent) {
					for (Map<String, String> m : sent) {
						if (m.get("path").equals(path)) {
							found.add(m);
						}
					}
				}
				// a recorded request's worker stays active until its answer is handed to the main looper
				return found.size() >= n && pool.getActiveCount() == 0;
			}
		});
		// Runs the answer handlers that workers queued on the main looper, so toasts and view
		// changes exist when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// All matching posts in recorded order, possibly more than n; callers index them, e.g.
		// get(1) for the second.
		return found;
	}

	/** The application's fields as LoginActivity sets them from the demo patient's login answer. */
	private static anycheckclientApplication signInDemo() {
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		// accountId is sent as patient.id or patientId, and no is the account number appended to
		// page URLs and shown on the profile line.
		app.accountId = "p001";
		app.height = "170";
		app.sex = "male";
		app.orgId = "org1";
		app.no = "demo";
		app.headImage = "http://chronic.clinic.example/img/patient-demo.png";
		app.sponsorType = "patient";
		app.age = 35;
		app.username = "张明";
		app.isDead = false;
		return app;
	}

	/** MainActivity with tab 3 ("me") shown; returns the ManageMainActivity fragment's view. */
	private static View meTab(MainActivity main) {
		// After the click, searches the tab container for the child holding the danganguanli row
		// and throws if none does.
		main.findViewById(R.id.tab_me).performClick();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.tab_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).findViewById(R.id.danganguanli) != null) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("me tab not shown");
	}

	/**
	 * Casts the found view, so an id of a non-TextView fails with ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent targets the expected class before building it; setup() takes the
		// activity through create, start and resume.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void meTabShowsProfileAndOpensSettings() throws Exception {
		signInDemo();
		// Built after signInDemo because the profile views read the application fields when the
		// tab is created.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final View me = meTab(main);
		assertEquals("张明", text(me, R.id.name));
		// The line combines sex, age and account number from the application fields.
		assertEquals("男  35岁  账号: demo", text(me, R.id.property));
		assertEquals("", text(me.findViewById(R.id.titlebar), R.id.tvTitlebar_title));
		// The avatar is loaded asynchronously; only the rounded drawable's class shows the
		// download finished, since placeholders are set unwrapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the loaded avatar, drawn by the rounded loader (placeholders are set as they are)
				String drawn = ((ImageView) me.findViewById(R.id.doctorpic)).getDrawable().getClass().getName();
				return drawn.endsWith("RoundedBitmapDisplayer$RoundedDrawable");
			}
		});
		// The title bar's confirm button is reused as the settings entry.
		Button confirm = (Button) me.findViewById(R.id.btnTitlebar_confirm);
		assertEquals("设置", confirm.getText().toString());
		confirm.performClick();
		SettingActivity settings = open(SettingActivity.class, started(main));
		assertEquals("设置", text(settings, R.id.tvTitlebar_title));
	}

	@Test
	public void profileLineForFemaleAndWithoutAccountNo() {
		anycheckclientApplication app = signInDemo();
		app.sex = "female";
		app.age = 40;
		// A fresh MainActivity per check because the line is filled when the tab is created.
		assertEquals("女  40岁  账号: demo", text(meTab(Robolectric.setupActivity(MainActivity.class)), R.id.property));
		app.no = null;
		// With no account number the whole line is empty, not only its account part.
		assertEquals("", text(meTab(Robolectric.setupActivity(MainActivity.class)), R.id.property));
	}

	@Test
	public void sixPersonalPagesLoadForTheAccountAndClose() throws Exception {
		signInDemo();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View me = meTab(main);
		String[][] pages = {
				{ "danganguanli", "mobile/doctor/patient/doc/docIndex/" },
				{ "suifangjilu", "mobile/doctor/patient/ganyu/followup/patient/" },
				{ "pingcebaogao", "mobile/patient/report/view/" },
				{ "zhidaoyuanzhe", "mobile/doctor/patient/doc/Ceping/zhidao/" },
				{ "jingzhunganyu", "mobile/doctor/patient/ganyu/patient/" },
				{ "xiaoguopinggu", "mobile/doctor/patient/doc/Ceping/xiaoguo/" } };
		int[] rows = { R.id.danganguanli, R.id.suifangjilu, R.id.pingcebaogao, R.id.zhidaoyuanzhe,
				R.id.jingzhunganyu, R.id.xiaoguopinggu };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Intent intent = started(main);
			assertEquals(pages[i][0], intent.getStringExtra("whichweb"));
			final MangaeWebviewActivity web = open(MangaeWebviewActivity.class, intent);
			ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.webview));
			assertEquals(pages[i][0], "https://service.example//" + pages[i][1] + "demo", shadow.getLastLoadedUrl());
			assertEquals("用户档案", text(web, R.id.tvTitlebar_title));
			// The geolocation check runs once, on the first page only.
			if (i == 0) {
				// location goes to the page's own host alone, not to a page reached from it
				final List<String> asked = new ArrayList<String>();
				GeolocationPermissions.Callback answer = new GeolocationPermissions.Callback() {
					public void invoke(String origin, boolean allow, boolean retain) {
						asked.add(origin + " " + allow);
					}
				};
				shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://service.example", answer);
				shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example", answer);
				// Only the page's own origin is granted; any other origin is refused.
				assertEquals("[https://service.example true, https://elsewhere.example false]", asked.toString());
			}
			// Even indices close through the back arrow, odd ones through the JavaScript bridge,
			// so both paths are covered.
			if (i % 2 == 0) {
				web.findViewById(R.id.ivTitlebar_back).performClick();
			} else {
				// the page calls nativeProc.CloseWeb() from the WebView's JavaScript thread
				final Object nativeProc = shadow.getJavascriptInterface("nativeProc");
				Thread js = new Thread(new Runnable() {
					public void run() {
						((MangaeWebviewActivity) nativeProc).CloseWeb();
					}
				});
				js.start();
				// join waits for the call to return before isFinishing is checked.
				js.join();
			}
			assertTrue(pages[i][0], web.isFinishing());
		}
	}

	@Test
	public void settingsShowVersionAndImageCacheAndClearIt() throws Exception {
		signInDemo();
		// The directory SettingActivity measures and clears, relative to external storage.
		File cache = new File(Environment.getExternalStorageDirectory(), "anchcekclient/Image/Cache");
		cache.mkdirs();
		RandomAccessFile f = new RandomAccessFile(new File(cache, "cached-image"), "rw");
		// 3 * 1024 * 1024 / 2 = 1572864 bytes, shown as "1.5 MB".
		f.setLength(3 * 1024 * 1024 / 2);
		f.close();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("当前版本：1.0", text(settings, R.id.version));
		assertEquals("1.5 MB", text(settings, R.id.lookmore4));
		settings.findViewById(R.id.lookmore4).performClick();
		// After clearing, the size shows in a different format, "0 M".
		assertEquals("0 M", text(settings, R.id.lookmore4));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationSoundAndVibrationPrefs() throws Exception {
		signInDemo();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.lookmore5).performClick();
		NotifyInfoActivity notify = open(NotifyInfoActivity.class, started(settings));
		assertEquals("消息通知", text(notify, R.id.tvTitlebar_title));
		// The vibration preference key below is spelled differently from this checkbox id; tests
		// must use the key.
		CheckBox sound = (CheckBox) notify.findViewById(R.id.CheckBox_shengyin);
		CheckBox vibrate = (CheckBox) notify.findViewById(R.id.CheckBox_zhendong);
		assertTrue(sound.isChecked() && vibrate.isChecked());
		sound.performClick();
		// the keys PushService reads when it builds a notification
		assertFalse(prefs().getPreference("CheckBox_shengyin", true));
		// The false default proves the vibration value is stored as true and untouched by the
		// sound click.
		assertTrue(prefs().getPreference("CheckBox_zhengdong", false));
		vibrate.performClick();
		assertFalse(prefs().getPreference("CheckBox_zhengdong", true));
		// A new instance reads both boxes back from the stored preferences.
		NotifyInfoActivity again = Robolectric.setupActivity(NotifyInfoActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.CheckBox_shengyin)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.CheckBox_zhendong)).isChecked());
	}

	@Test
	public void feedbackIsSentAnonymouslyAndStored() throws Exception {
		signInDemo();
		recordPosts();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.lookmore6).performClick();
		AdviceResponseActivity advice = open(AdviceResponseActivity.class, started(settings));
		assertEquals("意见反馈", text(advice, R.id.tvTitlebar_title));
		advice.findViewById(R.id.submitbutton).performClick();
		// An empty submit only toasts; the later single-post check shows it sent nothing.
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.inputcontent)).setText("希望增加用药提醒");
		// Checking this box makes the post carry isAnonymous "true".
		advice.findViewById(R.id.cbInputIsPregnant).performClick();
		advice.findViewById(R.id.submitbutton).performClick();
		waitForToast("提交成功");
		// The activity closes itself on a successful answer.
		assertTrue(advice.isFinishing());
		List<Map<String, String>> posted = posts(ADVICE, 1);
		assertEquals(1, posted.size());
		Map<String, String> post = posted.get(0);
		assertEquals("p001", post.get("patient.id"));
		assertEquals("true", post.get("isAnonymous"));
		assertEquals("希望增加用药提醒", post.get("content"));
	}

	@Test
	public void feedbackNamedAndRejected() throws Exception {
		// The server rejects this account, so the failure toast appears and the activity stays
		// open.
		signInDemo().accountId = "p999";
		recordPosts();
		AdviceResponseActivity advice = Robolectric.setupActivity(AdviceResponseActivity.class);
		((EditText) advice.findViewById(R.id.inputcontent)).setText("意见");
		advice.findViewById(R.id.submitbutton).performClick();
		waitForToast("提交失败");
		assertFalse(advice.isFinishing());
		// With the box untouched the post carries isAnonymous "false".
		assertEquals("false", posts(ADVICE, 1).get(0).get("isAnonymous"));
	}

	@Test
	public void examinationSwitchFollowsAndStoresThePatientsFlag() throws Exception {
		signInDemo();
		recordPosts();
		final SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// The detail answer for the account sets the box on; that change also sends the first flag
		// post.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((CheckBox) settings.findViewById(R.id.CheckBox_tijian)).isChecked();
			}
		});
		// the change made by the detail answer posts the flag too
		assertEquals("1", posts(TIJIAN, 1).get(0).get("isAllowed"));
		settings.findViewById(R.id.CheckBox_tijian).performClick();
		// Unchecking sends the second post, with isAllowed "0".
		Map<String, String> post = posts(TIJIAN, 2).get(1);
		assertEquals("p001", post.get("patientId"));
		assertEquals("0", post.get("isAllowed"));
		SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
		// The second detail request, from the reopened settings, still uses the signed-in account.
		assertEquals("p001", posts(DETAIL, 2).get(1).get("patientId"));
		assertFalse(((CheckBox) reopened.findViewById(R.id.CheckBox_tijian)).isChecked());
		reopened.findViewById(R.id.CheckBox_tijian).performClick();
		// Checking again sends the third post, with isAllowed "1".
		assertEquals("1", posts(TIJIAN, 3).get(2).get("isAllowed"));
		// A third instance must see the box checked, showing the server kept the last stored flag.
		final SettingActivity third = Robolectric.setupActivity(SettingActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((CheckBox) third.findViewById(R.id.CheckBox_tijian)).isChecked();
			}
		});
	}

	@Test
	public void unknownPatientDetailToastsItsMessage() throws Exception {
		signInDemo();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Changed after MainActivity is built but before settings opens, so the detail request
		// uses the unknown account.
		anycheckclientApplication.getInstance().accountId = "p999";
		meTab(main).findViewById(R.id.btnTitlebar_confirm).performClick();
		SettingActivity settings = open(SettingActivity.class, started(main));
		waitForToast("用户不存在");
		// The server's message is toasted and the box stays unchecked.
		assertFalse(((CheckBox) settings.findViewById(R.id.CheckBox_tijian)).isChecked());
	}
}
