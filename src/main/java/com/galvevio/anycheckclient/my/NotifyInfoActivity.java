/*
 * Lets the user switch notification sound and vibration on or off, and stores each choice in
 * preferences through PreferenceUtil. initview reads the two stored flags, both defaulting to
 * true, and sets each CheckBox's checked state and toggle drawable to match. onCheckedChanged then
 * writes every later change back under the same key and swaps the drawable. The key for each box
 * must be the same when reading and writing, including the CheckBox_zhengdong spelling, or a saved
 * choice would not be restored.
 */
package com.galvevio.anycheckclient.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;

public class NotifyInfoActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener{
	
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private RelativeLayout titlebar;
	private anycheckclientApplication mApplication;
	private CheckBox CheckBox_shengyin;
	private CheckBox CheckBox_zhendong;

	@Override
	public void onBackPressed() {
		// finish() runs before the default back handling, which also ends the activity.
		finish();
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notifyinfo);
		initTitlebar();
		mApplication = anycheckclientApplication.getInstance();
		initview();
	}

	private void initview() {
		CheckBox_shengyin = (CheckBox)findViewById(R.id.CheckBox_shengyin);
		CheckBox_zhendong = (CheckBox)findViewById(R.id.CheckBox_zhendong);
		// Listeners are attached before the stored states are applied. If a restored value differs
		// from the box's current state, setChecked below fires onCheckedChanged, which writes the
		// same value back and sets the same drawable.
		CheckBox_shengyin.setOnCheckedChangeListener(this);
		CheckBox_zhendong.setOnCheckedChangeListener(this);
		
		// A missing preference counts as true, so sound is on until the user turns it off.
		boolean check1 = PreferenceUtil.getInstance(NotifyInfoActivity.this).getPreference("CheckBox_shengyin",true);
		if(check1){
			CheckBox_shengyin.setChecked(true);
			CheckBox_shengyin.setButtonDrawable(R.drawable.toggle_button_checked);
		}else{
			CheckBox_shengyin.setChecked(false);
			CheckBox_shengyin.setButtonDrawable(R.drawable.toggle_button_unchecked);
		}
		
		// Vibration is read under the key CheckBox_zhengdong, the same key onCheckedChanged
		// writes; it also defaults to true.
		boolean check2 = PreferenceUtil.getInstance(NotifyInfoActivity.this).getPreference("CheckBox_zhengdong",true);
		if(check2){
			CheckBox_zhendong.setChecked(true);
			CheckBox_zhendong.setButtonDrawable(R.drawable.toggle_button_checked);
		}else{
			CheckBox_zhendong.setChecked(false);
			CheckBox_zhendong.setButtonDrawable(R.drawable.toggle_button_unchecked);
		}
	}

	//标题栏
	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("消息通知");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Boxes are told apart by view id. The preference is saved on every toggle, so nothing has
		// to be saved when the screen closes.
		switch(buttonView.getId()){
			case R.id.CheckBox_shengyin:
				if(isChecked){
					PreferenceUtil.getInstance(NotifyInfoActivity.this).setPreference("CheckBox_shengyin", true);
					CheckBox_shengyin.setButtonDrawable(R.drawable.toggle_button_checked);
				}else{
					PreferenceUtil.getInstance(NotifyInfoActivity.this).setPreference("CheckBox_shengyin", false);
					CheckBox_shengyin.setButtonDrawable(R.drawable.toggle_button_unchecked);
				}
			break;
			
			case R.id.CheckBox_zhendong:
				if(isChecked){
					// The write uses the same CheckBox_zhengdong key that initview reads, so the
					// saved vibration choice is restored on the next visit.
					PreferenceUtil.getInstance(NotifyInfoActivity.this).setPreference("CheckBox_zhengdong", true);
					CheckBox_zhendong.setButtonDrawable(R.drawable.toggle_button_checked);
				}else{
					PreferenceUtil.getInstance(NotifyInfoActivity.this).setPreference("CheckBox_zhengdong", false);
					CheckBox_zhendong.setButtonDrawable(R.drawable.toggle_button_unchecked);
				}
			break;
		}
	}
}
