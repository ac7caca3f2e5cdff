/*
 * Collects a single manually typed reading with a timestamp and posts it as JSON to the server.
 * The screen is titled "血氧测量". initView sets up the title bar, a tappable date field backed by
 * showDialog, and the submit button. onClick checks that the input is not empty, converts it to an
 * int, fills a SubmitXueyangObj and sends it. A true result from the server opens
 * AdviceTestXueyangActivity with the returned data and closes this screen; otherwise the server's
 * msg is shown as a toast.
 */
package com.galvevio.anycheckclient.testactivity;

import android.app.Activity;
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
import com.galvevio.anycheckclient.beans.SubmitXueyangObj;
import com.galvevio.anycheckclient.beans.XueyangSubmitResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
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

/**
 * This class extends Activity directly, so no progress dialog is shown while the request is
 * pending.
 */
public class ManualTestXueyangActivity extends Activity implements OnClickListener {
	private EditText editinput;
	private Button SubmiButton;
	//标题栏
	private Button btnTitlebar_confirm;
		private ImageView ivTitlebar_back;
		private RelativeLayout titlebar;
		private TextView tvTitlebar_title;
	/**
	 * Its text becomes createTime in the submitted record. It starts at
	 * DateFormatUtil.getNowtime() and changes only through the picker.
	 */
	protected TextView editText_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manualtiwentest);
		initView();
	}
	
	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("血氧测量");
		ivTitlebar_back = (ImageView) titlebar
				.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar
				.findViewById(R.id.btnTitlebar_confirm);
			ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnTitlebar_confirm.setVisibility(View.GONE);
		editText_date = (TextView) findViewById(R.id.editText_date);
		editText_date.setInputType(InputType.TYPE_NULL); // 设置无效得到焦点。
		editText_date.setText(DateFormatUtil.getNowtime());
		editText_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		editinput = (EditText) findViewById(R.id.editinput);
		SubmiButton = (Button) findViewById(R.id.submibutton);
		SubmiButton.setOnClickListener(this);
	}

	public void showDialog() {
		DateTimePickerDialog dialog = new DateTimePickerDialog(ManualTestXueyangActivity.this,System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				// The chosen millis go through getStringDate, so the field keeps the "yyyy-MM-dd
				// HH:mm:ss" shape after any pick.
				editText_date.setText(getStringDate(date));
			}
		});
		dialog.show();
	}
	/**
	 * Formats epoch millis in the device's default time zone; a new formatter is built on each
	 * call.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return formatter.format(date);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submibutton:
			// Only an entirely empty field stops the submit at this step.
			if(editinput.getText().toString().equals("")){
				Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			int value=0;
			try {
				// The text is parsed as a float and then cast to int, which truncates. For
				// example, "97.8" is sent as 97.
				value=(int) Float.parseFloat(editinput.getText().toString());
			} catch (NumberFormatException e) {
			}
			SubmitXueyangObj obj=new SubmitXueyangObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("xueyang");
			// The date string is sent exactly as displayed in the field.
			obj.getDataRecord().setCreateTime(editText_date.getText().toString());
			obj.getDataRecord().setSource("app");
			obj.getDataRecord().setOxygen(value);
			obj.getDataRecord().setTest("手动输入");
			// The JSON body is built inline from obj. The handler below runs asynchronously after
			// onClick has already returned.
			RequstClient2.post(getApplicationContext(), "https://health-server.example//rest/data/record/collection", new Gson().toJson(obj),
					new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The TypeToken keeps XueyangSubmitResult as the generic argument, so
					// resultObj.data is deserialized into that type.
					Type type = new TypeToken<AllResult<XueyangSubmitResult>>() {
					}.getType();
					AllResult<XueyangSubmitResult> resultObj = new Gson().fromJson(new String(responseBody), type);
					// On a true result, the returned data and the "manual"="yes" flag go to the
					// advice screen. This activity then finishes so that back does not return to
					// the form.
					if(resultObj.result){
						Intent intent=new Intent();
						intent.putExtra("resultobj", resultObj.data);
						intent.putExtra("manual","yes");
						intent.setClass(ManualTestXueyangActivity.this, AdviceTestXueyangActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(ManualTestXueyangActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
			break;
		default:
			break;
		}
	}
}
