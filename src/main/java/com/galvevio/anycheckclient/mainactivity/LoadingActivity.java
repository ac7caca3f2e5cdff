/*
 * Splash screen that waits three seconds, then opens LoginActivity when the stored "islogin"
 * preference equals "true" and WelcomeActivity otherwise, and finishes itself.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;

public class LoadingActivity extends Activity {

	/**
	 * Delay in milliseconds, shared by the fade animation and the hand-off timer.
	 */
	private static final int DURATION = 3000;
	private TextView tvTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		AnimationSet animationset = new AnimationSet(true);
		// Fades from 20% to full opacity over the same DURATION as the timer.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		alphaAnimation.setDuration(DURATION);
		animationset.addAnimation(alphaAnimation);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				//读取缓存里面的数据
				if(PreferenceUtil.getInstance(LoadingActivity.this).getPreference("islogin","false").equals("true")){
					startActivity(new Intent(LoadingActivity.this,LoginActivity.class));
				}else{
					startActivity(new Intent(LoadingActivity.this,WelcomeActivity.class));
				}
				// Finishing removes the splash from the back stack, so Back never returns to it.
				finish();
				
			}
		}, DURATION);
	}

}
