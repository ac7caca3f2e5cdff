/*
 * Hosts four fragment tabs behind a bottom RadioGroup, switching tab icons and text colors
 * whenever the tab adapter reports a change. On creation it registers a receiver for badge and
 * quit broadcasts, publishes itself to the application, asks the server for the current version
 * and starts the push service. The version response is parsed in an HTTP callback and posted to
 * mHandler, which starts MyApkUpdate with downloadHandler. downloadHandler owns the progress
 * dialog and launches the package installer. onDestroy stops the service and unregisters the
 * receiver that onCreate registered.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.FragmentTabAdapter;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.CheckVesionResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.fragments.AskDocFragment;
import com.galvevio.anycheckclient.my.ManageMainActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.services.PushService;
import com.galvevio.anycheckclient.tools.MyApkUpdate;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主界面↖(^ω^)↗
 */
public class MainActivity extends FragmentActivity
{

	/**
	 * Anchor views for the two badges; the badges are drawn on these buttons, not on the tabs
	 * themselves.
	 */
	private Button btflag, btflag5;
	BadgeView badgeView;
	BadgeView badgeView5;

	private FragmentTabAdapter tabAdapter;
	/**
	 * The order of this list is the tab index the adapter reports, so it must match the switch in
	 * onCreate's listener.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private NewsActivity home;
	/**
	 * Static, so each onCreate overwrites it with the newest instance's RadioGroup.
	 */
	public static RadioGroup rgs;
	private RadioButton tab_home, tab_askdoc, tab_chart, tab_me;
	private ReceiveBroadCast receiveBroadCast;

	public String hello = "hello ";
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public Dialog loadingDialog = null;

	public void displayImage(String url, ImageView imageView, ImageLoadingListener listener, boolean isNormal)
	{
		imageLoader.displayImage(url, imageView, listener);
	}

	public void displayImage(String url, ImageView imageView, boolean isNormal)
	{
		displayImage(url, imageView, null, isNormal);
	}

	public void loadUrlImage(String url, ImageLoadingListener listener)
	{
		imageLoader.loadImage(url, listener);
	}

	public static final String BROADCAST_INSTALLAPP = "broadcast_installapp";
	public static final String BROADCAST_INSTALLAPP_EXTRA = "broadcast_installapp_extra";
	/**
	 * Installed versionName, filled just before the comparison in the version check callback.
	 */
	String version;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Kept for MyApkUpdate, which receives it when an update starts.
		mApplication = anycheckclientApplication.getInstance();
		// Index 0 home, 1 ask, 2 chart, 3 me; the listener's switch uses these indexes.
		home = new NewsActivity();
		fragments.add(home);
		fragments.add(new AskDocFragment());
		fragments.add(new SignParamActivity());
		fragments.add(new ManageMainActivity());

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		tab_home = (RadioButton) findViewById(R.id.tab_home);
		tab_askdoc = (RadioButton) findViewById(R.id.tab_askdoc);
		tab_chart = (RadioButton) findViewById(R.id.tab_chart);
		tab_me = (RadioButton) findViewById(R.id.tab_me);

		btflag = (Button) findViewById(R.id.btflag);
		btflag5 = (Button) findViewById(R.id.btflag5);

		badgeView = new BadgeView(this);
		badgeView = new BadgeView(this);
		badgeView.setTargetView(btflag);
		// Both badges start hidden; only ReceiveBroadCast makes them visible.
		badgeView.setText(" ");
		badgeView.setVisibility(View.GONE);

		badgeView5 = new BadgeView(this);
		badgeView5 = new BadgeView(this);
		badgeView5.setTargetView(btflag5);
		badgeView5.setText(" ");
		badgeView5.setVisibility(View.GONE);

