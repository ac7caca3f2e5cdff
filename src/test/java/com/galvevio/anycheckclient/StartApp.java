package com.galvevio.anycheckclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevio.anycheckclient.mainactivity.LoginActivity;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.WelcomeActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The start command's launcher (run by stubs/start; its name keeps it out of `mvn test`). It does the host's
 * part only: starts the backend stand-in, launches the app's launcher activity, lets the app route itself,
 * follows every activity it starts, taps the welcome button, types the demo account on the login screen and
 * prints what each screen shows, until MainActivity is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (true) {
			ShadowDialog.reset(); // the dialogs listed with a screen are the ones it shows
			Activity screen = open(intent);
			if (screen instanceof MainActivity) {
				run(3000); // its first page and the version check load
				show(screen);
				return;
			}
			show(screen);
			if (screen instanceof WelcomeActivity) {
				say("tap 立即体验 (welcomeButton)");
				screen.findViewById(R.id.welcomeButton).performClick();
			} else if (screen instanceof LoginActivity) {
				say("type demo / 123456, tap 登录 (login)");
				((EditText) screen.findViewById(R.id.accounts)).setText("demo");
				((EditText) screen.findViewById(R.id.password)).setText("123456");
				screen.findViewById(R.id.login).performClick();
			}
			intent = nextStarted(screen);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Lets the app's own time run (main looper clock and network replies) until the screen starts another. */
	private static Intent nextStarted(Activity screen) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			run(100);
		}
		throw new IllegalStateException(screen.getClass().getSimpleName() + " started nothing within 60 s");
	}

	private static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void show(Activity screen) {
		say("");
		say("== " + screen.getClass().getSimpleName());
		View title = screen.findViewById(R.id.tvTitlebar_title);
		if (title instanceof TextView && title.isShown()) {
			say("   title: " + ((TextView) title).getText());
		}
		say("   texts: " + texts(screen.getWindow().getDecorView()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				say("   dialog: " + texts(dialog.getWindow().getDecorView()));
			}
		}
	}

	/** The visible, non-empty texts of the view tree, as the screen shows them (passwords masked). */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) { // hidden, or off screen (e.g. the next page)
			return out;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getTransformationMethod() == null ? t.getText()
					: t.getTransformationMethod().getTransformation(t.getText(), t);
			if (s.length() > 0) {
				out.add(s.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static void say(String line) {
		System.out.println(line);
	}
}
