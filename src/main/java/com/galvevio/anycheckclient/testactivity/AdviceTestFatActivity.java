/*
 * Shows one body-fat measurement and the advice the server returns for it. onCreate sets up the
 * title bar, then reads two Intent extras: the submitted result (id, verdict, level, time) and the
 * measured body values. Only when both are present does it fill the views in initView and start
 * loadAdvice. loadAdvice opens a progress dialog and posts the record id with data code
 * "zhifangmeifu". Its callback closes the dialog and writes either the joined advice or a failure
 * message.
 */
package com.galvevio.anycheckclient.testactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AdviceContent;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.BodyInfo;
import com.galvevio.anycheckclient.beans.FatSubmitResult;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * 体脂肪测量建议界面
 * 
 */
public class AdviceTestFatActivity extends BaseActivity {
	private RelativeLayout titlebar;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;
	/**
	 * fatResult supplies the verdict, time and the id sent for advice; bodyInfo supplies the
	 * numbers displayed.
	 */
	private FatSubmitResult fatResult;
	private BodyInfo bodyInfo;
	private TextView bmiTv;
	private TextView statusTv;
	private TextView timeTv;
	private TextView weightTv;
	private TextView fatTv;
	private TextView calTv;
	private TextView waterTv;
	private TextView adviceTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advice_fat);

		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("体脂肪测量");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);

		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdviceTestFatActivity.this.finish();
			}
		});

		btnTitlebar_confirm.setVisibility(View.GONE);

		this.fatResult = (FatSubmitResult)this.getIntent().getSerializableExtra("commitResult");
		this.bodyInfo = (BodyInfo)this.getIntent().getSerializableExtra("measureResult");
		// If either extra is missing, the screen keeps only its title bar: the content views stay
		// unbound and no request is sent.
		if( this.fatResult==null || this.bodyInfo==null ){
			return;
		}
		initView();
		loadAdvice();
	}

	private void initView(){

		statusTv = (TextView)findViewById(R.id.tv_advice_fat_status);
		timeTv =  (TextView)findViewById(R.id.tv_advice_fat_time);
		weightTv =  (TextView)findViewById(R.id.tv_advice_fat_weight);
		bmiTv =  (TextView)findViewById(R.id.tv_advice_fat_bmi);
		fatTv =  (TextView)findViewById(R.id.tv_advice_fat_fat);
		calTv =  (TextView)findViewById(R.id.tv_advice_fat_cal);
		waterTv =  (TextView)findViewById(R.id.tv_advice_fat_water);
		adviceTv =  (TextView)findViewById(R.id.tv_advice_fat_advice);

		// result is the verdict text itself; level only decides its colour below.
		statusTv.setText(fatResult.result);
		// level maps to a colour: "low" is green, "medium" is yellow, and any other value is red;
		// a null level throws here.
		if( fatResult.level.equals("low")){
			statusTv.setTextColor(Color.GREEN);
		}else if( fatResult.level.equals("medium")){
			statusTv.setTextColor(Color.YELLOW);
		}else{
			statusTv.setTextColor(Color.RED);
		}
		timeTv.setText("测量时间："+fatResult.createTime);

		// Body values are set exactly as received, with no label or unit added by this code.
		weightTv.setText(this.bodyInfo.mWeight);
		bmiTv.setText(this.bodyInfo.mBmi);
		fatTv.setText(this.bodyInfo.mFat);
		calTv.setText(this.bodyInfo.mCalorie);
		waterTv.setText(this.bodyInfo.mWater);
	}

	private void loadAdvice() {
		// The dialog opened here is closed first thing in both callbacks, so it is hidden
		// whichever way the request ends.
		showMyDialog(true, 0);
		String url = "https://health-server.example//rest/data/record/request/advice";
		RequestParams rp = new RequestParams();
		rp.add("dataId", this.fatResult.id);
		rp.add("dataCode", "zhifangmeifu");

		// Logs the outgoing parameters under tag "params"; the raw reply is logged separately in
		// onSuccess.
		Log.i("params", "params:"+ rp.toString());
		RequstClient2.post(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				showMyDialog(false, 0);
				String JSONStr = new String(responseBody);
				Gson gson = new Gson();
				Type type = new TypeToken<AllResult<List<AdviceContent>>>() {
				}.getType();
				AllResult<List<AdviceContent>> allResult = gson.fromJson(
						JSONStr, type);
				Log.i("AdviceTestFatActivity", "response:" + JSONStr);

				if (allResult.result) {					
					StringBuilder sb = new StringBuilder();
					// Each entry becomes type, content and a blank line: entries (A, x) and (B, y)
					// give "A\nx\n\nB\ny\n\n".
					for (AdviceContent advice : allResult.data) {
						sb.append(advice.type + "\n" + advice.content + "\n\n");
					}
					adviceTv.setText(sb.toString());
				} else {
					// A reply with result false replaces the advice text with a failure notice and
					// also toasts the server's msg.
					adviceTv.setText("获取建议失败");
					Toast.makeText(getApplicationContext(), allResult.msg,
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or server errors close the dialog and toast a generic message asking the
				// user to check the network.
				showMyDialog(false, 0);
				Toast.makeText(getApplicationContext(), "获取建议失败，请检查网络或者服务器出错",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Overrides BaseActivity's onClick; nothing in this class registers the activity as a
	 * listener, and the body does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
