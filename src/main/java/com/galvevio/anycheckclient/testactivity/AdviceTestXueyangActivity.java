/*
 * Shows one submitted blood-oxygen result that an earlier screen passes in the "resultobj" extra:
 * the measurement time, the oxygen percentage, the pulse, a verdict coloured green or red, and a
 * reference range. The judge field decides where the verdict comes from. For "auto" it shows the
 * server result and the min/max oxygen, then fetches advice with getadvice. For "doctor" it shows
 * the doctor's result and the comma-separated standard, and hides the advice views. The history
 * button replaces this page with the history list for this sign.
 */
package com.galvevio.anycheckclient.testactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AdviceContent;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.XueyangSubmitResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.mainactivity.historySignParamActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class AdviceTestXueyangActivity extends BaseActivity implements View.OnClickListener {
	private Button checkhistoryButton;
	/**
	 * Filled from the intent in initView before anything else reads it; getadvice needs its id, so
	 * it must be loaded first.
	 */
	protected XueyangSubmitResult resultObj;

	protected TextView resultadvicetiwen,resultvaluetiwen,resulttiwentime,tiwenadvices,tiwenvalue,tiwenadviceTV,tiwenvalue2,hand;

	protected TextView resulttiwenRange;

	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advicexueyangtest);
		initView();

		// Any non-null "manual" extra reveals the hand label, whatever its value; the manual BMI
		// screen, for example, sends "yes" to its own advice page.
		String manual=getIntent().getStringExtra("manual");
		if(manual!=null){
			hand.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the measurement id with data code "xueyang" and fills tiwenadvices with the advice
	 * returned. initView calls it only for auto-judged results, after resultObj has been read.
	 */
	void getadvice(){
		RequestParams params = new RequestParams();
		params.add("dataId", resultObj.getId() );
		params.add("dataCode", "xueyang");

		RequstClient2.post(AnyCheckClientConfig.GETADVICE, params, new AsyncHttpResponseHandler()  {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson=new Gson();
				showMyDialog(false);
				Type classType =new  TypeToken<AllResult<List<AdviceContent>>>() {
				}.getType();
				// This local resultObj shadows the field: it holds the advice response, not the
				// measurement.
				AllResult<List<AdviceContent>> resultObj=gson.fromJson(new String(responseBody), classType);
				if(resultObj.result){

					List<AdviceContent> advicearray=resultObj.data;

					// Each entry adds its type and its content, each followed by a newline, so two
					// entries give four lines; an empty list leaves the view with empty text.
					StringBuffer buffer=new StringBuffer();
					for (int i = 0; i <advicearray.size(); i++) {
						buffer.append(advicearray.get(i).getType()+"\n"+advicearray.get(i).getContent()+"\n");
					}

					tiwenadvices.setText(buffer.toString());
					// ScrollingMovementMethod lets long advice scroll inside the TextView instead
					// of being cut off.
					tiwenadvices.setMovementMethod(new ScrollingMovementMethod());
				}else{
					Toast.makeText(AdviceTestXueyangActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[]headers,byte[] responseBody, Throwable error)  {
				// On a network failure the advice view keeps its layout text and no message is
				// shown.
				showMyDialog(false);
			}
		});

	}

	private void initView() {

		titlebar = (RelativeLayout)findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView)titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("血氧测量");
		ivTitlebar_back = (ImageView)titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button)titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTitlebar_confirm.setVisibility(View.GONE);
		checkhistoryButton = (Button) findViewById(R.id.checkhistory);
		checkhistoryButton.setOnClickListener(this);
		resultadvicetiwen=(TextView)findViewById(R.id.resultadvicetiwen);
		resultvaluetiwen=(TextView)findViewById(R.id.resultvaluetiwen);
		resulttiwentime=(TextView)findViewById(R.id.resulttiwentime);
		tiwenvalue=(TextView)findViewById(R.id.tiwenvalue);
		tiwenvalue2=(TextView)findViewById(R.id.tiwenvalue2);
		tiwenadvices=(TextView)findViewById(R.id.tiwenadvices);
		tiwenadviceTV=(TextView)findViewById(R.id.tiwenadviceTV);
		hand=(TextView)findViewById(R.id.hand);
		resultObj=(XueyangSubmitResult)this.getIntent().getSerializableExtra("resultobj");
		resulttiwentime.setText("测量时间："+resultObj.getCreateTime());
		tiwenvalue.setText("血氧："+resultObj.getOxygen()+" %");
		tiwenvalue2.setText("脉率："+resultObj.getPulse()+" bpm");

		resulttiwenRange=(TextView) findViewById(R.id.resulttiwenRange);

		if(resultObj.getJudge().equals("auto")){
			resultadvicetiwen.setText("根据世界卫生组织标准本次检测结果为：");
			resultvaluetiwen.setText(resultObj.getResult());
			// Auto range example: min 95 and max 100 give {参考值：95≤血氧≤100%}.
			resulttiwenRange.setText("{参考值："+resultObj.getMinOxygen()+"≤血氧≤"+resultObj.getMaxOxygen()+"%}");
			getadvice();
		}else if(resultObj.getJudge().equals("doctor")){
			resultadvicetiwen.setText("根据医生设定，本次检测结果为：");
			resultvaluetiwen.setText(resultObj.getSafeResult());
			// standard holds "min,max": "90,100" splits into 90 and 100 and shows {参考值：90≤血氧≤100},
			// without the percent sign used in the auto branch.
			String[] standard=resultObj.getStandard().split(",");
			resulttiwenRange.setText("{参考值："+standard[0]+"≤血氧≤"+standard[1]+"}");
			tiwenadvices.setVisibility(View.GONE);
			tiwenadviceTV.setVisibility(View.GONE);
		}
		// Colour follows the same judge split. Doctor verdicts are green only when the text equals
		// 正常. Other judges are green only when level is "low". Everything else is red.
		if(resultObj.getJudge().equals("doctor")){
			if(resultObj.getSafeResult().equals("正常")){
				resultvaluetiwen.setTextColor(Color.parseColor("#00cc00"));
			}else{
				resultvaluetiwen.setTextColor(Color.parseColor("#cc0000"));
			}
		}else{
			if(resultObj.getLevel().equals("low")){
				resultvaluetiwen.setTextColor(Color.parseColor("#00cc00"));
			}else{
				resultvaluetiwen.setTextColor(Color.parseColor("#cc0000"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
		// Opens the history list with which set to 血氧 and closes this page, so pressing back does
		// not return here.
		case R.id.checkhistory:
			intent.putExtra("which","血氧");
			intent.setClass(this, historySignParamActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
	}
}
