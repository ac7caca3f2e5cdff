package com.galvevio.anycheckclient.newsdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.NewsDetailResult;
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
 * Loads one notice by messagesId for the current account and tells other screens, by broadcast,
 * whether unread notices remain.
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener{
	//时间
	protected TextView asktime;
	//医生
	protected TextView doctor;
	//内容
	protected TextView content;
	

	
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsnotify);
		initView();

		Intent in = getIntent();
		in.getStringExtra("manual");
		// The progress dialog is hidden in both callbacks, so every request path closes it.
		showMyDialog(true);
		String url = "https://health-api.example//rest/app/interact/findNotice";
		RequestParams params = new RequestParams();
		params.add("messagesId", in.getStringExtra("messagesId"));
		params.add("receiverId", anycheckclientApplication.getInstance().accountId);

		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false);
				// The anonymous TypeToken subclass keeps the generic AllResult<NewsDetailResult>
				// type, so Gson can fill in data as that bean.
				Type classType = new TypeToken<AllResult<NewsDetailResult>>() {
				}.getType();
				AllResult<NewsDetailResult> resultObj = gson.fromJson(
						new String(responseBody), classType);

				// If result is false or data is null, the fields are left blank.
				if (resultObj.result) {
					NewsDetailResult bean = resultObj.data;
					if (bean != null) {
						asktime.setText(bean.getCreateTime());
						// The length is checked after trimming, but the untrimmed name is cut:
						// "ABCDEFGHIJ" shows as "ABCDEFG....".
						if (bean.getSenderName().trim().length() > 7) {
							doctor.setText(String.valueOf(bean.getSenderName()
									.toString().substring(0, 7))
									+ "....");
						} else {
							doctor.setText(bean.getSenderName());
						}
						content.setText(bean.getContent());
						// A count of 0 means nothing is left unread. Receivers tell the broadcasts
						// apart by action and the whichOne extra.
						if(bean.getCount()==0){
							//读了消息 发广播  FinishReadFlag
							Intent intent=new Intent();
		                	intent.putExtra("whichOne", "tongzhi");
		                	intent.setAction("FinishReadFlag");
		                	sendBroadcast(intent);
						}else{
							//还有未读消息 发广播  NoReadFlag / NoFinishFlag
							Intent readIntent=new Intent();
		                	readIntent.putExtra("whichOne", "tongzhi");
		                	readIntent.setAction("NoReadFlag");
		                	sendBroadcast(readIntent);
		                	
		                	Intent finishIntent=new Intent();
		                	finishIntent.putExtra("whichOne", "NewsActivity");
		                	finishIntent.setAction("NoFinishFlag");
		                	sendBroadcast(finishIntent);
						}
					}
				}
			}

			// On failure the dialog is only closed; no message is shown and the fields stay empty.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showMyDialog(false);

			}
		});
				
		
	}
	
	private void initView() {

		titlebar = (RelativeLayout) findViewById(R.id.titlebar);

		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("通知详情");
		

		ivTitlebar_back = (ImageView) titlebar
				.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar
				.findViewById(R.id.btnTitlebar_confirm);
		
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		
		// The shared title bar's confirm button has no use on this screen.
		btnTitlebar_confirm.setVisibility(View.GONE);

		
		asktime = (TextView) findViewById(R.id.asktime);
		doctor = (TextView) findViewById(R.id.doctor);
		content = (TextView) findViewById(R.id.content);
		
		

	}


	
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	

}
