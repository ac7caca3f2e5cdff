/*
 * Shows one submitted xindian measurement that arrives as a serialized XindianSubmitResult in the
 * launching intent. onCreate removes the window title and inflates the layout. initView then binds
 * the title bar and result views and fills them from that object, after which onCreate hides both
 * advice views. getadvice can post the record id to the advice endpoint and write the returned
 * entries into tiwenadvices. The history button opens historySignParamActivity with a which extra
 * naming the measurement.
 */
package com.galvevio.anycheckclient.testactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AdviceContent;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.XindianSubmitResult;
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

public class AdviceTestXindianActivity extends BaseActivity implements View.OnClickListener {
	private EditText editinput;
	private Button checkhistoryButton;
	
	protected TextView resultvaluetiwen,resulttiwentime,tiwenadvices,editText_date,tiwenvalue,tiwenadviceTV;
	/**
	 * Assigned once in initView from the resultobj extra; getadvice reads its id, so it must be
	 * set before any advice request is sent.
	 */
	protected XindianSubmitResult resultObj;
	protected TextView resulttiwenRange;
	
 private RelativeLayout titlebar;
	  private TextView tvTitlebar_title;
	  private ImageView ivTitlebar_back;
	  private Button btnTitlebar_confirm;
 @Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// requestWindowFeature has to run before setContentView, because Android rejects window
	// features once content has been set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.advicexindiantest);
	// initView assigns the view fields, so the visibility calls below must come after it or they
	// would hit null views.
	initView();
	 Intent intent = getIntent();
		tiwenadvices.setVisibility(View.GONE);
		tiwenadviceTV.setVisibility(View.GONE);
	String manual=intent.getStringExtra("manual");

}
								
/**
 * Sends the record id as dataId with dataCode xindian and parses the reply as an AllResult
 * wrapping a list of AdviceContent; the type argument is not read.
 */
void getadvice( int type){
	String  url="https://health-service.example//rest/data/record/request/advice";

	RequestParams params = new RequestParams();
	params.add("dataId", resultObj.getId() );
	params.add("dataCode", "xindian");

	// AsyncHttpResponseHandler delivers these callbacks on the looper of the thread that created
	// it, so a call from the UI thread may update views directly.
	RequstClient2.post(url, params, new AsyncHttpResponseHandler()  {
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	    	Gson gson=new Gson();
	    	showMyDialog(false);
	        Type classType =new  TypeToken<AllResult<List<AdviceContent>>>() {
			}.getType();	    	
	    	AllResult<List<AdviceContent>> resultObj=gson.fromJson(new String(responseBody), classType);
	    	// When result is false, the server's msg is shown as a short toast and the advice text
	    	// is left untouched.
	    	if(resultObj.result){
	    		
	    		List<AdviceContent> advicearray=resultObj.data;
				
				StringBuffer buffer=new StringBuffer();
				// Each entry adds its type line, then its content line; entries (A, x) and (B, y)
				// give "A\nx\nB\ny\n".
				for (int i = 0; i <advicearray.size(); i++) {
					buffer.append(advicearray.get(i).getType()+"\n"+advicearray.get(i).getContent()+"\n");
				}
				
				tiwenadvices.setText(buffer.toString());
	    	}else{
	    		Toast.makeText(AdviceTestXindianActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
	    	}
	    }
	    @Override
	    public void onFailure(int statusCode, Header[]headers,byte[] responseBody, Throwable error)  {
	    	showMyDialog(false);
			}
	});

}

private void initView() {
	  
	  titlebar = (RelativeLayout)findViewById(R.id.titlebar);
	  // Title bar children are looked up inside titlebar rather than the whole layout.
	  tvTitlebar_title = (TextView)titlebar.findViewById(R.id.tvTitlebar_title);
	  tvTitlebar_title.setText("心电测量");
	  ivTitlebar_back = (ImageView)titlebar.findViewById(R.id.ivTitlebar_back);
	  btnTitlebar_confirm = (Button)titlebar.findViewById(R.id.btnTitlebar_confirm);
	   ivTitlebar_back.setVisibility(View.VISIBLE);  
	       ivTitlebar_back.setOnClickListener(new View.OnClickListener() {		
	        @Override
	        public void onClick(View v) {
		        finish();		
	        }
	      });
	   // Back is the only title action here: the confirm button is hidden and the back icon
	   // finishes the activity.
	   btnTitlebar_confirm.setVisibility(View.GONE);
	checkhistoryButton = (Button) findViewById(R.id.checkhistory);
	checkhistoryButton.setOnClickListener(this);
	
	 
	
	
	resultvaluetiwen=(TextView)findViewById(R.id.resultvaluetiwen);
	resulttiwentime=(TextView)findViewById(R.id.resulttiwentime);
	tiwenvalue=(TextView)findViewById(R.id.tiwenvalue);
	tiwenadvices=(TextView)findViewById(R.id.tiwenadvices);
	tiwenadviceTV=(TextView)findViewById(R.id.tiwenadviceTV);
	// The intent must carry the result under resultobj, because the next lines dereference it
	// without a check.
	resultObj=(XindianSubmitResult)this.getIntent().getSerializableExtra("resultobj");
	resulttiwentime.setText("测量时间："+resultObj.getCreateTime());
	tiwenvalue.setText("心率：     "+resultObj.getHeartRate()+"   bpm");
	resultvaluetiwen.setText(resultObj.getRemark());
	
}



@Override
public void onClick(View v) {
	Intent intent=new Intent();
	switch(v.getId()){
	// Unlike the other two screens, this one stays on the back stack after opening the history
	// list.
	case R.id.checkhistory:
	{
		intent.putExtra("which","心电");
		
		intent.setClass(this, historySignParamActivity.class);
		startActivity(intent);}
	break;
	
	}
	
}
}
