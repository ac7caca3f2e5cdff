/*
 * Shows one doctor's profile, fetched by the doctorId extra from AnyCheckClientConfig.DOCTORINFO,
 * and offers two actions. onCreate binds the views first and then starts the request. The success
 * callback fills the image, name, title, organization, goodArea and summary views and keeps the
 * bean in doctor. The call button reads the phone number from that bean, so it does nothing until
 * the load succeeds. The ask button only forwards doctorId to AskDoctorOnceActivity and works
 * either way.
 */
package com.galvevio.anycheckclient.doctoractivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.Doctorlistbean;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 医生详情：头像、姓名、职称、机构、擅长、简介，拨打电话和咨询
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private ImageView doctorpic;
	private TextView name, title, orgName, goodArea, summary;
	private Button callButton, askButton;
	private String doctorId;
	/**
	 * Null until a successful response; onClick uses it as the sign that the profile has loaded.
	 */
	private Doctorlistbean doctor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doctordetail);
		doctorId = getIntent().getStringExtra("doctorId");
		initView();
		// Runs after initView because the success callback writes straight into the views that
		// initView binds.
		getDoctorInfo();
	}

	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("医生详情");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTitlebar_confirm.setVisibility(View.GONE);

		doctorpic = (ImageView) findViewById(R.id.doctorpic);
		name = (TextView) findViewById(R.id.name);
		title = (TextView) findViewById(R.id.title);
		orgName = (TextView) findViewById(R.id.orgName);
		goodArea = (TextView) findViewById(R.id.goodArea);
		summary = (TextView) findViewById(R.id.summary);
		callButton = (Button) findViewById(R.id.calldoctor);
		askButton = (Button) findViewById(R.id.askdoctor);
		callButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
	}

	private void getDoctorInfo() {
		showMyDialog(true, "正在获取");
		RequestParams params = new RequestParams();
		params.add("doctorId", doctorId);
		RequstClient2.post(AnyCheckClientConfig.DOCTORINFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false);
				Type classType = new TypeToken<AllResult<Doctorlistbean>>() {
				}.getType();
				AllResult<Doctorlistbean> resultObj = gson.fromJson(new String(responseBody), classType);
				// A false result flag shows the server's msg and leaves doctor null.
				if (resultObj.result) {
					doctor = resultObj.data;
					// ImageLoader loads the head image into doctorpic asynchronously, after the
					// text fields are already set.
					ImageLoader.getInstance().displayImage(doctor.getHeadImage(), doctorpic);
					name.setText(doctor.getUsername());
					title.setText(doctor.getTitle());
					orgName.setText(doctor.getOrgName());
					goodArea.setText(doctor.getGoodArea());
					summary.setText(doctor.getSummary());
				} else {
					toast(resultObj.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure only the dialog closes; no message is shown and doctor stays null.
				showMyDialog(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calldoctor:
			if (doctor == null) {
				break;
			}
			TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telMgr.getSimState();
			// Every SIM state other than absent counts as usable, including unknown, locked and
			// not-ready states.
			if (simState != TelephonyManager.SIM_STATE_ABSENT) {
				// 拨打电话
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + doctor.getPhone()));
				startActivity(callIntent);
			} else {
				toast("请确认sim卡是否插入或者sim卡暂时不可用！");
			}
			break;
		case R.id.askdoctor:
			Intent intent = new Intent();
			// Passes on the same doctorId received at start, even if the profile never loaded.
			intent.putExtra("doctorId", doctorId);
			intent.setClass(this, AskDoctorOnceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
