/*
 * Lets a patient reset a forgotten password from one of two pages in a swipeable pager. One page
 * sends an SMS code to a phone number; the other checks a patient number against an ID-card
 * number. Both paths end in the same modifyPwd request with an empty old password, posted through
 * RequstClient2 and parsed by Gson into AllResult wrappers. The phone path depends on call order:
 * the SMS request must succeed first, because it fills smsCode and patientId, which the reset step
 * compares against and sends. The tab labels and the pager stay in step through the two listener
 * classes, and TimeCount locks the code button for 60 seconds after each code is sent.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.SignParamPagerAdapter;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.GetSMSResult;
import com.galvevio.anycheckclient.beans.LoginResult;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.EditTextClearView;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 修改用户密码主页面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	//title栏按钮
	private TextView txtTab1,txtTab2;
	//验证码
	private TextView getverifyCode;
	/**
	 * Clickable reset buttons: register_login on the phone page and register_login1 on the ID
	 * page, both routed to onClick.
	 */
	private LinearLayout register_login,register_login1;
	private boolean isRememberMe = true;
	/**
	 * Unsuffixed fields belong to the phone page and 1-suffixed ones to the ID page; on the ID
	 * page mAccounts1 holds the patient number and mVerifyCode1 the ID-card number, as the request
	 * parameters in onClick show.
	 */
	private EditTextClearView mAccounts,mAccounts1,mVerifyCode,mVerifyCode1;    //帐户  验证码
	private EditTextClearView mNewPWD,mNewPWD1;				//新密码
	private EditTextClearView mConfirmPWD,mConfirmPWD1;		//确认密码
	
	private ViewPager mPager;
	
	private List<View> listViews;
	private int offset = 0;
	/**
	 * Index of the last selected page, read by onPageSelected to pick where a tab animation
	 * starts.
	 */
	private int currIndex = 0;
	private int bmpW;
	/**
	 * Created once in onCreate and restarted on every successful SMS reply.
	 */
	private TimeCount time;
	/** 等待提示框 */
	protected AlertDialog mDialog;
	/**	获取到的验证码	 */
	private String smsCode = "";
	/**	获取到的病人ID	 */
	private String patientId = "";
	/**
	 * Patient id returned by the ID-card check, sent as patientId in the reset that follows it.
	 */
	private String idCardPatientId = "";
	
	public Map<String, String> map;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpwd1);
		init();
		// 60000 ms total with 1000 ms ticks, so the code button counts down about sixty one-second
		// steps.
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
		initTableView();
		initViewPager();
	}

	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}	
	
	 /**
	  * Sets up the shared title bar: fixed title text, a visible back arrow that finishes the
	  * screen, and a hidden confirm button.
	  */
	 void init() {
			titlebar=(RelativeLayout)findViewById(R.id.titlebar);
			tvTitlebar_title=(TextView)titlebar.findViewById(R.id.tvTitlebar_title);
			tvTitlebar_title.setText("忘记密码");
			ivTitlebar_back=(ImageView)titlebar.findViewById(R.id.ivTitlebar_back);
			btnTitlebar_confirm=(Button)titlebar.findViewById(R.id.btnTitlebar_confirm);
			ivTitlebar_back.setVisibility(View.VISIBLE);
			ivTitlebar_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnTitlebar_confirm.setVisibility(View.GONE);
	 }
	 
	 /**
	  * 获取title 按钮控件
	  */
	private void initTableView() {
		txtTab1 = (TextView) findViewById(R.id.txt_tab1);
		txtTab2 = (TextView) findViewById(R.id.txt_tab2);
		// Tab indexes 0 and 1 match the order pages are added to listViews in initViewPager.
		txtTab1.setOnClickListener(new TableOnClickListener(0));
		txtTab2.setOnClickListener(new TableOnClickListener(1));
	}
	/**
	 * 
	 * Method: initViewPager <BR>
	 * Description: 初始化ViewPager <BR>
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.v_table_pager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		//账户
		View pageOne = mInflater.inflate(R.layout.activity_forgetpwd, null);
		mAccounts = (EditTextClearView) pageOne.findViewById(R.id.accounts);
		mVerifyCode = (EditTextClearView) pageOne.findViewById(R.id.verifyCode);
		getverifyCode = (TextView) pageOne.findViewById(R.id.getverifyCode);
		mNewPWD = (EditTextClearView) pageOne.findViewById(R.id.newpassword);
		mConfirmPWD = (EditTextClearView) pageOne.findViewById(R.id.confirmpassword);
		register_login = (LinearLayout) pageOne.findViewById(R.id.register_login);
		getverifyCode.setOnClickListener(this);
		register_login.setOnClickListener(this);
		//身份证号码
		View pageTwo = mInflater.inflate(R.layout.activity_forgetpwd2, null);
		mAccounts1 = (EditTextClearView) pageTwo.findViewById(R.id.accounts1);
		mVerifyCode1 = (EditTextClearView) pageTwo.findViewById(R.id.verifyCode1);
		mNewPWD1 = (EditTextClearView) pageTwo.findViewById(R.id.newpassword1);
		mConfirmPWD1 = (EditTextClearView) pageTwo.findViewById(R.id.confirmpassword1);
		register_login1 = (LinearLayout) pageTwo.findViewById(R.id.register_login1);
		register_login1.setOnClickListener(this);

		// Add order fixes page indexes: 0 is the phone page and 1 the ID page, as onPageSelected's
		// cases assume.
		listViews.add(pageOne);
		listViews.add(pageTwo);
		mPager.setAdapter(new SignParamPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		// Tab colours and backgrounds change only through this listener, when the selected page
		// changes.
		mPager.setOnPageChangeListener(new TableOnPageChangeListener());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.getverifyCode:
			// Only emptiness is checked; any other text is sent as the phone number.
			if(mAccounts.getText().toString().equals("")){
				toast("请输入手机号码");
			}else{
				// The waiting dialog is hidden again in both callbacks.
				showMyDialog(true);
				String smsUrl = "https://server.example//rest/app/org/personal/patient/smscode";
				RequestParams params = new RequestParams();
				params.add("phone", mAccounts.getText().toString());
				RequstClient2.post(smsUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Gson gson = new Gson();
						showMyDialog(false);
						Type classType = new TypeToken<AllResult<GetSMSResult>>() {}.getType();  //生成泛型类型
						AllResult<GetSMSResult> resultObj = gson.fromJson(new String(responseBody), classType);
						//成功获取了数据
						if(resultObj.result){
							smsCode = resultObj.data.getSmsCode();
							patientId = resultObj.data.getPatientId();
							// The countdown starts only after a successful reply, so a failed
							// request leaves the button clickable at once.
							time.start();
						}else{
							// Failure codes other than noRecord show no message.
							if(resultObj.code.equals("noRecord")){
								Toast.makeText(ForgetPwdActivity.this, "手机号码不存在", Toast.LENGTH_SHORT).show();
							}						
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable error) {
						Toast.makeText(ForgetPwdActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						showMyDialog(false);
					}
				});
			
			}
			
			
			break;
		//重置密码
		case R.id.register_login:
			// Checks run in order and the first one that fails shows its toast and stops; for
			// example a matching code with new password "abc12" (5 chars) stops at the length
			// check. Lengths are compared against a minimum of 6 only.
			if(mVerifyCode.getText().toString().equals("")){
				toast("请输入验证码");
			}else if(!mVerifyCode.getText().toString().equals(smsCode)){
				toast("请输入正确的验证码");
			}else if(mNewPWD.getText().toString().equals("")){
				toast("新密码不能为空");
			}else if(mNewPWD.getText().toString().length()<6){
				toast("新密码长度为6-20");
			}else if(mConfirmPWD.getText().toString().equals("")){
				toast("确认新密码不能为空");
			}else if(mConfirmPWD.getText().toString().length()<6){
				toast("确认新密码长度为6-20");
			}else if(!mNewPWD.getText().toString().equals(mConfirmPWD.getText().toString())){
				toast("两次输入的密码不一致");
			}else{
				//转菊花
				showMyDialog(true,"");
				String modifyPwdUrl = "https://server.example//rest/app/org/personal/patient/modifyPwd";
				RequestParams params = new RequestParams();
				// patientId comes from the SMS reply; the old password is sent empty on this
				// forgot-password path.
				params.add("patientId", patientId);
				params.add("oldPassword", "");
				params.add("newPassword", mNewPWD.getText().toString());
				RequstClient2.post(modifyPwdUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Gson gson = new Gson();
						showMyDialog(false);
						Type classType = new TypeToken<AllResult<LoginResult>>() {}.getType(); 
						AllResult<LoginResult> resultObj = gson.fromJson(new String(responseBody), classType);
						//成功获取了数据
						if(resultObj.result){
							toast("修改密码成功");
							finish();
						}else{
							// On a rejected reset the server's own msg text is shown.
							Toast.makeText(ForgetPwdActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable error) {
						// A network failure only hides the dialog; no message is shown.
						showMyDialog(false);
					}
				});
			
			}
			break;
		//身份证重置密码
		case R.id.register_login1:
			// Same first-failure-stops order as the phone page; the new password is never sent
			// before the ID-card check passes.
			if(mAccounts1.getText().toString().equals("")){
				toast("请输入ID号");
			}else if(mVerifyCode1.getText().toString().equals("")){
				toast("请输入身份证号码");
			}else if(mNewPWD1.getText().toString().equals("")){
				toast("新密码不能为空");
			}else if(mNewPWD1.getText().toString().length()<6){
				toast("新密码长度为6-20");
			}else if(mConfirmPWD1.getText().toString().equals("")){
				toast("确认新密码不能为空");
			}else if(mConfirmPWD1.getText().toString().length()<6){
				toast("确认新密码长度为6-20");
			}else if(!mNewPWD1.getText().toString().equals(mConfirmPWD1.getText().toString())){
				toast("新密码和旧密码不一致");
			}else{
				//转菊花
				showMyDialog(true,"");				
				String idCardCheckUrl = "https://server.example//rest/app/org/personal/patient/idcard/check";
				RequestParams params = new RequestParams();
				params.add("no", mAccounts1.getText().toString());
				params.add("idCard", mVerifyCode1.getText().toString());
				// Two chained requests: the ID-card check, then the reset posted from inside its
				// success callback, so the reset needs a successful check.
				RequstClient2.post(idCardCheckUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
						
						Gson gson = new Gson();
						showMyDialog(false);
						Type classType = new TypeToken<AllResult<GetSMSResult>>() {}.getType();  //生成泛型类型
						AllResult<GetSMSResult> resultObj = gson.fromJson(new String(responseBody), classType);
						//成功获取了数据
						if(resultObj.result){
							// Stored in the field and used straight away as patientId in the
							// nested reset.
							idCardPatientId = resultObj.data.getPatientId();
							
							//修改密码
							//转菊花
							showMyDialog(true,"");
							String modifyPwdUrl = "https://server.example//rest/app/org/personal/patient/modifyPwd";
							RequestParams params = new RequestParams();
							params.add("patientId", idCardPatientId);
							params.add("oldPassword", "");
							params.add("newPassword", mNewPWD1.getText().toString());
							RequstClient2.post(modifyPwdUrl, params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									Gson gson = new Gson();
									showMyDialog(false);
									Type classType = new TypeToken<AllResult<LoginResult>>() {}.getType(); 
									AllResult<LoginResult> resultObj = gson.fromJson(new String(responseBody), classType);
									//成功获取了数据
									if(resultObj.result){
										toast("修改密码成功");
										finish();
									}else{
										Toast.makeText(ForgetPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable error) {
									showMyDialog(false);
									Toast.makeText(ForgetPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
								}
							});						
						
						}else{
							// noRecord means no matching account; any other failure code is shown
							// as a wrong ID-card number.
							if(resultObj.code.equals("noRecord")){
								Toast.makeText(ForgetPwdActivity.this, "账号或者手机号不存在", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ForgetPwdActivity.this, "身份证号码错误", Toast.LENGTH_SHORT).show();
							}
									
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
						// A network failure of the check only hides the dialog.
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

	/**
	 * Moves the pager to a fixed page index; the page-change listener then restyles the tabs.
	 */
	public class TableOnClickListener implements View.OnClickListener {
		private int index = 0;
		public TableOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class TableOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is built, from offset and bmpW as they stand then; with
		 * offset 0 and bmpW left at its default 0, one and two are both 0.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				txtTab1.setTextColor(Color.parseColor("#00702D"));
				txtTab2.setTextColor(Color.parseColor("#878787"));
				txtTab1.setBackgroundResource(R.drawable.banner_selector);
				txtTab2.setBackgroundColor(Color.parseColor("#EAEAEA"));
				if(currIndex == 1){
					animation = new TranslateAnimation(one, 0, 0, 0);
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} 
				break;
			case 1:
				txtTab1.setTextColor(Color.parseColor("#878787"));
				txtTab2.setTextColor(Color.parseColor("#00702D"));
				txtTab1.setBackgroundColor(Color.parseColor("#EAEAEA"));
				txtTab2.setBackgroundResource(R.drawable.banner_selector);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} 
				break;
			
			}
			// Updated only after the animation is chosen, because the choice needs the previous
			// index.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
		}
	}
	/**
	 * 
	 * ClassName: TimeCount <BR>
	 * Description: 继承 CountDownTimer <BR>
	 */
	class TimeCount extends CountDownTimer{
        /**
         * Passes the total time and tick interval straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
        	// Runs once when the countdown ends; it restores a clickable retry label.
        	getverifyCode.setText("重新获取");
        	getverifyCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	// Runs on every tick; for example 45300 ms remaining shows "45s" (integer division),
        	// and the button stays unclickable.
        	getverifyCode.setClickable(false);
        	getverifyCode.setText(millisUntilFinished / 1000 +"s");
        }
    }
	
}
