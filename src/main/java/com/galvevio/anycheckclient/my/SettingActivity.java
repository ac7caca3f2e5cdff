/*
 * Shows the settings screen: app version, the tijian permission toggle synced with the server, the
 * image cache size, links to other settings screens and log-out. initview wires the rows to
 * onClick and attaches a listener that posts every toggle change to the server. It then fetches
 * the patient detail to set the toggle's current state. onResume measures the on-disk cache size
 * each time the screen becomes visible. onClick opens another activity, clears the image loader
 * caches, or logs out by broadcasting quit and opening LoginActivity.
 */
package com.galvevio.anycheckclient.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.PatientInfo;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.mainactivity.LoginActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.tools.FileSizeUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SettingActivity extends BaseActivity implements OnClickListener{

	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private RelativeLayout titlebar;
	private TextView verisonTextView;
	private TextView lookmore2;
	private TextView lookmore3;
	private TextView lookmore4;
	private TextView lookmore5;
	private TextView lookmore6;
	private CheckBox CheckBox_tijian;
	private TextView quit;
	/**
	 * Holds the application singleton, whose imageLoader is cleared from the cache row.
	 */
	private anycheckclientApplication mApplication;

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
		setContentView(R.layout.activity_setting);
		initTitlebar();
		mApplication = anycheckclientApplication.getInstance();
		initview();
	}

	private void initview() {
		verisonTextView = (TextView) findViewById(R.id.version);
		String versionName = getAppVersionName(SettingActivity.this);
		// getAppVersionName returns an empty string when no name is found, and the label then
		// shows only its prefix.
		verisonTextView.setText("当前版本：" + versionName);
		lookmore2 = (TextView) findViewById(R.id.lookmore2);
		lookmore3 = (TextView) findViewById(R.id.lookmore3);
		lookmore4 = (TextView) findViewById(R.id.lookmore4);
		lookmore5 = (TextView) findViewById(R.id.lookmore5);
		lookmore6 = (TextView) findViewById(R.id.lookmore6);
		CheckBox_tijian = (CheckBox) findViewById(R.id.CheckBox_tijian);
		quit = (TextView) findViewById(R.id.quit);
		lookmore2.setOnClickListener(this);
		lookmore3.setOnClickListener(this);
		lookmore4.setOnClickListener(this);
		lookmore5.setOnClickListener(this);
		lookmore6.setOnClickListener(this);
		// This listener is attached before the detail request below. When the loaded value differs
		// from the box's current state, setChecked fires it, and the same value is posted back to
		// the server.
		CheckBox_tijian.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					CheckBox_tijian.setButtonDrawable(R.drawable.toggle_button_checked);
				}else{
					CheckBox_tijian.setButtonDrawable(R.drawable.toggle_button_unchecked);
				}
				String url = "https://api.example//rest/app/doctor/patient/allowed/tijian";
				RequestParams params= new RequestParams();
				params.add("patientId", anycheckclientApplication.getInstance().accountId);
				// The permission is sent as a string: "1" when checked, "0" when unchecked.
				params.add("isAllowed", isChecked?"1":"0");
				// Both callbacks are empty, so the box and its drawable keep the new state
				// whatever the server answers.
				RequstClient2.post(url, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
			}
		});
		quit.setOnClickListener(this);
		
		String url = "https://api.example//rest/app/doctor/patient/detail";
		RequestParams params= new RequestParams();
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		// Loads the patient detail only to set the tijian box from getIsAllowedTijian.
		RequstClient2.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false,"");
				// The TypeToken keeps the generic parameter, so Gson types the data field as
				// PatientInfo.
				java.lang.reflect.Type classType = new TypeToken<AllResult<PatientInfo>>(){}.getType();
				AllResult<PatientInfo> resultObj = gson.fromJson(new String(responseBody), classType);
				if(resultObj.result == true){
					PatientInfo result = resultObj.data;
					// The server's flag goes straight to setChecked, which triggers the listener
					// above only when it changes the state.
					CheckBox_tijian.setChecked(result.getIsAllowedTijian());
				}else{
					showMyDialog(false,"");
					// Uses the application's mainContext for the toast rather than this activity.
					Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showMyDialog(false,"");
			}
		});
	}
	
	/**
	 * Returns versionName from this package's own PackageInfo. A null or empty name, or any
	 * exception thrown while looking it up, yields an empty string.
	 */
	public String getAppVersionName(Context context) {  
		String versionName = "";  
		try {  
			PackageManager pm = context.getPackageManager();  
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
			versionName = pi.versionName; 
			if (versionName == null || versionName.length() <= 0) {  
				return "";  
			}
		} catch (Exception e) { 
		}  
		return versionName; 
	}
	
	//标题栏
	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("设置");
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
		try {
			// The final argument 3 is passed as-is to FileSizeUtil; the result is labelled MB. Any
			// exception only leaves the label as it was.
			Double d = FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory() + "/anchcekclient/Image/Cache",3);
			// Runs on every resume, so the label reflects a clear made from this screen or images
			// cached by other screens in the meantime.
			lookmore4.setText(d + " MB");
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Rows lookmore2, 3, 5 and 6 each open another activity on top of this one; lookmore4
		// clears caches in place.
		case R.id.lookmore2:
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, ModifyPasswordActivity.class);
			startActivity(intent);
		break;
		case R.id.lookmore3:
			Intent intent2 = new Intent();
			intent2.setClass(SettingActivity.this, Setting_DataTpyeActivity.class);
			startActivity(intent2);
		break;
		case R.id.lookmore4:
			// The label is set to 0 at once instead of being measured again; the next onResume
			// replaces it with the measured size in MB.
			lookmore4.setText(0 + " M");
			// Both the memory cache and the disc cache of the shared image loader are emptied
			// before the toast confirms it.
			mApplication.imageLoader.clearMemoryCache();
			mApplication.imageLoader.clearDiscCache();
			Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
		break;
		case R.id.lookmore5:
			Intent intent3 = new Intent();
			intent3.setClass(SettingActivity.this, NotifyInfoActivity.class);
			startActivity(intent3);
		break;
		case R.id.lookmore6:
			Intent intent4 = new Intent();
			intent4.setClass(SettingActivity.this, AdviceResponseActivity.class);
			startActivity(intent4);
		break;
		case R.id.quit:
			Intent quitBroadcast = new Intent();
			// Any receiver registered for the action quit gets this broadcast. This screen then
			// finishes and opens LoginActivity.
			quitBroadcast.setAction("quit");
			sendBroadcast(quitBroadcast);
			
			finish();
			Intent loginIntent = new Intent();
			loginIntent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(loginIntent);
		break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
