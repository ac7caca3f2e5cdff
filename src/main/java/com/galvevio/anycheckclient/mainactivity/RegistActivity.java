package com.galvevio.anycheckclient.mainactivity;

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

import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.manbingclient.anycheckclient.R;

/**
 * 注册：加载服务器的注册网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private WebView webview;

	@Override
	public void onBackPressed() {
		// Back always closes the page rather than stepping back through the WebView history.
		finish();
		super.onBackPressed();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView. Requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_managewebview);
		initTitlebar();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new HelloWebChromeClient());
		webview.loadUrl(AnyCheckClientConfig.REGIST);
		// restoreState runs after loadUrl, so saved state replaces the freshly requested
		// registration page.
		if (savedInstanceState != null)
			webview.restoreState(savedInstanceState);

		// Page script sees this activity as nativeProc. From API 17 on, only @JavascriptInterface
		// methods such as CloseWeb are callable.
		webview.addJavascriptInterface(this, "nativeProc");
	}

	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("注册");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		btnTitlebar_confirm.setVisibility(View.GONE);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// tel: links go to the system handler and http(s) loads in this WebView. Any other
			// scheme is dropped, because true is always returned.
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
			// Grants geolocation to every origin without prompting. The final false means the
			// grant is not remembered.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@JavascriptInterface
	public void CloseWeb() {
		finish();
	}
}
