package com.galvevio.anycheckclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvevio.anycheckclient.tools.PreferenceUtil;

import org.junit.Before;
import stub.server.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared set-up for the app's Robolectric tests: the backend stand-in with its seed, fresh preferences, waiting for the app's async work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshState() throws Exception {
		StubServer.start();
		// reset puts the records back to the seed, so one test's submits don't show in the next.
		StubServer.reset();
		// PreferenceUtil keeps the first Context it was given; each test has a new application.
		Field f = PreferenceUtil.class.getDeclaredField("preferenceManager");
		f.setAccessible(true);
		// Clearing the static field makes the next getInstance use this test's application.
		f.set(null, null);
	}

	protected static PreferenceUtil prefs() {
		return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper (and its delayed tasks) until the condition holds, for at most 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The limit is wall-clock time, not the looper's clock, so background HTTP work gets real
		// time to finish.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The sleep lets background threads progress between looper passes.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next activity the given one started, or null. */
	protected static Intent started(Activity activity) {
		// Each call removes the intent it returns, so a second call gives the next one or null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
