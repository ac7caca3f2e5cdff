/*
 * Drives LoginActivity through Robolectric: typeAndLogin fills the account and password fields and
 * clicks login. Each test then checks one outcome. On success the activity finishes, MainActivity
 * is started and the application singleton is filled from the login answer. A rejected input or
 * account shows a toast. After a login with the checkbox ticked, the next start is prefilled.
 * Checks on the server's answer wait on a condition instead of asserting at once.
 */
package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.LoginActivity;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginJobTest extends AppTestBase {

	/**
	 * Returns the activity so callers can poll isFinishing, read its toasts or ask started() what
	 * it launched.
	 */
	private LoginActivity typeAndLogin(String account, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.accounts)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void demoPatientLogsInAndMainOpens() throws Exception {
		final LoginActivity login = typeAndLogin("demo", "123456");
		// The activity finishing is what the test takes as the sign that the login answer arrived
		// and was accepted, so the checks below run only after it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		anycheckclientApplication app = anycheckclientApplication.getInstance();
		assertEquals("p001", app.accountId);
		assertEquals("demo", app.no);
		assertEquals("170", app.height);
		assertEquals(35, app.age);
		assertEquals("org1", app.orgId);
	}

	@Test
	public void rejectedInputsAndAccountsToast() throws Exception {
		// The two empty-field toasts are asserted right after the click with no waiting, so they
		// come from checks made before any server call.
		typeAndLogin("", "123456");
		assertEquals("请输入手机号/邮箱！", ShadowToast.getTextOfLatestToast());
		typeAndLogin("demo", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// Unknown account and wrong password need waitForToast because those answers come back
		// from the server.
		typeAndLogin("nobody", "123456");
		waitForToast("账号或者手机号不存在");
		LoginActivity wrong = typeAndLogin("demo", "wrong-password");
		waitForToast("密码错误");
		// A wrong password must leave the screen open, unlike the successful case above.
		assertFalse(wrong.isFinishing());
	}

	@Test
	public void rememberedPasswordIsPrefilledOnNextStart() throws Exception {
		// The checkbox is ticked on a separate instance before a fresh one logs in; the assertions
		// on next show the choice, account and password all carry over to a later start.
		LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
		((CheckBox) first.findViewById(R.id.auto_save_password)).setChecked(true);
		final LoginActivity login = typeAndLogin("13800000001", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000001", ((EditText) next.findViewById(R.id.accounts)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.password)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.auto_save_password)).isChecked());
	}
}
