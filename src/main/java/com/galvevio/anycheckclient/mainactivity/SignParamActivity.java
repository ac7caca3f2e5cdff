/*
 * Builds a two-page vital-signs screen: page 0 is a grid of measurement tiles, and page 1 is a
 * WebView showing a server summary for the current patient. onCreateView inflates the root view,
 * then wires the title bar, the two tab labels and the pager in that order, because every lookup
 * goes through mView. Tile clicks go through onClick, which reads shared state on the application
 * singleton (isDead, mainContext) and per-measurement preferences to choose which activity to
 * start. Tab clicks and swipes both end in onPageSelected, which recolours the two tabs and
 * records currIndex. Links, geolocation requests and JavaScript calls from the summary page are
 * handled by the inner WebView client, chrome client and bridge object.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

import com.galvevio.anycheckclient.adpters.SignParamPagerAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.LoginResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.testactivity.ManualTestBMIActivity;
import com.galvevio.anycheckclient.testactivity.TestBMIActivity;
import com.galvevio.anycheckclient.testactivity.ManualTestTiwenActivity;
import com.galvevio.anycheckclient.testactivity.ManualTestXuetangActivity;
import com.galvevio.anycheckclient.testactivity.ManualTestXueyaActivity;
import com.galvevio.anycheckclient.testactivity.TestFatActivity;
import com.galvevio.anycheckclient.testactivity.TestTiwenActivity;
import com.galvevio.anycheckclient.testactivity.TestXindianActivity;
import com.galvevio.anycheckclient.testactivity.TestXuetangActivity;
import com.galvevio.anycheckclient.testactivity.TestXueyaActivity;
import com.galvevio.anycheckclient.testactivity.TestXueyangActivity;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SignParamActivity extends FragmentBase implements
		View.OnClickListener {
	// titlebar
	private View mView;
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	// viewPager
	private ViewPager mPager; // 页卡内容
	/**
	 * Pages in pager order: index 0 is the measurement grid and index 1 the WebView history page.
	 * TableOnClickListener indices and onPageSelected positions both refer to this order.
	 */
	private List<View> listViews; // Tab页面列表

	private RelativeLayout fatLayout;
	private RelativeLayout tiwenLayout;
	private RelativeLayout BMILayout;
	private RelativeLayout xueyaLayout;
	private RelativeLayout xueyangLayout;
	private RelativeLayout xuetangLayout;
	private RelativeLayout xindianLayout;
	private WebView webview;
	/**
	 * The address the WebView first loads. isPageHost compares every followed link and geolocation
	 * origin against its host, and returns false while it is still null before initViewPager runs.
	 */
	private String url;
	private anycheckclientApplication mApplication;
	// tableLayout
	private TextView txtTab1, txtTab2;
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Updated only at the end of onPageSelected, so during that call it still holds the page being
	 * left, which picks the animation start point.
	 */
	private int currIndex = 0;// 当前页卡编号

	@Override
	@SuppressLint("JavascriptInterface")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.signparam, null);
		// All three steps need mView from the line above. initTableView's listeners reference
		// mPager, which initViewPager sets later, but they read it only when a tab is clicked.
		initView();
		initTableView();
		initViewPager();
		return mView;
	}

	private void getHistoryData() {
		String url = "https://health.example//rest/data/record/request";

		RequestParams params = new RequestParams();
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				final Gson gson = new Gson();

				showMyDialog(false, "正在加载");
				Type classType = new TypeToken<AllResult<LoginResult>>() {
				}.getType();
				AllResult<LoginResult> resultObj = gson.fromJson(new String(
						responseBody), classType);
				if (resultObj.result) {

					anycheckclientApplication.getInstance().accountId = resultObj.data
							.getPatientId();
					anycheckclientApplication.getInstance().height = resultObj.data
							.getHeight();
					anycheckclientApplication.getInstance().sex = resultObj.data
							.getSex();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showMyDialog(false, "正在加载");
			}
		});
	}

	private void initView() {
		titlebar = (RelativeLayout) mView.findViewById(R.id.titlebar);

		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		// Reuses a shared title bar layout: this screen sets its own title text and hides the
		// confirm button.
		tvTitlebar_title.setText("体征参数");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		btnTitlebar_confirm.setVisibility(View.GONE);
	}

	/**
	 * 初始化头标
	 */
	private void initTableView() {
		txtTab1 = (TextView) mView.findViewById(R.id.txt_tab1);
		txtTab2 = (TextView) mView.findViewById(R.id.txt_tab2);
		// Each tab label carries its page index, so a click selects the matching entry in
		// listViews (0 = tests, 1 = history).
		txtTab1.setOnClickListener(new TableOnClickListener(0));
		txtTab2.setOnClickListener(new TableOnClickListener(1));
	}

	/**
	 * 初始化ViewPager页卡内容
	 */
	private void initViewPager() {
		mPager = (ViewPager) mView.findViewById(R.id.v_table_pager);
		listViews = new ArrayList<View>();
		// The inflater comes from the application's mainContext, which must be an Activity or this
		// cast throws ClassCastException.
		LayoutInflater mInflater = ((Activity) anycheckclientApplication
				.getInstance().mainContext).getLayoutInflater();
		View testPage = mInflater.inflate(R.layout.signparamtest, null);

		fatLayout = (RelativeLayout) testPage.findViewById(R.id.fat);
		tiwenLayout = (RelativeLayout) testPage.findViewById(R.id.tiwen);
		BMILayout = (RelativeLayout) testPage.findViewById(R.id.bmi);
		xueyaLayout = (RelativeLayout) testPage.findViewById(R.id.xueya);
		xueyangLayout = (RelativeLayout) testPage.findViewById(R.id.xueyang);
		xuetangLayout = (RelativeLayout) testPage.findViewById(R.id.xuetang);
		xindianLayout = (RelativeLayout) testPage.findViewById(R.id.xindian);

		// All seven tiles share this fragment's onClick, which switches on the view id.
		fatLayout.setOnClickListener(this);
		tiwenLayout.setOnClickListener(this);
		BMILayout.setOnClickListener(this);
		xueyaLayout.setOnClickListener(this);
		xueyangLayout.setOnClickListener(this);
		xuetangLayout.setOnClickListener(this);
		xindianLayout.setOnClickListener(this);
		View historyPage = mInflater.inflate(R.layout.activity_managewebview, null);
		mApplication = anycheckclientApplication.getInstance();
		webview = (WebView) historyPage.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);

		WebSettings webSettings = webview.getSettings();

		// Database, geolocation and DOM storage are enabled for the summary page. Geolocation
		// still has to be granted per origin in HelloWebChromeClient.
		webSettings.setDatabaseEnabled(true);

		webSettings.setGeolocationEnabled(true);

		webSettings.setDomStorageEnabled(true);
		// 与js交互
		webview.addJavascriptInterface(new JsObject(), "nativeProc");
		// The patient value from the application singleton is appended to the path, and Java
		// string concatenation would append the text "null" if it were null. The nativeProc bridge
		// is registered just above, before this first load, so the summary page can call JsObject
		// methods.
		url = "https://health.example//mobile/doctor/patient/doc/Ceping/data/summary/"
				+ anycheckclientApplication.getInstance().no;
		webview.loadUrl(url);
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new HelloWebChromeClient());
		// The order of adding fixes the page positions: tests at 0, history at 1.
		listViews.add(testPage);
		listViews.add(historyPage);

		mPager.setAdapter(new SignParamPagerAdapter(listViews));
		// The change listener is attached only after this call, so this initial selection does not
		// reach onPageSelected and currIndex keeps its initial 0.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new TableOnPageChangeListener());
	}

	/**
	 * Routes every link the summary page follows. tel: links open the dialer through ACTION_VIEW.
	 * http and https links on the same host as url stay in this WebView. Other http and https
	 * links are handed to an external app.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				if (isPageHost(url)) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}

			// Returning true means the WebView never navigates on its own here. A URL with any
			// scheme other than tel, http or https is therefore silently ignored.
			return true;
		}

	}

	/**
	 * Grants geolocation only when the requesting origin's host matches the summary page's host.
	 * The retain argument is false, so the decision is not stored for later requests.
	 */
	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// 允许定位，不记住授权
			callback.invoke(origin, isPageHost(origin), false);

			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

	}

	private boolean isPageHost(String target) {
		if (target == null || url == null) {
			return false;
		}
		String host = Uri.parse(target).getHost();
		String pageHost = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(pageHost);
	}

	public class JsObject {
		@JavascriptInterface
		public void EnterHistoryDetail() {
			// Bridge calls arrive on a WebView background thread, not the UI thread. This one
			// opens the temperature history with the same which value that the TIWEN_view click
			// uses.
			Intent intent = new Intent();
			intent.setClass(anycheckclientApplication.getInstance().mainContext, historySignParamActivity.class);
			intent.putExtra("which", "体温");
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Measurement tiles (fat, bmi, tiwen, xueya, xueyang, xuetang, xindian) first check the
	 * application's isDead flag; when it is set, they show a toast and return without starting
	 * anything. The *_view, lookmore and RLxindian12 ids open historySignParamActivity with a
	 * which extra naming the record type.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.fat:
			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {
				intent.setClass(
						anycheckclientApplication.getInstance().mainContext,
						TestFatActivity.class);
				// Among the tiles, only this one passes a which extra to its test activity.
				intent.putExtra("which", "体脂肪");
				startActivity(intent);
				break;
			}

		case R.id.bmi:
			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {
				// The CheckBox_bmi preference defaults to true when unset. True selects the
				// device-driven activity and false the manual-entry one. Tiwen (CheckBox_tw),
				// xueya (CheckBox_xy) and xuetang (CheckBox_xt) follow the same pattern, while
				// fat, xueyang and xindian always go to their device activity.
				boolean check = PreferenceUtil
						.getInstance(
								anycheckclientApplication.getInstance().mainContext)
						.getPreference("CheckBox_bmi", true);
				intent.setClass(
						anycheckclientApplication.getInstance().mainContext,
						check ? TestBMIActivity.class : ManualTestBMIActivity.class);
				startActivity(intent);
				break;
			}
		case R.id.tiwen:
			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {

				boolean check = PreferenceUtil
						.getInstance(
								anycheckclientApplication.getInstance().mainContext)
						.getPreference("CheckBox_tw", true);
				if(check){
					intent.setClass(anycheckclientApplication
							.getInstance().mainContext, TestTiwenActivity.class);	
				}
				else{					
					intent.setClass(anycheckclientApplication
							.getInstance().mainContext, ManualTestTiwenActivity.class);	
				}
				startActivity(intent);
				break;
			}
		case R.id.xueya:

			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {
				boolean checkXueya = PreferenceUtil.getInstance(
						anycheckclientApplication.getInstance().mainContext).getPreference("CheckBox_xy", true);
				if(checkXueya){
					intent.setClass(
							anycheckclientApplication.getInstance().mainContext,
							TestXueyaActivity.class);
				}
				else{
					intent.setClass(
							anycheckclientApplication.getInstance().mainContext,
							ManualTestXueyaActivity.class);
				}
				startActivity(intent);
				break;
			}
		case R.id.xueyang:
			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {
				intent.setClass(
						anycheckclientApplication.getInstance().mainContext,
						TestXueyangActivity.class);
				startActivity(intent);
				break;
			}
		case R.id.xuetang:
			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {
				boolean checkXuetang = PreferenceUtil.getInstance(
						anycheckclientApplication.getInstance().mainContext).getPreference("CheckBox_xt", true);
				if(checkXuetang){
					intent.setClass(
							anycheckclientApplication.getInstance().mainContext,
							TestXuetangActivity.class);
				}
				else{
					intent.setClass(
							anycheckclientApplication.getInstance().mainContext,
							ManualTestXuetangActivity.class);
				}
				startActivity(intent);
				break;
			}
		case R.id.xindian:
			if (anycheckclientApplication.getInstance().isDead) {
				toast("该人已去世，无法测量");
				return;
			} else {
				intent.setClass(
						anycheckclientApplication.getInstance().mainContext,
						TestXindianActivity.class);
				startActivity(intent);
				break;
			}
		case R.id.lookmore:
			// lookmore sends 体成分 and lookmoreall sends moreall as the which value. Unlike the
			// tiles, none of the history targets check isDead.
			intent.putExtra("which", "体成分");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.lookmoreall:
			intent.putExtra("which", "moreall");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.BMI_view:
			intent.putExtra("which", "BMI");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.TIWEN_view:
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			// This is the same which value as JsObject.EnterHistoryDetail, so the web page and
			// this view open the same history.
			intent.putExtra("which", "体温");
			startActivity(intent);
			break;
		case R.id.XUEYA_view:
			intent.putExtra("which", "血压");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.XUEYANG_view:
			intent.putExtra("which", "血氧");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.XUETANG_view:
			intent.putExtra("which", "血糖");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.DANGUCUN_view:
			intent.putExtra("which", "胆固醇");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.NIAOSUAN_view:
			intent.putExtra("which", "尿酸");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.XINDIAN_view:
			intent.putExtra("which", "心电");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		case R.id.RLxindian12:
			intent.putExtra("which", "12导心电");
			intent.setClass(
					anycheckclientApplication.getInstance().mainContext,
					historySignParamActivity.class);
			startActivity(intent);
			break;
		default:
			startActivity(intent);
			break;
		}
	}

	/**
	 * 头标点击监听
	 */
	public class TableOnClickListener implements View.OnClickListener {
		/**
		 * The page position to select. setCurrentItem then fires onPageSelected, which restyles
		 * the tabs, so tab clicks and swipes share one path.
		 */
		private int index = 0;

		public TableOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class TableOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed from offset and bmpW as they are when initViewPager constructs this listener.
		 * Later changes to those fields do not reach these values.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected tab gets green #00702D text and the banner_selector background; the
			// other gets grey #878787 text on #EAEAEA. Only positions 0 and 1 are handled,
			// matching the two pages.
			Animation animation = null;
			switch (position) {
			case 0:
				txtTab1.setTextColor(Color.parseColor("#00702D"));
				txtTab2.setTextColor(Color.parseColor("#878787"));
				txtTab1.setBackgroundResource(R.drawable.banner_selector);
				txtTab2.setBackgroundColor(Color.parseColor("#EAEAEA"));
				// The slide's start point depends on the page being left. For example, going from
				// page 1 to page 0 slides from one back to 0.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				txtTab1.setTextColor(Color.parseColor("#878787"));
				txtTab2.setTextColor(Color.parseColor("#00702D"));
				txtTab1.setBackgroundColor(Color.parseColor("#EAEAEA"));
				txtTab2.setBackgroundResource(R.drawable.banner_selector);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			}
			// Stored after the switch so that the next call sees this page as the one being left.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