		// 首页
		Drawable drawable1 = getResources().getDrawable(R.drawable.main_home1);
		// setCompoundDrawables draws with the drawable's own bounds, so each icon needs bounds set
		// first or it would not appear. These are the selected-state icons.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		// 想问
		Drawable drawable3 = getResources().getDrawable(R.drawable.main_ask1);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		// 图表
		Drawable drawable4 = getResources().getDrawable(R.drawable.main_chart1);
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());
		// 我的
		Drawable drawable5 = getResources().getDrawable(R.drawable.main_me1);
		drawable5.setBounds(0, 0, drawable5.getMinimumWidth(),
				drawable5.getMinimumHeight());

		// Resets all four tabs to the unselected look, then home is highlighted as the tab shown
		// first.
		setBg();

		tab_home.setCompoundDrawables(null, drawable1, null, null);
		tab_home.setTextColor(getResources().getColor(R.color.systemBg));

		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content,
				rgs);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener()
				{
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index)
					{
						// Each case first resets every tab with setBg and then highlights one, so
						// exactly one tab looks selected. For example, index 2 leaves home, ask
						// and me gray and gives chart its selected icon.
						switch (index)
						{
						case 0:
							setBg();
							tab_home.setCompoundDrawables(null, drawable1,
									null, null);
							tab_home.setTextColor(getResources().getColor(
									R.color.systemBg));
							break;
						case 1:
							setBg();
							tab_askdoc.setCompoundDrawables(null, drawable3,
									null, null);

							tab_askdoc.setTextColor(getResources().getColor(
									R.color.systemBg));
							break;
						case 2:
							setBg();
							tab_chart.setCompoundDrawables(null, drawable4,
									null, null);
							tab_chart.setTextColor(
									getResources().getColor(R.color.systemBg));
							break;
						case 3:
							setBg();
							tab_me.setCompoundDrawables(null, drawable5, null,
									null);

							tab_me.setTextColor(getResources().getColor(
									R.color.systemBg));
							break;
						default:
							break;
						}
					}
				});

		// Registered here and unregistered in onDestroy with the same instance.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mqttsend");
		intentFilter.addAction("MainFinishFlag");
		intentFilter.addAction("NoFinishFlag");
		intentFilter.addAction("quit");
		intentFilter.addAction("NoReadFlag");
		registerReceiver(receiveBroadCast, intentFilter);

		// Publishes this activity as the application's main context.
		anycheckclientApplication.getInstance().mainContext = this;

		// Both calls only start asynchronous work, so onCreate returns before either finishes.
		getvertion();
		initPushService();
	}



	private void getvertion()
	{

		// The loading dialog is dismissed in both the success and the failure callback.
		showMyDialog(true, "正在检查版本");
		String url = "https://updates.example/appscan/version/android/manbingpatient";
		RequestParams params = new RequestParams();

		RequstClient2.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				Gson gson = new Gson();
				showMyDialog(false, "正在检查版本");
				Type classType = new TypeToken<AllResult<CheckVesionResult>>()
				{
				}.getType();
				// The TypeToken keeps the generic type AllResult<CheckVesionResult>, which a plain
				// Class object cannot describe because of erasure.
				AllResult<CheckVesionResult> resultObj = gson.fromJson(new String(responseBody), classType);
				if (resultObj.result)
				{
					try
					{
						version = getVersionName();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// An update starts only when the server version is strictly newer, for example
					// server 1.10 against installed 1.9 gives 10 - 9 = 1.
					if (compareVersion(resultObj.data.getVersion(), version) > 0)
					{
						// Posts the whole result to mHandler, which starts the download.
						Message msg = new Message();
						msg.what = CHECK_VERSION;
						msg.obj = resultObj;
						mHandler.sendMessage(msg);
					}

				} else
				{
					// A result flagged false shows the server's message and starts no update.
					Toast.makeText(MainActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// A network failure only closes the dialog, with no message to the user.
				showMyDialog(false, "正在检查版本");
			}

		});
	}

	private CheckVesionResult versionResult;
	private ProgressDialog down_progress;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	private Handler downloadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Progress chunk: msg.obj is a byte count added to current_length. Float division
			// gives the percentage, for example 500,000 of 2,000,000 bytes gives 0.25 and progress
			// 25.
			case 2:
				int length = (Integer) msg.obj;
				current_length += length;
				float avg = new Float(new StringBuilder(current_length
						+ "").toString());
				float fraction = avg / total_length;
				int progress = (int) (fraction * 100);
				down_progress.setProgress(progress);
				break;
			// Download finished: msg.obj is the file path, opened with the APK MIME type so the
			// system installer handles it.
			case 3:
				down_progress.dismiss();
				Intent installIntent = new Intent();
				String filePath = (String) msg.obj;
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(new File(filePath)),
						"application/vnd.android.package-archive");
				MainActivity.this.startActivity(installIntent);
				break;

			// Start of download: arg1 is the total length. This message sets total_length and
			// creates down_progress, so it has to arrive before any progress message.
			case 11:
				total_length = msg.arg1;
				down_progress = new ProgressDialog(MainActivity.this);
				down_progress.setTitle(R.string.down_update);
				down_progress.setMessage("软件正在更新，请稍后...");
				down_progress.setMax(100);
				down_progress.setProgress(0);
				down_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				down_progress.setIndeterminate(false);
				down_progress.setCancelable(false);
				down_progress.show();
				break;
			// Failure: the dialog may not exist yet if the download failed before starting, hence
			// the null check.
			case MyApkUpdate.END_STATE:
				if (down_progress != null)
					down_progress.dismiss();
				Toast.makeText(MainActivity.this, "更新下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Bytes received so far, summed over progress messages.
	 */
	private int current_length;
	private int total_length;
	private anycheckclientApplication mApplication;

	/**
	 * Reads versionName from this app's own package info; getPackageInfo throws if the package
	 * name is not found.
	 */
	private String getVersionName() throws Exception
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	/** 按数字逐段比较版本号（1.10 新于 1.9） */
	private static int compareVersion(String a, String b)
	{
		// Splits on a literal dot, escaped because split takes a regex. A missing segment counts
		// as 0, so 1.2 and 1.2.0 compare equal. The first unequal segment decides: 2.0 against
		// 1.9.9 returns 1. A non-numeric segment throws NumberFormatException.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static final int CHECK_VERSION = 1;
	/**
	 * Runs on the main looper and starts the update; the server's force flag decides the boolean
	 * passed to MyApkUpdate.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case CHECK_VERSION:

				if (msg.obj != null)
				{
					AllResult<CheckVesionResult> resultObj = (AllResult<CheckVesionResult>) msg.obj;
					versionResult = resultObj.data;
					// The two branches differ only in the force flag passed to MyApkUpdate.
					if (resultObj.data.isForceUpdateValue())
					{
						new MyApkUpdate(MainActivity.this, downloadHandler,
								mApplication, true).doUpdate(versionResult.getDownUrl());
					} else
					{
						new MyApkUpdate(MainActivity.this, downloadHandler,
								mApplication, false).doUpdate(versionResult.getDownUrl());
					}

				}

				break;

			default:
				break;
			}
		};

	};

	/**
	 * 启动推送服务
	 */
	private void initPushService()
	{
		// Stopped again in onDestroy.
		Intent serviceIntent = new Intent(this, PushService.class);
		startService(serviceIntent);
	}

	// 设置底部导航图标
	private void setBg()
	{
		// 首页
		Drawable drawable1 = getResources().getDrawable(R.drawable.main_home);
		// Loads the unselected icons on every call, sizing each before use for the same reason as
		// in onCreate.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		// 想问
		Drawable drawable3 = getResources().getDrawable(R.drawable.main_ask);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		// 图表
		Drawable drawable4 = getResources().getDrawable(R.drawable.main_chart);
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());
		// 我的
		Drawable drawable5 = getResources().getDrawable(R.drawable.main_me);
		drawable5.setBounds(0, 0, drawable5.getMinimumWidth(),
				drawable5.getMinimumHeight());
		// All four tabs get the unselected icon and gray text; callers then highlight one.
		tab_home.setCompoundDrawables(null, drawable1, null, null);
		tab_home.setTextColor(getResources().getColor(R.color.color_666));
		tab_askdoc.setCompoundDrawables(null, drawable3, null, null);
		tab_askdoc.setTextColor(getResources().getColor(R.color.color_666));
		tab_chart.setCompoundDrawables(null, drawable4, null, null);
		tab_chart.setTextColor(getResources().getColor(R.color.color_666));
		tab_me.setCompoundDrawables(null, drawable5, null, null);
		tab_me.setTextColor(getResources().getColor(R.color.color_666));
	}

	public void setBaskdoctor()
	{
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back needs two presses within 2000 ms. A press at 10,000 ms with exitTime 0 shows the
		// toast and stores 10,000, and a press at 11,500 ms (1,500 later) exits.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出!", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else
			{
				finish();
				// Ends this process after finish, so nothing after this line is expected to run.
				android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
				System.exit(0); // 常规java,c#的标准退出法，返回值为0，代表正常退出
			}
			// Every key, back or not, returns false here without going through the superclass
			// handler.
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the push service and unregisters the receiver instance that onCreate registered.
		Intent serviceIntent = new Intent(this, PushService.class);
		stopService(serviceIntent);
		unregisterReceiver(receiveBroadCast);
	}

	// 判断当前应用程序是否处于前台
	public boolean istop()
	{
		// Looks only at the top running task and returns true when no task info comes back.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty())
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName()))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Maps broadcast actions to badge visibility or to finishing. badgeView can be hidden again,
	 * but badgeView5 is only ever made visible here.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("MainFinishFlag"))
			{
				badgeView.setVisibility(View.GONE);
			} else if (intent.getAction().equals("NoFinishFlag"))
			{
				badgeView.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("NoReadFlag"))
			{
				badgeView5.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("quit"))
			{
				// Finishing leads to onDestroy, which stops the push service and unregisters this
				// receiver.
				MainActivity.this.finish();
			}
		}
	}

	/**
	 * Showing builds a new dialog each time; hiding dismisses it and clears the field, and does
	 * nothing when no dialog is stored.
	 */
	public void showMyDialog(boolean isShow, String tipString)
	{

		if (isShow)
		{
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_loading, null);// 得到加载view
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.dialog_view);// 加载布局
			ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
			TextView tipTextView = (TextView) view
					.findViewById(R.id.tipTextView);// 提示文字
			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, R.anim.dialog_my_animation);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(tipString);// 设置加载信息

			// Uses the custom loading style, and the back key can cancel it.
			loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog

			loadingDialog.setCancelable(true);// 可以用“返回键”取消
			// The content is the inner dialog_view layout found in the inflated view, stretched to
			// fill the dialog.
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
			loadingDialog.show();
		} else
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

}
