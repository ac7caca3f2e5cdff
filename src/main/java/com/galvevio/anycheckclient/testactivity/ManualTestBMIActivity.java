/*
 * Manual BMI entry: the user types a height and a weight, may pick an earlier measurement time,
 * and submits. onClick checks both values, computes BMI rounded to one decimal, and posts a
 * SubmitBMIObj as JSON. On success the returned BMISubmitResult goes to AdviceTestBMIActivity as
 * resultobj, with manual set to yes, and this page closes.
 */
package com.galvevio.anycheckclient.testactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.BMISubmitResult;
import com.galvevio.anycheckclient.beans.SubmitBMIObj;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.tools.DateFormatUtil;
import com.galvevio.anycheckclient.views.DateTimePickerDialog;
import com.galvevio.anycheckclient.views.DateTimePickerDialog.OnDateTimeSetListener;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

public class ManualTestBMIActivity extends BaseActivity implements
		OnClickListener {
	private EditText editinput1, editinput2;
	private Button SubmiButton;
	// 标题栏
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	protected TextView editText_date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manualbmitest);
		initView();
	}

	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("BMI测量");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnTitlebar_confirm.setVisibility(View.GONE);
		// Starts with the current time; the picker replaces it only with an earlier time.
		editText_date = (TextView) findViewById(R.id.editText_date);
		editText_date.setInputType(InputType.TYPE_NULL); // 设置无效得到焦点。
		editText_date.setText(DateFormatUtil.getNowtime());
		editText_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		editinput1 = (EditText) findViewById(R.id.editinput1);
		editinput2 = (EditText) findViewById(R.id.editinput2);
		SubmiButton = (Button) findViewById(R.id.submibutton);
		SubmiButton.setOnClickListener(this);
	}

	/**
	 * Opens the picker at the current time; the chosen millis pass through getStringDate into
	 * editText_date.
	 */
	public void showDialog() {
		DateTimePickerDialog dialog = new DateTimePickerDialog(ManualTestBMIActivity.this,System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
		public void OnDateTimeSet(AlertDialog dialog, long date) {
					// Only a time strictly before now is accepted; a future time leaves the old
					// text in place and shows a toast.
					if (System.currentTimeMillis() > date) {
						editText_date.setText(getStringDate(date));
					}else {
						Toast.makeText(ManualTestBMIActivity.this, "时间不能填写未来时间", Toast.LENGTH_SHORT).show();
					}
				}
			});
		dialog.show();
	}

	/**
	 * DateFormat.format(Object) takes a Number as epoch millis, so the Long is formatted directly
	 * as year-month-day with a 24-hour time to the second.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return formatter.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submibutton:
			// Only exactly empty text is caught here; blank or non-numeric text falls through to
			// the parsing below.
			if ((editinput1.getText().toString().equals(""))||(editinput2.getText().toString().equals(""))) {
				Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Both default to 0, so a failed parse, including text of spaces only, lands in the <=
			// 0 checks below.
			double heightValue = 0,weightValue = 0;
			try {
				heightValue = Double.parseDouble(editinput1.getText().toString());
			} catch (NumberFormatException e) {
			}
			if (heightValue <= 0) {
				Toast.makeText(this, "请输入正确的身高", Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				weightValue = Double.parseDouble(editinput2.getText().toString());
			} catch (NumberFormatException e) {
			}
			if (weightValue <= 0) {
				Toast.makeText(this, "请输入正确的体重", Toast.LENGTH_SHORT).show();
				break;
			}
			// BMI = 体重(kg) / 身高(m)²，保留一位小数
			double bmiValue = Math.round(weightValue * 10000 / (heightValue * heightValue) * 10) / 10.0;
			// bmiValue above treats height as centimetres, with 10000 turning cm² into m²: 170 cm
			// and 65 kg give 650000 / 28900 = 22.49, times 10 rounds to 225, so the BMI is 22.5.
			showMyDialog(true, 0);
			SubmitBMIObj obj = new SubmitBMIObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("bmi");
			// The time sent is the text shown, either from the picker or the initial getNowtime
			// value.
			obj.getDataRecord().setCreateTime(editText_date.getText().toString());
			obj.getDataRecord().setSource("app");
			obj.getDataRecord().setTest("手动");
			obj.getDataRecord().setHeight(heightValue);
			obj.getDataRecord().setWeight(weightValue);
			obj.getDataRecord().setBmi(bmiValue);
			Gson gson =new Gson();
			String SubmitData = gson.toJson(obj);
			RequstClient2.post(getApplicationContext(),AnyCheckClientConfig.SUBMITDATA,SubmitData, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Gson gson = new Gson();
					showMyDialog(false, 0);
					Type classType = new TypeToken<AllResult<BMISubmitResult>>(){}.getType();
					AllResult<BMISubmitResult> resultObj = gson.fromJson(new String(responseBody), classType);
					if (resultObj.result){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("resultobj",resultObj.data);
						intent.putExtras(bundle);
						// Marks the result as entered by hand for the advice page.
						intent.putExtra("manual", "yes");
						intent.setClass(ManualTestBMIActivity.this,AdviceTestBMIActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(ManualTestBMIActivity.this,resultObj.msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// A network failure only closes the dialog; the form stays filled so the user
					// can submit again.
					showMyDialog(false, 0);
				}
			});
			break;
		default:
			break;
		}
	}
}
