/*
 * Robolectric tests that drive the account screens as a user would: the first-run welcome pages,
 * login, opening registration, resetting a forgotten password by SMS code or by ID card, changing
 * the password from settings, and quitting. Each test types into fields and taps views. It then
 * checks toasts, the intent an activity started, whether the activity is finishing, and stored
 * preferences, using AppTestBase helpers to wait for asynchronous answers. The reset and change
 * tests confirm the outcome by logging in again with the old and new passwords.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.mainactivity.ForgetPwdActivity;
import com.galvevio.anycheckclient.mainactivity.LoginActivity;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.RegistActivity;
import com.galvevio.anycheckclient.mainactivity.WelcomeActivity;
import com.galvevio.anycheckclient.my.ModifyPasswordActivity;
import com.galvevio.anycheckclient.my.SettingActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Account jobs A2, A4-A6 and settings H4 (change password) and quit. */
public class AccountJobTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and checks the toast it gives at once (local validation). */
	private static void tapSays(Activity a, int id, String toast) {
		// Validation toasts come straight from the click handler, so the latest toast can be read
		// at once without waiting.
		a.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void waitFinishing(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Runs LoginActivity with the given account; true when it opened MainActivity. */
	private static boolean logsIn(String no, String password) throws Exception {
		// Toasts are cleared first so that a toast from an earlier step cannot end the wait below.
		ShadowToast.reset();
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.accounts, no);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		// Login ends one of two ways: the activity finishes on success, or a toast reports the
		// failure.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		Intent next = started(login);
		// Counts as logged in only when MainActivity was started; a refused login returns false.
		return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
	}

	/** The activity the given one started, built and set up as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent intent = started(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Built from the started intent so that its extras reach the new activity, then taken
		// through the setup lifecycle.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void firstRunShowsFourPagesAndButtonOpensLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the fourth and last page. Idling the main looper lets the pager settle on it
		// before the last child is taken as that page's view.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		View last = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals("立即体验", ((TextView) last.findViewById(R.id.welcomeButton)).getText().toString());
		last.findViewById(R.id.welcomeButton).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(welcome).getComponent().getClassName());
		// The click stores prefer_isNavigated as "true", the flag that makes WelcomeActivity skip
		// the pages from then on.
		assertEquals("true", prefs().getPreference("prefer_isNavigated", ""));
	}

	@Test
	public void welcomeSkippedOnceSeenAndAboutOnlyCloses() throws Exception {
		// With the flag set, WelcomeActivity finishes at once and opens login.
		prefs().setPreference("prefer_isNavigated", "true");
		WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(again).getComponent().getClassName());

		// The about extra shows the pages on demand. There the button only closes the screen, and
		// started returning null shows that nothing else was opened.
		Intent about = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("about", 1);
		// turned or restored while shown: the pages come back and still close it
		WelcomeActivity shown = Robolectric.buildActivity(WelcomeActivity.class, about).setup().recreate().get();
		shown.findViewById(R.id.welcomeButton).performClick();
		assertTrue(shown.isFinishing());
		assertNull(started(shown));
	}

	@Test
	public void registerOpensTheRegistrationPage() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forgot_regist).performClick();
		RegistActivity regist = follow(login, RegistActivity.class);
		assertEquals("注册", text(regist, R.id.tvTitlebar_title));
		WebView web = (WebView) regist.findViewById(R.id.webview);
		// The registration page is a WebView loading the configured REGIST address.
		assertEquals(AnyCheckClientConfig.REGIST, shadowOf(web).getLastLoadedUrl());
	}

	/** The code the SMS brought (the screen keeps the server's answer to check it locally). */
	private static String smsCodeOf(ForgetPwdActivity a) throws Exception {
		// Reflection reads the private smsCode field, which holds the code the screen compares the
		// typed code against.
		Field f = ForgetPwdActivity.class.getDeclaredField("smsCode");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	@Test
	public void resetBySmsCodeThenLogInWithNewPassword() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forgot_pwd).performClick();
		final ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		assertEquals("忘记密码", text(forget, R.id.tvTitlebar_title));
		type(forget, R.id.accounts, "13800000001");
		final TextView button = (TextView) forget.findViewById(R.id.getverifyCode);
		button.performClick();
		// The countdown has begun once the button reads 59s, and from then on the button is not
		// clickable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "59s".equals(button.getText().toString());
			}
		});
		assertFalse(button.isClickable());
		// Thirty seconds take 59s down to 29s. The next 31 seconds run past zero, after which the
		// button reads 重新获取 and is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("29s", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新获取", button.getText().toString());
		assertTrue(button.isClickable());

		type(forget, R.id.verifyCode, smsCodeOf(forget));
		type(forget, R.id.newpassword, "654321");
		type(forget, R.id.confirmpassword, "654321");
		forget.findViewById(R.id.register_login).performClick();
		waitForToast("修改密码成功");
		waitFinishing(forget);
		// After success the old password fails with 密码错误 and the new one logs in, which shows that
		// the phone number used belongs to the demo account.
		assertFalse(logsIn("demo", "123456"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("demo", "654321"));
	}

	@Test
	public void smsResetChecksInputsInOrder() throws Exception {
		final ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		// Checks run in a fixed order, and each toast names the first failing input. The order is:
		// phone missing, phone unknown to the server, code missing, code not matching, then the
		// new password and its confirmation for emptiness, for length 6 to 20, and for equality.
		tapSays(forget, R.id.getverifyCode, "请输入手机号码");
		type(forget, R.id.accounts, "13900009999");
		forget.findViewById(R.id.getverifyCode).performClick();
		// An unknown number is refused by the server, so this toast is awaited rather than read at
		// once.
		waitForToast("手机号码不存在");
		tapSays(forget, R.id.register_login, "请输入验证码");
		type(forget, R.id.verifyCode, "000000");
		// The typed code is compared with the kept smsCode, and no code has been received yet.
		tapSays(forget, R.id.register_login, "请输入正确的验证码");
		type(forget, R.id.accounts, "13800000002");
		forget.findViewById(R.id.getverifyCode).performClick();
		// A known number gets a code from the server. Waiting until smsCode is filled ensures the
		// right code is typed next.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !smsCodeOf(forget).isEmpty();
			}
		});
		type(forget, R.id.verifyCode, smsCodeOf(forget));
		tapSays(forget, R.id.register_login, "新密码不能为空");
		type(forget, R.id.newpassword, "12345");
		tapSays(forget, R.id.register_login, "新密码长度为6-20");
		type(forget, R.id.newpassword, "123456");
		tapSays(forget, R.id.register_login, "确认新密码不能为空");
		type(forget, R.id.confirmpassword, "12345");
		tapSays(forget, R.id.register_login, "确认新密码长度为6-20");
		type(forget, R.id.confirmpassword, "1234567");
		tapSays(forget, R.id.register_login, "两次输入的密码不一致");
		// No check passed, so the screen stays open.
		assertFalse(forget.isFinishing());
	}

	@Test
	public void resetByIdCardThenLogInWithNewPassword() throws Exception {
		ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		// The second tab switches the pager to page 1 and recolours its label; the fields whose
		// ids end in 1 belong to that page.
		forget.findViewById(R.id.txt_tab2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) forget.findViewById(R.id.v_table_pager)).getCurrentItem());
		assertEquals(Color.parseColor("#00702D"), ((TextView) forget.findViewById(R.id.txt_tab2)).getCurrentTextColor());
		type(forget, R.id.accounts1, "lihua");
		type(forget, R.id.verifyCode1, "11010119850505234X");
		type(forget, R.id.newpassword1, "abcdef");
		type(forget, R.id.confirmpassword1, "abcdef");
		forget.findViewById(R.id.register_login1).performClick();
		waitForToast("修改密码成功");
		waitFinishing(forget);
		// The reset account logs in by phone number with the new password.
		assertTrue(logsIn("13800000002", "abcdef"));
	}

	@Test
	public void idCardResetChecksInputsAndAccount() throws Exception {
		ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		// Local checks come first: account, ID number, then the new password and its confirmation
		// for emptiness, length and match. After that, the server checks that the account exists
		// and that the ID number belongs to it.
		tapSays(forget, R.id.register_login1, "请输入ID号");
		type(forget, R.id.accounts1, "nobody");
		tapSays(forget, R.id.register_login1, "请输入身份证号码");
		type(forget, R.id.verifyCode1, "110101199001011234");
		tapSays(forget, R.id.register_login1, "新密码不能为空");
		type(forget, R.id.newpassword1, "abc");
		tapSays(forget, R.id.register_login1, "新密码长度为6-20");
		type(forget, R.id.newpassword1, "abcdef");
		tapSays(forget, R.id.register_login1, "确认新密码不能为空");
		type(forget, R.id.confirmpassword1, "abc");
		tapSays(forget, R.id.register_login1, "确认新密码长度为6-20");
		type(forget, R.id.confirmpassword1, "abcdeg");
		// On this tab the mismatch message is 新密码和旧密码不一致, not the SMS tab's wording.
		tapSays(forget, R.id.register_login1, "新密码和旧密码不一致");
		type(forget, R.id.confirmpassword1, "abcdef");
		forget.findViewById(R.id.register_login1).performClick();
		waitForToast("账号或者手机号不存在");
		type(forget, R.id.accounts1, "demo");
		type(forget, R.id.verifyCode1, "110101199001019999");
		forget.findViewById(R.id.register_login1).performClick();
		waitForToast("身份证号码错误");
		assertFalse(forget.isFinishing());
		// The refused resets have left the account's password unchanged.
		assertTrue(logsIn("demo", "123456"));
	}

	private ModifyPasswordActivity modifyFromSettings() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// lookmore2 is the settings entry that opens the change-password screen.
		settings.findViewById(R.id.lookmore2).performClick();
		return follow(settings, ModifyPasswordActivity.class);
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithIt() throws Exception {
		// Logging in first gives the change screen a remembered password in the pass preference.
		assertTrue(logsIn("demo", "123456"));
		ModifyPasswordActivity modify = modifyFromSettings();
		assertEquals("修改密码", text(modify, R.id.tvTitlebar_title));
		type(modify, R.id.oldpwd, "123456");
		type(modify, R.id.newpwd, "new-pass");
		type(modify, R.id.okpwd, "new-pass");
		modify.findViewById(R.id.modify).performClick();
		waitForToast("修改密码成功");
		waitFinishing(modify);
		// A successful change also replaces the remembered password.
		assertEquals("new-pass", prefs().getPreference("pass", ""));
		assertTrue(logsIn("demo", "new-pass"));
	}

	@Test
	public void changePasswordChecksInputsInOrderAndServerOldPassword() throws Exception {
		assertTrue(logsIn("demo", "123456"));
		ModifyPasswordActivity modify = modifyFromSettings();
		// The old password is compared locally with the remembered one, so a wrong one is refused
		// without asking the server.
		tapSays(modify, R.id.modify, "旧密码不能为空");
		type(modify, R.id.oldpwd, "654321");
		tapSays(modify, R.id.modify, "旧密码不正确");
		type(modify, R.id.oldpwd, "123456");
		tapSays(modify, R.id.modify, "新密码不能为空");
		type(modify, R.id.newpwd, "12345");
		tapSays(modify, R.id.modify, "新密码长度为6-20");
		type(modify, R.id.newpwd, "abcdef");
		// An empty confirmation gets the same 新密码不能为空 message and the same length message as the
		// new-password field.
		tapSays(modify, R.id.modify, "新密码不能为空");
		type(modify, R.id.okpwd, "abc");
		tapSays(modify, R.id.modify, "新密码长度为6-20");
		type(modify, R.id.okpwd, "abcdeg");
		tapSays(modify, R.id.modify, "两次输入的密码不一致");
		// the remembered password is stale (changed elsewhere): the server refuses the old one
		prefs().setPreference("pass", "stale1");
		type(modify, R.id.oldpwd, "stale1");
		type(modify, R.id.okpwd, "abcdef");
		modify.findViewById(R.id.modify).performClick();
		waitForToast("原密码错误");
		assertFalse(modify.isFinishing());
		// A refused change leaves the screen open and the remembered password untouched.
		assertEquals("stale1", prefs().getPreference("pass", ""));
	}

	@Test
	public void quitFromSettingsClosesMainAndOpensLogin() throws Exception {
		assertTrue(logsIn("demo", "123456"));
		// MainActivity is opened first so the test can see that quitting closes it as well.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.quit).performClick();
		// Idling runs whatever the click posted, including closing MainActivity, before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
	}
}
