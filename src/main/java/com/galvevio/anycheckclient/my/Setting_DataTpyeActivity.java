package com.galvevio.anycheckclient.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;

/**
 * Lets the user pick which of four measurement types are shown, persisting each choice as a
 * boolean preference and drawing the toggle state with explicit drawables.
 */
public class Setting_DataTpyeActivity extends BaseActivity implements View.OnClickListener,
							CompoundButton.OnCheckedChangeListener{
	private TextView back;
	private CheckBox CheckBox_tw,CheckBox_bmi,CheckBox_xy,CheckBox_xuetang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datatype);

		back = (TextView) findViewById(R.id.back);

		CheckBox_tw = (CheckBox) findViewById(R.id.CheckBox_tw);
		CheckBox_bmi = (CheckBox) findViewById(R.id.CheckBox_bmi);
		CheckBox_xy = (CheckBox) findViewById(R.id.CheckBox_xy);
		CheckBox_xuetang = (CheckBox) findViewById(R.id.CheckBox_xuetang);
		
		// Every key defaults to true, so on a first run all four types start enabled.
		boolean check1 = PreferenceUtil
				.getInstance(this).getPreference("CheckBox_xy", true);
		if(check1){
			CheckBox_xy.setChecked(true);
			CheckBox_xy.setButtonDrawable(R.drawable.toggle_button_checked);
		}else{
			CheckBox_xy.setChecked(false);
			CheckBox_xy.setButtonDrawable(R.drawable.toggle_button_unchecked);
		}
		
		// The blood sugar box is stored under "CheckBox_xt", not its view id name; reads and
		// writes must use this same key.
		boolean check2 = PreferenceUtil
				.getInstance(this).getPreference("CheckBox_xt", true);
		if(check2){
			CheckBox_xuetang.setChecked(true);
			CheckBox_xuetang.setButtonDrawable(R.drawable.toggle_button_checked);
		}else{
			CheckBox_xuetang.setChecked(false);
			CheckBox_xuetang.setButtonDrawable(R.drawable.toggle_button_unchecked);
		}
		
		boolean check3 = PreferenceUtil
				.getInstance(this).getPreference("CheckBox_tw", true);
		if(check3){
			CheckBox_tw.setChecked(true);
			CheckBox_tw.setButtonDrawable(R.drawable.toggle_button_checked);
		}else{
			CheckBox_tw.setChecked(false);
			CheckBox_tw.setButtonDrawable(R.drawable.toggle_button_unchecked);
		}
		
		boolean check4 = PreferenceUtil
				.getInstance(this).getPreference("CheckBox_bmi", true);
		if(check4){
			CheckBox_bmi.setChecked(true);
			CheckBox_bmi.setButtonDrawable(R.drawable.toggle_button_checked);
		}else{
			CheckBox_bmi.setChecked(false);
			CheckBox_bmi.setButtonDrawable(R.drawable.toggle_button_unchecked);
		}
		
		// Listeners are attached only after the saved states are restored, so the setChecked calls
		// above do not write the same values back.
		back.setOnClickListener(this);
		CheckBox_xy.setOnCheckedChangeListener(this);
		CheckBox_bmi.setOnCheckedChangeListener(this);
		CheckBox_tw.setOnCheckedChangeListener(this);
		CheckBox_xuetang.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch must update both the preference and the drawable, because the drawable is
		// swapped by hand and does not follow the checked state on its own.
		switch (buttonView.getId()) {
		case R.id.CheckBox_tw:
			//体温
			if (isChecked) {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_tw", true);  
				CheckBox_tw.setButtonDrawable(R.drawable.toggle_button_checked);
			        
			} else {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_tw", false); 
				CheckBox_tw.setButtonDrawable(R.drawable.toggle_button_unchecked);
			}
			break;
		case R.id.CheckBox_bmi:
			//BMI
			if (isChecked) {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_bmi", true);  
				CheckBox_bmi.setButtonDrawable(R.drawable.toggle_button_checked);
			        
			} else {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_bmi", false); 
				CheckBox_bmi.setButtonDrawable(R.drawable.toggle_button_unchecked);
			}
			break;
		case R.id.CheckBox_xy:
			//血压
			if (isChecked) {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_xy", true);  
				CheckBox_xy.setButtonDrawable(R.drawable.toggle_button_checked);
			        
			} else {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_xy", false); 
				CheckBox_xy.setButtonDrawable(R.drawable.toggle_button_unchecked);
			}
			break;
		case R.id.CheckBox_xuetang:
			//血糖
			if (isChecked) {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_xt", true);  
				CheckBox_xuetang.setButtonDrawable(R.drawable.toggle_button_checked);
			        
			} else {   
				PreferenceUtil
				.getInstance(this).setPreference("CheckBox_xt", false); 
				CheckBox_xuetang.setButtonDrawable(R.drawable.toggle_button_unchecked);
			}
			break;
		default:   
		    break;   
		}   
	}
}
