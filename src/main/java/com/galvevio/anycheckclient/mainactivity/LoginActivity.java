/*
 * Runs the login screen. On creation it restores the saved account name and, if the remember
 * preference is "yes", the saved password. A click on the login view checks both fields, stores or
 * blanks the credentials and posts them to the server through RequstClient2. On a true result it
 * copies the returned profile into the anycheckclientApplication singleton and opens MainActivity.
 * The remember checkbox, the isRememberMe field and the "auto_save_password" preference stay in
 * step through the checkbox listener, and onClick reads the field.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.LoginResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.anycheckclient.tools.StringUtils;
import com.galvevio.anycheckclient.views.EditTextClearView;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	protected AlertDialog mDialog;
	private EditTextClearView mAccounts;
	private EditTextClearView mPassword;
	private RelativeLayout login;
	private TextView mForgotPwd;
	private TextView mRegist;
	private CheckBox auto_save_password;
	/**
	 * Set only by the checkbox listener. CompoundButton fires that listener only when the checked
	 * state actually changes, so if the state restored in onCreate equals the layout's initial
	 * state, this keeps its default of true.
	 */
	private boolean isRememberMe = true;
	public Map<String, String> map;
	
	@Override
	public void onBackPressed()
	{
		// Finishes the screen before the default back handling, so it leaves the back stack either
		// way.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		 // Marks "islogin" as "true" each time this screen is created, before any login attempt.
		 PreferenceUtil.getInstance(this).setPreference("islogin", "true");
		auto_save_password = (CheckBox)findViewById(R.id.auto_save_password);
		auto_save_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Keeps the in-memory flag and the persisted preference together, so the next
				// onCreate restores the same checkbox state and decides whether to refill the
				// password.
				isRememberMe = isChecked;
				if(isChecked){
					auto_save_password.setButtonDrawable(R.drawable.checkbox_selected);
					PreferenceUtil.getInstance(LoginActivity.this).setPreference("auto_save_password", "yes");
				}else{
					auto_save_password.setButtonDrawable(R.drawable.checkbox_unselect);
					PreferenceUtil.getInstance(LoginActivity.this).setPreference("auto_save_password", "no");
				}
			}
		});
		
		mForgotPwd = (TextView) findViewById(R.id.forgot_pwd);
		mForgotPwd.setOnClickListener(this);
		
		mRegist = (TextView) findViewById(R.id.forgot_regist);
		mRegist.setOnClickListener(this);
		
		mAccounts = (EditTextClearView) findViewById(R.id.accounts);
		mPassword = (EditTextClearView) findViewById(R.id.password);
		login = (RelativeLayout) findViewById(R.id.login);
		login.setOnClickListener(this);
		
		// An empty string means no name was saved. The name is restored whatever the checkbox
		// state, with the cursor placed after its last character.
		String uNameString = PreferenceUtil.getInstance(this).getPreference("username","");
		if(!uNameString.equals("")){
			mAccounts.setText(uNameString);
			mAccounts.setSelection(uNameString.length());
		}
		// The stored password is put back only when the preference reads "yes"; a missing key
		// defaults to "no".
		if(PreferenceUtil.getInstance(this).getPreference("auto_save_password", "no").equals("yes")){
			auto_save_password.setChecked(true);
			auto_save_password.setButtonDrawable(R.drawable.checkbox_selected);
			mPassword.setText(PreferenceUtil.getInstance(this).getPreference("pass","") );
		}else{
			auto_save_password.setChecked(false);
			auto_save_password.setButtonDrawable(R.drawable.checkbox_unselect);
		}
		
		mAccounts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the account field also clears the password field, so a restored
				// password does not stay behind without its account.
				if(s.length() == 0)
				{
					mPassword.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.login:
			final String lname = mAccounts.getText().toString();
			final String lpassword = mPassword.getText().toString();
			// The account is checked before the password. Each break leaves the switch after the
			// toast, so no request is sent.
			if (StringUtils.isEmpty(lname))
			{
				Toast.makeText(this, "请输入手机号/邮箱！", Toast.LENGTH_SHORT).show();

				break;
			}
			if (StringUtils.isEmpty(lpassword))
			{
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();

				break;
			}
			// Credentials are written or blanked before the request goes out, so this happens even
			// when the login later fails.
			if(isRememberMe){
				PreferenceUtil.getInstance(LoginActivity.this).setPreference("username", mAccounts.getText().toString());
				PreferenceUtil.getInstance(LoginActivity.this).setPreference("pass", mPassword.getText().toString());
			}else{
				PreferenceUtil.getInstance(LoginActivity.this).setPreference("username", "");
				PreferenceUtil.getInstance(LoginActivity.this).setPreference("pass", "");
			}
			// The progress dialog stays up until the success or failure callback hides it.
			showMyDialog(true,"");
			String url = "https://health-portal.example//rest/app/org/personal/patient/login";
			RequestParams params = new RequestParams();
			// The server receives the account under the form field "no".
			params.add("no", lname);
			params.add("password", lpassword);
			RequstClient2.post(url, params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Gson gson = new Gson();
					showMyDialog(false,"");
					// A TypeToken carries the generic type AllResult<LoginResult> into Gson. The
					// body is decoded with the platform default charset.
					Type classType = new TypeToken<AllResult<LoginResult>>(){}.getType();
					AllResult<LoginResult> resultObj = gson.fromJson(new String(responseBody), classType);
					if (resultObj.result)
					{
						// On success the entered name and password are saved again whatever
						// isRememberMe holds, replacing any blanks written above.
						PreferenceUtil.getInstance(LoginActivity.this).setPreference("username", lname);
						PreferenceUtil.getInstance(LoginActivity.this).setPreference("pass", lpassword);
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						// Profile fields are copied into the application singleton so later
						// screens can read them without another request.
						anycheckclientApplication.getInstance().accountId = resultObj.data.getPatientId();
						anycheckclientApplication.getInstance().height = resultObj.data.getHeight();
						anycheckclientApplication.getInstance().sex = resultObj.data.getSex();
						anycheckclientApplication.getInstance().orgId = resultObj.data.getOrgId();
						anycheckclientApplication.getInstance().no = resultObj.data.getNo();
						anycheckclientApplication.getInstance().headImage = resultObj.data.getHeadImage();
						anycheckclientApplication.getInstance().sponsorType = resultObj.data.getSponsorType();
						anycheckclientApplication.getInstance().age = resultObj.data.getAge();
						anycheckclientApplication.getInstance().username = resultObj.data.getUsername();
						// isDead keeps its earlier value when the response leaves it null.
						if(resultObj.data.getIsDead() != null){
							anycheckclientApplication.getInstance().isDead = resultObj.data.getIsDead();
						}
						// With no height from the server, it falls back to a per-account
						// preference. For example, accountId 42 reads the key "42_height", and the
						// default is an empty string.
						if(TextUtils.isEmpty(anycheckclientApplication.getInstance().height)){
							
							anycheckclientApplication.getInstance().height = PreferenceUtil.getInstance(getApplicationContext()).getPreference(anycheckclientApplication.getInstance().accountId+"_height", "");
						}
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					}else{
						// The code "noRecord" gets a fixed account-not-found message. Any other
						// failure code shows the server's msg.
						if(resultObj.code.equals("noRecord")){
							Toast.makeText(LoginActivity.this, "账号或者手机号不存在",Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(LoginActivity.this,resultObj.msg ,Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Called for transport errors or a non-success HTTP status. The toast is shown
					// and the dialog is hidden, and the stored credentials stay as written above.
					Toast.makeText(LoginActivity.this, "登录失败，请检查网络或者服务器出错",Toast.LENGTH_SHORT).show();
					
					showMyDialog(false,"");
				}
			});
			break;
		case R.id.forgot_pwd:
			// The forgot-password and register links start their activities without finishing this
			// one, so going back returns here.
			Intent pwd = new Intent(this, ForgetPwdActivity.class);
			startActivity(pwd);
			break;
		case R.id.forgot_regist:
			Intent regist = new Intent(this, RegistActivity.class);
			startActivity(regist);
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
