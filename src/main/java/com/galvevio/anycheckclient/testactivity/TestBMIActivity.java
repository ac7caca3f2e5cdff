/*
 * Shows the BMI screen with a title bar whose back arrow closes the activity and whose confirm
 * button is hidden. Tapping the view with id tvR_connecting opens ManualTestBMIActivity, while
 * this screen stays on the back stack.
 */
package com.galvevio.anycheckclient.testactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.manbingclient.anycheckclient.R;

public class TestBMIActivity extends Activity implements OnClickListener {
	// 标题栏
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	
	/**
	 * Although it is a TextView, it acts as the button that leads to the manual entry screen.
	 */
	private TextView tvinputbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bmitest);
		initView();
	}

	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		
		tvTitlebar_title.setText("BMI测量");
		
		ivTitlebar_back = (ImageView) titlebar
				.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The confirm button is hidden, so the back arrow is the only title-bar action.
		btnTitlebar_confirm.setVisibility(View.GONE);
		
		tvinputbutton = (TextView) findViewById(R.id.tvR_connecting);
		tvinputbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The intent is started without finish(), so returning from ManualTestBMIActivity lands
		// back on this screen.
		case R.id.tvR_connecting:
			Intent intent=new Intent();
			intent.setClass(this, ManualTestBMIActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	
}
