package com.galvevio.anycheckclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.SignParamActivity;
import com.galvevio.anycheckclient.mainactivity.historySignParamActivity;
import com.galvevio.anycheckclient.my.SettingActivity;
import com.galvevio.anycheckclient.my.Setting_DataTpyeActivity;
import com.galvevio.anycheckclient.testactivity.*;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs E1 (the vital-signs tab), H's data-type setting with its effect on the tiles, and F1 (the summary page). */
public class VitalSignsTabJobTest extends AppTestBase {

	/** MainActivity with its third tab (体征参数) chosen. */
	private static MainActivity openTab() {
		ManualMeasureJobTest.login("p001");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_chart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String tap(MainActivity main, int tile) {
		main.findViewById(tile).performClick();
		Intent i = started(main);
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void tilesOpenTheDeviceScreens() {
		MainActivity main = openTab();
		SignParamActivity tab = (SignParamActivity) main.fragments.get(2);
		assertTrue(tab.isVisible());
		assertEquals("体征参数",
				((TextView) tab.getView().findViewById(R.id.tvTitlebar_title)).getText().toString());
		main.findViewById(R.id.fat).performClick();
		Intent fat = started(main);
		assertEquals(TestFatActivity.class.getName(), fat.getComponent().getClassName());
		assertEquals("体脂肪", fat.getStringExtra("which"));
		assertEquals(TestTiwenActivity.class.getName(), tap(main, R.id.tiwen));
		assertEquals(TestBMIActivity.class.getName(), tap(main, R.id.bmi));
		assertEquals(TestXueyaActivity.class.getName(), tap(main, R.id.xueya));
		assertEquals(TestXuetangActivity.class.getName(), tap(main, R.id.xuetang));
		assertEquals(TestXueyangActivity.class.getName(), tap(main, R.id.xueyang));
		assertEquals(TestXindianActivity.class.getName(), tap(main, R.id.xindian));
	}

	@Test
	public void aDeadPatientCannotMeasure() {
		MainActivity main = openTab();
		anycheckclientApplication.getInstance().isDead = true;
		for (int tile : new int[] { R.id.fat, R.id.tiwen, R.id.bmi, R.id.xueya, R.id.xuetang, R.id.xueyang,
				R.id.xindian }) {
			ShadowToast.reset();
			assertNull(tap(main, tile));
			assertEquals("该人已去世，无法测量", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void dataTypeSettingSwitchesTilesToTheManualScreens() {
		ManualMeasureJobTest.login("p001");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.lookmore3).performClick();
		Setting_DataTpyeActivity setting = (Setting_DataTpyeActivity) Robolectric
				.buildActivity(Setting_DataTpyeActivity.class, started(settings)).setup().get();
		int[] boxes = { R.id.CheckBox_tw, R.id.CheckBox_bmi, R.id.CheckBox_xy, R.id.CheckBox_xuetang };
		for (int id : boxes) {
			CheckBox box = (CheckBox) setting.findViewById(id);
			assertTrue(box.isChecked());
			box.performClick();
		}
		setting.findViewById(R.id.back).performClick();
		assertTrue(setting.isFinishing());
		MainActivity main = openTab();
		assertEquals(ManualTestTiwenActivity.class.getName(), tap(main, R.id.tiwen));
		assertEquals(ManualTestBMIActivity.class.getName(), tap(main, R.id.bmi));
		assertEquals(ManualTestXueyaActivity.class.getName(), tap(main, R.id.xueya));
		assertEquals(ManualTestXuetangActivity.class.getName(), tap(main, R.id.xuetang));
		Setting_DataTpyeActivity again = Robolectric.setupActivity(Setting_DataTpyeActivity.class);
		for (int id : boxes) {
			assertFalse(((CheckBox) again.findViewById(id)).isChecked());
		}
		((CheckBox) again.findViewById(R.id.CheckBox_xuetang)).performClick();
		assertEquals(TestXuetangActivity.class.getName(), tap(main, R.id.xuetang));
		assertEquals(ManualTestTiwenActivity.class.getName(), tap(main, R.id.tiwen));
	}

	@Test
	public void summaryPageShowsThePatientAndItsScriptOpensHistory() throws Exception {
		MainActivity main = openTab();
		main.findViewById(R.id.txt_tab2).performClick();
		WebView web = (WebView) main.findViewById(R.id.webview);
		assertEquals("https://health.example//mobile/doctor/patient/doc/Ceping/data/summary/demo",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getDomStorageEnabled());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://health.example/mobile/patient/report/view/demo");
		assertEquals("http://health.example/mobile/patient/report/view/demo", shadowOf(web).getLastLoadedUrl());
		assertNull(started(main));
		client.shouldOverrideUrlLoading(web, "https://elsewhere.example/");
		assertEquals("https://elsewhere.example/", started(main).getDataString());
		client.shouldOverrideUrlLoading(web, "tel:12345");
		Intent dial = started(main);
		assertEquals(Intent.ACTION_VIEW + " tel:12345", dial.getAction() + " " + dial.getDataString());
		Object nativeProc = shadowOf(web).getJavascriptInterface("nativeProc");
		nativeProc.getClass().getMethod("EnterHistoryDetail").invoke(nativeProc);
		Intent history = started(main);
		assertEquals(historySignParamActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("体温", history.getStringExtra("which"));
	}
}
