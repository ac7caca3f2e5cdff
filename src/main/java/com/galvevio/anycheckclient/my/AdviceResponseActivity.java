/*
 * Collects a feedback text and sends it to the server. initview ties the checkbox to the checked
 * field and the submit view to onClick. onClick rejects an empty text; otherwise it turns on the
 * dialog and posts the account id, the anonymity flag and the text through RequstClient2. The
 * success callback parses the JSON reply into AllResult<LoginResult> and closes the screen only
 * when result is true, while a network failure just turns the dialog off and shows no message.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.LoginResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * @Description 意见反馈
 * 
 */
public class AdviceResponseActivity extends BaseActivity implements OnClickListener{


	private EditText inputcontent;
	private TextView submitbutton;
	/**
	 * Mirrors the checkbox state; it starts false, so an untouched box sends isAnonymous as false.
	 */
	private Boolean checked=false;
	private CheckBox cbInputIsPregnant;
	private RelativeLayout titlebar;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;
	private anycheckclientApplication mApplication;
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_adviceresponse);
		initTitlebar();
		mApplication=anycheckclientApplication.getInstance();
		initview();
	}
	
	private void initview()
	{
		inputcontent=(EditText) findViewById(R.id.inputcontent);
		cbInputIsPregnant=(CheckBox) findViewById(R.id.cbInputIsPregnant);
		cbInputIsPregnant.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					checked=true;
				}
				else{
					checked=false;
				}
				
			}
		});
		
		submitbutton=(TextView) findViewById(R.id.submitbutton);
		submitbutton.setOnClickListener(this);
		
	}

	private void initTitlebar()
	{
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("意见反馈");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbutton:
			// Only an exactly empty field is rejected; text made only of spaces is sent as it is.
			if (inputcontent.getText().toString().equals("")) {
				toast("意见不能为空");
			} else {
				// Turned back off in both onSuccess and onFailure, so either outcome of the
				// request ends it.
				showMyDialog(true);
				String url="https://api.example//rest/suggestion/submit";
				RequestParams params=new RequestParams();
				// The account id is read from the application singleton at the moment of sending.
				params.add("patient.id",anycheckclientApplication.getInstance().accountId);
				// The flag is sent as the string "true" or "false", taken from the checkbox state
				// at the moment of submitting.
				if (checked) {
					params.add("isAnonymous", "true");
				} else {
					params.add("isAnonymous", "false");
				}
				params.add("content", inputcontent.getText().toString());

				RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Gson gson = new Gson();  
						showMyDialog(false);
				       Type classType = new TypeToken<AllResult<LoginResult>>(){}.getType();  
				       // The body is decoded with the platform default charset and mapped by Gson
				       // onto AllResult with a LoginResult payload; only its result flag is read.
				       AllResult<LoginResult> resultObj = gson.fromJson(new String(responseBody), classType);  
						if(resultObj.result==true) {
							toast("提交成功");
							// The screen closes only on a true result; on false it stays open with
							// the typed text kept, so the user can send again.
							finish();
						}
						else{
							Toast.makeText(AdviceResponseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showMyDialog(false);
						
					}
				});
				
				
				
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
