/*
 * Lets the logged-in patient change their password. The modify button runs a chain of local checks
 * on the three fields. These include comparing the old password with the "pass" value saved
 * through PreferenceUtil. It then posts patientId, the old password and the new password through
 * RequstClient2 while the progress dialog is shown. On a successful result the stored "pass" is
 * replaced by the new password and the screen closes; otherwise the server's msg is shown.
 */
package com.galvevio.anycheckclient.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private TextView modify;
	private TextView tishi;
	private EditText oldpwd;
	private EditText newpwd;
	private EditText okpwd;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_modifypwd);

		initTitlebar();
		initview();

	}

	/**
	 * Only the modify view gets this activity as its click listener, so onClick handles that
	 * single id.
	 */
	private void initview() {
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		okpwd = (EditText) findViewById(R.id.okpwd);
		tishi = (TextView) findViewById(R.id.tishi);
		modify = (TextView) findViewById(R.id.modify);
		modify.setOnClickListener(this);
	}

	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("修改密码");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify:
			// Checks run in order and return at the first failure with its own toast, so the user
			// sees one problem at a time and no request is sent until all pass.
			if (oldpwd.getText().toString().equals("")) {
				toast("旧密码不能为空");
				return;
			}
			// The old password is checked locally against the saved "pass" preference. Its default
			// is the empty string, and the empty-field check above means nothing typed can match
			// it when no password is stored.
			if (!oldpwd
					.getText()
					.toString()
					.equals(PreferenceUtil.getInstance(this).getPreference("pass", ""))) {
				toast("旧密码不正确");
				return;
			}
			if (newpwd.getText().toString().equals("")) {
				toast("新密码不能为空");
				return;
			}
			// String.length counts characters, so "12345" is rejected and "123456" passes.
			if (newpwd.getText().toString().length() < 6) {
				toast("新密码长度为6-20");
				return;
			}
			if (okpwd.getText().toString().equals("")) {
				toast("新密码不能为空");
				return;
			}
			// The confirmation field gets the same two checks; after the equality check below,
			// newpwd and okpwd hold the same text.
			if (okpwd.getText().toString().length() < 6) {
				toast("新密码长度为6-20");
				return;
			}
			if (!newpwd.getText().toString().equals(okpwd.getText().toString())) {
				toast("两次输入的密码不一致");
				return;
			}
			showMyDialog(true);
			String url = "https://service.example//rest/app/org/personal/patient/modifyPwd";
			RequestParams params = new RequestParams();
			params.add("patientId", anycheckclientApplication.getInstance().accountId);
			// The stored value is sent rather than the field text; the two are equal here because
			// of the earlier comparison.
			params.add("oldPassword", PreferenceUtil.getInstance(this).getPreference("pass", ""));
			params.add("newPassword", okpwd.getText().toString());
			RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Gson gson = new Gson();
					showMyDialog(false);
					// The anonymous TypeToken subclass keeps the generic argument, so Gson can
					// fill data as LoginResult; only result and msg are read here.
					java.lang.reflect.Type classType = new TypeToken<AllResult<LoginResult>>() {
					}.getType();
					AllResult<LoginResult> resultObj = gson.fromJson(new String(responseBody), classType);
					if (resultObj.result) {
						// The stored password changes only after the server reports success, so
						// the next local old-password check compares against the new one.
						PreferenceUtil.getInstance(ModifyPasswordActivity.this).setPreference("pass", okpwd.getText().toString());
						toast("修改密码成功");
						finish();
					} else {
						Toast.makeText(ModifyPasswordActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showMyDialog(false);

				}

			});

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
