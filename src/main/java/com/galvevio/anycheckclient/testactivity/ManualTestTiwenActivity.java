/*
 * Lets the user type a body-temperature reading by hand, pick when it was taken, and post it as
 * JSON to the record-collection endpoint. onCreate builds the screen through initView, which wires
 * the back arrow, the read-only time field that opens showDialog, and the submit button that
 * routes to onClick. onClick validates the number and fills a SubmitTiwenObj from the account id,
 * the shown time text and the value, then posts it. On a reply whose result flag is true, it
 * forwards the returned data to AdviceTestTiwenActivity and closes itself.
 */
package com.galvevio.anycheckclient.testactivity;

import android.annotation.SuppressLint;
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
import com.galvevio.anycheckclient.beans.SubmitTiwenObj;
import com.galvevio.anycheckclient.beans.TiwenSubmitResult;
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

public class ManualTestTiwenActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;

	protected TextView editText_date;
	private EditText editinput;
	private Button SubmiButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manualtiwentest);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("体温测量");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar's confirm button is hidden, so submitting goes only through the button in
		// the form.
		btnTitlebar_confirm.setVisibility(View.GONE);
		
		editText_date=(TextView) findViewById(R.id.editText_date);
		// With no input type the field raises no keyboard, so its text changes only through the
		// picker in showDialog. It starts at the current time from DateFormatUtil.
		editText_date.setInputType(InputType.TYPE_NULL);
		editText_date.setText(DateFormatUtil.getNowtime());
		editText_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		editinput=(EditText) findViewById(R.id.editinput);
		SubmiButton = (Button) this.findViewById(R.id.submibutton);
		SubmiButton.setOnClickListener(this);
	}
	
	 /**
	  * Opens the picker at the current time and copies an accepted moment into editText_date. That
	  * text is later sent unchanged as createTime.
	  */
	 public void showDialog() {
			DateTimePickerDialog dialog = new DateTimePickerDialog(this,
					System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog,
						long date) {
					// Only moments strictly before now are accepted. A pick equal to or after the
					// current millisecond keeps the old text and shows a warning toast.
					if(System.currentTimeMillis()>date){
					editText_date.setText(getStringDate(date));}else{
						Toast.makeText(ManualTestTiwenActivity.this, "时间不能填写未来时间", Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.show();
		}

	 @SuppressLint("SimpleDateFormat")
		public static String getStringDate(Long date) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return formatter.format(date);
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submibutton:
			//提交体温
			if(editinput.getText().toString().equals("")){
				Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			float tempcode=0;
			// Text that fails to parse, such as " " or "abc", leaves tempcode at 0, which the
			// range check then refuses as below 20.
			try {
				tempcode=Float.parseFloat(editinput.getText().toString());
			} catch (NumberFormatException e) {
			}
			// Accepted readings run from 20 to 50 inclusive: 36.5 passes, while 19.9 and 50.1 are
			// refused with a toast and nothing is sent.
			if(tempcode>50||tempcode<20){
				Toast.makeText(this, "可输入的体温值为20~50", Toast.LENGTH_SHORT).show();
				break;
			}
			// showMyDialog is called with true before the request, and both callbacks make the
			// matching call with false.
			showMyDialog(true, 0);
			SubmitTiwenObj obj=new SubmitTiwenObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("tiwen");
			obj.getDataRecord().setCreateTime(editText_date.getText().toString());
			obj.getDataRecord().setSource("app");
			// The text is parsed a second time; it has already passed the range check, so this
			// yields the same value as tempcode.
			obj.getDataRecord().setTempValue(Float.parseFloat(editinput.getText().toString()));
			obj.getDataRecord().setTest("手动");
			final Gson gson=new Gson();
			String SubmitData=gson.toJson(obj);
			RequstClient2.post(getApplicationContext(), "https://health-server.example//rest/data/record/collection", SubmitData,
					 new AsyncHttpResponseHandler(){
				 @Override
				 public void onSuccess(int statusCode, Header[] headers,
				 byte[] responseBody) {
				 Gson gson=new Gson();
					 showMyDialog(false, 0);
					 Type type = new
					 TypeToken<AllResult<TiwenSubmitResult>>() {
					   }.getType();
					   // The body is decoded as an AllResult wrapper. Its result flag picks the
					   // branch, data carries the payload for the advice screen, and msg is the
					   // text shown on refusal.
					   AllResult<TiwenSubmitResult> resultObj = gson.fromJson(new String(responseBody) , type);
					     if(resultObj.result){
					    	//提交成功 显示测量建议
					    	Intent intent=new	Intent();
							Bundle bundle=new Bundle();
						    // The advice screen gets the payload under the key resultobj and the
						    // string yes under manual. finish() then removes this form from the
						    // back stack.
						    bundle.putSerializable("resultobj", resultObj.data);
						    intent.putExtras(bundle);
						    intent.putExtra("manual","yes");
						    intent.setClass(ManualTestTiwenActivity.this,
								AdviceTestTiwenActivity.class);
						    ManualTestTiwenActivity.this.startActivity(intent);
						    finish();
					   }else{
						//提交失败
						   Toast.makeText(ManualTestTiwenActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
					   }
					 }
				 @Override
				 public void onFailure(int statusCode, Header[] headers,
							 byte[] responseBody, Throwable error) {
						 showMyDialog(false, 0);
					 }
			 });
			break;

		default:
			break;
		}
		
	}

}
