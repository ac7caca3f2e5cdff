/*
 * Shows one server-hosted mobile page in a full-screen WebView. The "whichweb" intent extra picks
 * the page, and the application singleton's no value is appended to its path. onCreate builds the
 * url field, installs the two inner clients and loads the page. It also registers the activity as
 * the script object "nativeProc", so the page can call CloseWeb to finish the screen.
 * HelloWebViewClient keeps http(s) navigation inside the WebView and hands tel: links to the
 * system. HelloWebChromeClient grants geolocation only to the host of the url field.
 */
package com.galvevio.anycheckclient.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.manbingclient.anycheckclient.R;

@SuppressLint("SetJavaScriptEnabled")
public class MangaeWebviewActivity extends BaseActivity implements View.OnClickListener {
	private anycheckclientApplication mApplication ;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private WebView webview;

	/**
	 * Built once in onCreate and read again by HelloWebChromeClient to decide which host may use
	 * geolocation; it stays null when the extra matches none of the eight keys.
	 */
	private String url;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_managewebview);
		initTitlebar();
		mApplication = anycheckclientApplication.getInstance();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Database and DOM storage are switched on so pages that rely on Web Storage keep their
		// data within the WebView.
		WebSettings webSettings = webview.getSettings();
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// The caller must pass this extra, since the chain calls equals on it directly; each
		// branch appends the same no value to a different path.
		String whichweb = getIntent().getStringExtra("whichweb");
		if (whichweb.equals("danganguanli")) {
			url = "https://service.example//mobile/doctor/patient/doc/docIndex/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("suifangjilu")) {
			url = "https://service.example//mobile/doctor/patient/ganyu/followup/patient/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("pingcebaogao")) {
			url = "https://service.example//mobile/patient/report/view/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("zhidaoyuanzhe")) {
			url = "https://service.example//mobile/doctor/patient/doc/Ceping/zhidao/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("jingzhunganyu")) {
			url = "https://service.example//mobile/doctor/patient/ganyu/patient/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("xiaoguopinggu")) {
			url = "https://service.example//mobile/doctor/patient/doc/Ceping/xiaoguo/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("tizhenglishi")) {
			url = "https://service.example//mobile/doctor/patient/doc/Ceping/data/summary/"
					+ anycheckclientApplication.getInstance().no;
		} else if (whichweb.equals("tichengfen")) {
			url = "https://service.example//mobile/doctor/data/index/"
					+ anycheckclientApplication.getInstance().no;
		}

		// Both clients are set before loadUrl, so the first navigation and any redirect already
		// pass through HelloWebViewClient.
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new HelloWebChromeClient());
		webview.loadUrl(url);
		// Only on recreation: the WebView state saved in the bundle is restored over the load just
		// started.
		if (savedInstanceState != null)
			webview.restoreState(savedInstanceState);

		// Page script reaches this activity as window.nativeProc; from API 17 only methods marked
		// @JavascriptInterface, here CloseWeb, are callable.
		webview.addJavascriptInterface(this, "nativeProc");
	}

	/**
	 * The title text is fixed whatever page was chosen; only the back arrow gets a listener, and
	 * it finishes the activity.
	 */
	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("用户档案");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Returning true for every URL means the WebView never navigates on its own: tel: links open
	 * the dialer via ACTION_VIEW, http and https are reloaded in the same view, and any other
	 * scheme is dropped.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("tel:")) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);

			} else if (url.startsWith("http:") || url.startsWith("https:")) {

				view.loadUrl(url);

			}

			return true;
		}
	}

	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
													   GeolocationPermissions.Callback callback) {
			// A getHost result that is null, as for an opaque origin, makes the grant false
			// without comparing.
			String host = Uri.parse(origin).getHost();
			// Permission is granted only when the origin's host equals the loaded page's host,
			// ignoring case, and retain is false, so the decision is asked again on each request.
			callback.invoke(origin, host != null && host.equalsIgnoreCase(Uri.parse(url).getHost()), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		};

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Called from page script as nativeProc.CloseWeb(); it closes the screen the same way as the
	 * back arrow.
	 */
	@JavascriptInterface
	public void CloseWeb() {
		finish();
	}
}
