package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvevio.anycheckclient.mainactivity.LoadingActivity;
import com.galvevio.anycheckclient.mainactivity.LoginActivity;
import com.galvevio.anycheckclient.mainactivity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartRoutingTest extends AppTestBase {

	private Intent routeAfterSplash() {
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, started(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		return started(splash);
	}

	@Test
	public void firstRunGoesToWelcome() {
		assertEquals(WelcomeActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
	}

	@Test
	public void loggedInBeforeGoesToLogin() {
		prefs().setPreference("islogin", "true");
		assertEquals(LoginActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
	}
}
