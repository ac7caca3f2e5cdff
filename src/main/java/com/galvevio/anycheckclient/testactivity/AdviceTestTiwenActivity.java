/*
 * Displays one body-temperature measurement passed in as a serialized result, together with its
 * verdict and reference range. For automatically judged results it also shows advice fetched from
 * the server. onCreate sets the layout and calls initView, which writes time and temperature,
 * picks the verdict text by judge and colours it. On the "auto" path initView calls getadvice,
 * whose reply fills the advice view later. The history button replaces this screen with the
 * temperature history.
 */
package com.galvevio.anycheckclient.testactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AdviceContent;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.TiwenSubmitResult;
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

/**
 * View fields are bound once in initView; resultObj holds the received measurement and must be set
 * before getadvice sends its id.
 */
public class AdviceTestTiwenActivity extends BaseActivity implements OnClickListener {
    protected TextView tiwenvalue;
	protected TextView resultvaluetiwen;
    protected TextView resulttiwentime;
    protected TextView tiwenadvices;
    protected TextView editText_date;
    protected TextView resultadvicetiwen;
    protected TextView resulttiwenRange,tiwenadviceTV,hand;
    private Button checkhistoryButton;
    private EditText editinput;
    protected TiwenSubmitResult resultObj;
    
    private RelativeLayout titlebar;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;
    
    
    
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the window feature must happen before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advicetiwentest);
		initView();
		// Any non-null "manual" extra shows the hand label; it must follow initView, which is
		// where hand gets assigned.
		String manual = this.getIntent().getStringExtra("manual");
		if(manual!=null){
			hand.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	private void initView(){
		
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("体温测量");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);

		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdviceTestTiwenActivity.this.finish();
			}
		});

		btnTitlebar_confirm.setVisibility(View.GONE);
		
		
		checkhistoryButton = (Button) findViewById(R.id.checkhistory);
		checkhistoryButton.setOnClickListener(this);
		
		resultvaluetiwen=(TextView) findViewById(R.id.resultvaluetiwen);
		resulttiwentime=(TextView) findViewById(R.id.resulttiwentime);
		tiwenvalue=(TextView) findViewById(R.id.tiwenvalue);
		tiwenadvices=(TextView) findViewById(R.id.tiwenadvices);
		tiwenadviceTV=(TextView) findViewById(R.id.tiwenadviceTV);
		
		resultadvicetiwen=(TextView) findViewById(R.id.resultadvicetiwen);
		
		hand=(TextView) findViewById(R.id.hand);
		
		  Intent objintent = getIntent();
		  
		  // The caller must pass this extra, since every following line dereferences resultObj.
		  resultObj=(TiwenSubmitResult) objintent.getSerializableExtra("resultobj");
		  
		  resulttiwentime.setText("测量时间："+resultObj.getCreateTime());
		  
		  tiwenvalue.setText("体温：     "+resultObj.getTempValue()+"   ℃");
		  
		  resulttiwenRange=(TextView) findViewById(R.id.resulttiwenRange);
		  
		  // judge decides the verdict source: "auto" shows the server result and requests advice,
		  // while "doctor" shows safeResult and hides the advice views. In the doctor case the
		  // resultadvicetiwen heading keeps its layout text.
		  if(resultObj.getJudge().equals("auto")){
			   resultadvicetiwen.setText("根据世界卫生组织标准本次检测结果为：");
			   resultvaluetiwen.setText(resultObj.getResult());
			   // Both bounds get ℃ appended: minTemp 36 and maxTemp 37.3 show {参考值：36℃≤体温≤37.3℃}.
			   resulttiwenRange.setText("{参考值：" +resultObj.getMinTemp()+ "℃≤体温≤" +resultObj.getMaxTemp()+ "℃}");
			   
			   getadvice(1);
		  }else if(resultObj.getJudge().equals("doctor")){
			   resultvaluetiwen.setText(resultObj.getSafeResult());
			   // standard is read as "low,high": "36,37.3" shows 36≤体温≤37.3 without ℃, and a
			   // standard with no comma makes standard[1] throw.
			   String standard[]=resultObj.getStandard().split(",");
			   resulttiwenRange.setText("{参考值：" +standard[0]+ "≤体温≤" +standard[1]+ "}");
			   tiwenadvices.setVisibility(View.GONE);
			   tiwenadviceTV.setVisibility(View.GONE);
		  }
		  // For doctor, green only when safeResult is 正常 (normal); for any other judge, green only
		  // when level is "low"; otherwise red.
		  if(resultObj.getJudge().equals("doctor")){
			  if(resultObj.getSafeResult().equals("正常")){
				  resultvaluetiwen.setTextColor(Color.parseColor("#00cc00"));
			  }else{
				  resultvaluetiwen.setTextColor(Color.parseColor("#cc0000"));
			  }
		  }else{
			  if(resultObj.getLevel().equals("low")){
				  //体温值正常。
				  resultvaluetiwen.setTextColor(Color.parseColor("#00cc00"));
			  }else{
				  //您的体温值异常。
				  resultvaluetiwen.setTextColor(Color.parseColor("#cc0000"));
			  }
		  }
		  


	}

	
	
	/**
	 * Posts the record id with data code "tiwen"; the handler runs after initView has returned,
	 * once the server answers.
	 */
	void getadvice(int i){
    	 String Url = "https://health-server.example//rest/data/record/request/advice";		
    	 RequestParams params =new RequestParams();
    	 params.add("dataId", resultObj.getId());
    	 params.add("dataCode", "tiwen");
 		RequstClient2.post(Url, params,  new AsyncHttpResponseHandler(){
 			@Override
 			public void onSuccess(int statusCode, Header[] headers,
 					byte[] responseBody) {
 				Gson gson = new Gson(); 
 				showMyDialog(false);
 				// The TypeToken subclass preserves AllResult<List<AdviceContent>> so Gson can
 				// deserialize the nested list.
 				Type type = new TypeToken<AllResult<List<AdviceContent>>>(){}.getType();
 				
 				// The local resultObj shadows the TiwenSubmitResult field for the rest of this
 				// callback.
 				AllResult<List<AdviceContent>> resultObj = gson.fromJson(new String(responseBody), type);
 				if(resultObj.result){
 					List<AdviceContent> advicearray = resultObj.data;
 					StringBuffer adviceBuffer = new StringBuffer();
 					// Each advice adds a type line and a content line; an empty data list sets
 					// empty text.
 					for(int i=0;i<advicearray.size();i++){
 						adviceBuffer.append(advicearray.get(i).getType()+"\n");
 						adviceBuffer.append(advicearray.get(i).getContent()+"\n");
 					}
 					tiwenadvices.setText(adviceBuffer.toString());
 					// Makes the advice view scrollable for text longer than the view.
 					tiwenadvices.setMovementMethod(new ScrollingMovementMethod());
 				}else{
 					Toast.makeText(AdviceTestTiwenActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
 				}
 			}
 			
 			@Override
 			public void onFailure(int statusCode, Header[] headers,
 					byte[] responseBody, Throwable error) {
 				// A failed request only calls showMyDialog(false); no message is shown and the
 				// advice view is unchanged.
 				showMyDialog(false);
 				
 			}
 		});
     }
	
	
	



	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
		case R.id.checkhistory:
			 Intent intent = new Intent();
		       // The history screen receives which as "体温", then this activity finishes so back
		       // does not return to it.
		       intent.putExtra("which", "体温");
		        intent.setClass(this, historySignParamActivity.class);
		        startActivity(intent);
		        this.finish();
			break;

		default:
			break;
		}
	}
	
	
}
