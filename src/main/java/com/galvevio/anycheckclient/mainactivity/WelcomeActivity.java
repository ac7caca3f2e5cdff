/*
 * Shows a four-page image guide, and skips it when the guide was already seen and no about extra
 * of 1 is given. onCreate reads the about extra and a saved prefer_isNavigated flag. If the guide
 * was already seen and about is 0, it leaves at once. Otherwise it builds image options and a
 * pager whose four fragments each load one asset image. The button on each page calls
 * gotoMainActivity, which marks the guide as seen and then either just finishes (about == 1) or
 * opens LoginActivity.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class WelcomeActivity extends FragmentActivity {

	private static final String PREFERENCE_ISNAVIGATE = "prefer_isNavigated";
	private CheckDataAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * Read from the about intent extra, default 0. Only 0 allows skipping a seen guide, and only 1
	 * makes gotoMainActivity finish without opening LoginActivity.
	 */
	private int about;

	// 图片资源的储存路径
	String imageUri1 = "assets://welcome1.jpg";
	String imageUri2 = "assets://welcome2.jpg";
	String imageUri3 = "assets://welcome3.jpg";
	String imageUri4 = "assets://welcome4.jpg";
	// 显示图片需要的一些变量
	public DisplayImageOptions options;
	public ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 引导页由适配器重新创建，不从保存的状态恢复
		super.onCreate(null);
		setContentView(R.layout.activity_welcome);

		about = getIntent().getIntExtra("about", 0);
		if (about == 0 && getIsNavigate()) {
			gotoMainActivity();
		} else {
			mViewPager = (ViewPager) findViewById(R.id.pager);
			// options and imageLoader must be set before the adapter is created, because each
			// DataFragment reads both from this activity in onCreateView.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.welcome1) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.welcome1) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.welcome1) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 图片按整数倍缩小采样
					.build();
			imageLoader = anycheckclientApplication.getInstance().imageLoader;
			mAdapter = new CheckDataAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
		}
	}

	private void gotoMainActivity() {
		if (about == 1) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		// Set on both branches, so a later launch with about 0 skips the guide.
		setIsNavigate();
	}

	private boolean getIsNavigate() {
		String result = PreferenceUtil.getInstance(this).getPreference(
				PREFERENCE_ISNAVIGATE, "false");
		// Stored as a string. Only "true" in any letter case counts, and a missing value defaults
		// to "false".
		return "true".equalsIgnoreCase(result) ? true : false;
	}

	private void setIsNavigate() {
		PreferenceUtil.getInstance(this).setPreference(PREFERENCE_ISNAVIGATE,
				"true");
	}

	@SuppressLint("ValidFragment")
	class DataFragment extends Fragment {
		/**
		 * Set by setUrl before the fragment is shown. onCreateView passes it to the image loader,
		 * whose options show welcome1 while loading, when the URI is empty and on failure.
		 */
		String url;
		ImageView welcome;
		TextView welcomeButton;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View mView = inflater.inflate(R.layout.activity_welcome1, null);
			welcome = (ImageView) mView.findViewById(R.id.welcome_img);
			welcomeButton = (TextView) mView.findViewById(R.id.welcomeButton);

			imageLoader.displayImage(url, welcome, options);
			welcomeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoMainActivity();
				}
			});
			return mView;
		}

		private void setUrl(String url) {
			this.url = url;
		}
	}

	class CheckDataAdapter extends FragmentPagerAdapter {

		/**
		 * Must match the four fragments built below. getItem falls back to the first fragment for
		 * any other position.
		 */
		private int mCount = 4;
		private DataFragment dataFragment1 = new DataFragment();
		private DataFragment dataFragment2;
		private DataFragment dataFragment3;
		private DataFragment dataFragment4;

		public CheckDataAdapter(FragmentManager fm) {
			super(fm);
			dataFragment1.setUrl(imageUri1);
			dataFragment2 = new DataFragment();
			dataFragment2.setUrl(imageUri2);
			dataFragment3 = new DataFragment();
			dataFragment3.setUrl(imageUri3);
			dataFragment4 = new DataFragment();
			dataFragment4.setUrl(imageUri4);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = dataFragment1;
				break;
			case 1:
				f = dataFragment2;
				break;
			case 2:
				f = dataFragment3;
				break;
			case 3:
				f = dataFragment4;
				break;
			default:
				f = dataFragment1;
			}
			return f;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		// 不显示页标题
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
}
