/*
 * Shows the signed-in user's profile page. It inflates person_main, hides the back and confirm
 * buttons of the shared title bar, and fills in name, sex, age and avatar from fields on the
 * anycheckclientApplication singleton. The fragment is the click listener for four lookmore rows.
 * onClick turns three of those rows into explicit intents that start other activities.
 */
package com.galvevio.anycheckclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.my.ManageMainActivity;
import com.galvevio.anycheckclient.my.News_AskandAnswerActivity;
import com.galvevio.anycheckclient.my.SettingActivity;
import com.galvevio.manbingclient.anycheckclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragment extends FragmentBase implements View.OnClickListener{
	private View mView;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private TextView tvTitlebar_title;
	private RelativeLayout titlebar;
	private TextView lookmore2;
	private TextView lookmore3;
	private TextView lookmore4;
	private TextView lookmore5;
	private ImageView personpic;
	private TextView name,sex,age;
	@Override
	public void onResume() {
		super.onResume();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout_* attributes aren't
		// resolved against container. mView must be assigned before initTitlebar and initview run,
		// because both look up views inside it.
		mView = inflater.inflate(R.layout.person_main, null);
		initTitlebar();
		initview();
		return mView;
	}
	/**
	 * Binds the rows and profile views. The profile values are read only once here, so later
	 * changes to the application fields don't show until the view is created again.
	 */
	private void initview() {
		lookmore2 = (TextView) mView.findViewById(R.id.lookmore2);
		lookmore3 = (TextView) mView.findViewById(R.id.lookmore3);
		lookmore4 = (TextView) mView.findViewById(R.id.lookmore4);
		lookmore5 = (TextView) mView.findViewById(R.id.lookmore5);
		
		lookmore2.setOnClickListener(this);
		lookmore3.setOnClickListener(this);
		lookmore4.setOnClickListener(this);
		lookmore5.setOnClickListener(this);
		
		personpic = (ImageView) mView.findViewById(R.id.personpic);
		name = (TextView) mView.findViewById(R.id.name);
		sex = (TextView) mView.findViewById(R.id.sex);
		age = (TextView) mView.findViewById(R.id.age);
		
		name.setText(anycheckclientApplication.getInstance().username);
		// Any value other than "female" falls to the else branch and shows the male label 男.
		if (anycheckclientApplication.getInstance().sex.equals("female")) {
			sex.setText("女");
		}else {
			sex.setText("男");
		}
		// Age gets the 岁 (years) suffix, so an age of 30 is shown as "30岁".
		age.setText(anycheckclientApplication.getInstance().age+"岁");
		
		// ImageLoader loads headImage asynchronously and sets it on personpic when it arrives.
		ImageLoader.getInstance().displayImage(anycheckclientApplication.getInstance().headImage, personpic);
	}
	/**
	 * 初始化标题
	 */
	private void initTitlebar() {
		titlebar = (RelativeLayout) mView.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("我的");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		// Both title bar buttons are hidden, so only the 我的 title remains visible.
		ivTitlebar_back.setVisibility(View.GONE);
		btnTitlebar_confirm.setVisibility(View.GONE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id. lookmore4 is registered but has no case, so it and
		// any other id reach default and start nothing.
		switch (v.getId()) {
		case R.id.lookmore2:
			Intent manageIntent = new Intent();
			// The intent's component is resolved against the application's mainContext, but it is
			// launched through this fragment's startActivity.
			manageIntent.setClass(anycheckclientApplication.getInstance().mainContext, ManageMainActivity.class);
			startActivity(manageIntent);
			break;
		case R.id.lookmore3:
			Intent questionsIntent = new Intent();
			questionsIntent.setClass(anycheckclientApplication.getInstance().mainContext, News_AskandAnswerActivity.class);
			startActivity(questionsIntent);
			break;
		case R.id.lookmore5:
			Intent settingIntent = new Intent();
			settingIntent.setClass(anycheckclientApplication.getInstance().mainContext, SettingActivity.class);
			startActivity(settingIntent);
			break;

		default:
			break;
		}
	
	}

}
