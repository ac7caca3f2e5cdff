/*
 * Takes a hand-typed blood-sugar value together with its timing category and posts it as JSON to
 * the record-collection endpoint. initView wires the back arrow, a read-only time field that opens
 * showDialog, three category tabs and the submit button, all routed to onClick. Tapping a tab sets
 * whichtype and calls setbg to highlight that tab. Submitting validates the number and fills a
 * SubmitXuetangObj, including a sugarType string derived from whichtype, then posts it. A true
 * result flag in the reply opens AdviceTestXuetangActivity with the returned data and closes this
 * screen.
 */
package com.galvevio.anycheckclient.testactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.galvevio.anycheckclient.beans.SubmitXuetangObj;
import com.galvevio.anycheckclient.beans.XuetangSubmitResult;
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

public class ManualTestXuetangActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	protected TextView editText_date;
	private EditText editinput;
	private Button SubmiButton;
	//1 随机  2 空腹  3 餐后两小时
	private int whichtype = 2;
	/**
	 * The tabs in screen order are: select1 for fasting, select2 for two hours after a meal,
	 * select3 for random. This order differs from the whichtype codes above.
	 */
	protected TextView tvL_select1;
	protected TextView tvL_select2;
	protected TextView tvL_select3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, since Android refuses window
		// features once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manualxuetangtest);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("血糖测量");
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
		
		editText_date=(TextView) findViewById(R.id.editText_date);
		// TYPE_NULL keeps the keyboard closed, so the time text starts at now and changes only
		// through the picker.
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
		// All three tabs share this activity's onClick with the submit button. whichtype already
		// defaults to 2, so submitting without touching a tab sends fasting.
		tvL_select1 = (TextView) this.findViewById(R.id.tvL_select1);
		tvL_select2 = (TextView) this.findViewById(R.id.tvL_select2);
		tvL_select3 = (TextView) this.findViewById(R.id.tvL_select3);
		tvL_select1.setOnClickListener(this);
		tvL_select2.setOnClickListener(this);
		tvL_select3.setOnClickListener(this);
	}
	
	 /**
	  * Opens the picker at the current time and copies an accepted moment into editText_date. That
	  * text becomes createTime on submit.
	  */
	 public void showDialog() {
			DateTimePickerDialog dialog = new DateTimePickerDialog(this,
					System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog,
						long date) {
					// Only moments strictly before now are accepted. A pick at or after the
					// current millisecond keeps the old text and shows a toast.
					if(System.currentTimeMillis()>date){
					editText_date.setText(getStringDate(date));}else{
						Toast.makeText(ManualTestXuetangActivity.this, "时间不能填写未来时间", Toast.LENGTH_SHORT).show();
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

	/**
	 * @param which  选中的标签 1 空腹  2 餐后 3 随机
	 */
	void setbg(int which){
		// Takes a tab position, not a whichtype code. The chosen tab gets the xuetangtabselect
		// drawable and the other two turn transparent. Any value outside 1 to 3 changes nothing.
		switch (which) {
		case 1:
			tvL_select1.setBackgroundResource(R.drawable.xuetangtabselect);
			tvL_select2.setBackgroundColor(Color.TRANSPARENT);
			tvL_select3.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			tvL_select2.setBackgroundResource(R.drawable.xuetangtabselect);
			tvL_select1.setBackgroundColor(Color.TRANSPARENT);
			tvL_select3.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 3:
			tvL_select3.setBackgroundResource(R.drawable.xuetangtabselect);
			tvL_select1.setBackgroundColor(Color.TRANSPARENT);
			tvL_select2.setBackgroundColor(Color.TRANSPARENT);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvL_select1://选择空腹血糖
			// Tab position and type code differ: tab 1 stores whichtype 2 (fasting), tab 2 stores
			// 3 (hour2), tab 3 stores 1 (random). setbg always receives the tab position.
			whichtype=2;
			ManualTestXuetangActivity.this.setbg(1);
			break;
		case R.id.tvL_select2://选择餐后血糖
			whichtype=3;
			ManualTestXuetangActivity.this.setbg(2);
			break;
		case R.id.tvL_select3://选择随机血糖
			whichtype=1;
			ManualTestXuetangActivity.this.setbg(3);
			break;
		case R.id.submibutton:
			//提交血糖

			if(editinput.getText().toString().equals("")){
				Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			float tempcode=0;
			try {
				// Text such as " " passes the empty check but fails parseFloat once trimmed, so it
				// lands in the catch.
				tempcode=Float.parseFloat(editinput.getText().toString());
			} catch (NumberFormatException e) {
				// unparsable input falls outside the valid range
				tempcode=-1;
			}
			// Accepted values run from 0 to 50 inclusive. For example, 5.6 passes, while 50.5 and
			// the -1 from a failed parse are refused before anything is sent.
			if(tempcode>50||tempcode<0){
				Toast.makeText(this, "可输入的血糖值为0~50", Toast.LENGTH_SHORT).show();
				break;
			}
			// This call with true is matched by showMyDialog(false, 0) in both callbacks.
			showMyDialog(true, 0);
			SubmitXuetangObj obj=new SubmitXuetangObj();
			obj.setPatientId(anycheckclientApplication.getInstance().accountId);
			obj.setDataCode("xuetang");
			obj.getDataRecord().setCreateTime(editText_date.getText().toString());
			obj.getDataRecord().setSource("app");
			//test  type
			obj.getDataRecord().setTest("手动");
			// The text is parsed again; having passed the range check, it yields the same value as
			// tempcode.
			obj.getDataRecord().setSugar(Float.parseFloat(editinput.getText().toString()));
			// whichtype maps to the server's sugarType: 1 gives random, 2 gives fasting and 3
			// gives hour2. Only the tab handlers and the default of 2 ever set whichtype, so one
			// of these branches runs.
			if(whichtype==1){
				obj.getDataRecord().setSugarType("random");
			}else if(whichtype==2){
				obj.getDataRecord().setSugarType("fasting");
			}else if(whichtype==3){
				obj.getDataRecord().setSugarType("hour2");
			}
			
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
							 TypeToken<AllResult<XuetangSubmitResult>>() {
					   }.getType();
					   // The body is decoded as AllResult<XuetangSubmitResult>. Its result flag
					   // picks the branch, data goes to the advice screen, and msg is shown on
					   // refusal.
					   AllResult<XuetangSubmitResult> resultObj = gson.fromJson(new String(responseBody) , type);
					     if(resultObj.result){
					    	//提交成功 显示测量建议
					    	Intent intent=new	Intent();
							Bundle bundle=new Bundle();
						    // The advice screen gets the payload under resultobj and the string
						    // yes under manual. finish() then removes this form from the back
						    // stack.
						    bundle.putSerializable("resultobj", resultObj.data);
						    intent.putExtras(bundle);
						    intent.putExtra("manual","yes");
						    intent.setClass(ManualTestXuetangActivity.this,
								AdviceTestXuetangActivity.class);
						   ManualTestXuetangActivity.this.startActivity(intent);
						   finish();
					   }else{
						//提交失败
						   Toast.makeText(ManualTestXuetangActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
					   }
					 }
				 @Override
				 public void onFailure(int statusCode, Header[] headers,
							 byte[] responseBody, Throwable error) {
						 // On failure, the only effect is this closing showMyDialog call; no
						 // message is shown to the user.
						 showMyDialog(false, 0);
					 }
			 });
			break;
		default:
			break;
		}
		
	}
}
