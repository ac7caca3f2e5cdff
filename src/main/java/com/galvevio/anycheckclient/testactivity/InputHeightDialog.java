/*
 * Dialog that asks for a height and rejects an empty or non-positive value with a toast. It saves
 * the accepted text in the application singleton and in preferences under the account id plus
 * "_height", then notifies the optional callback and closes.
 */
package com.galvevio.anycheckclient.testactivity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.tools.PreferenceUtil;
import com.galvevio.manbingclient.anycheckclient.R;

/**
 * 输入身高对话框：身高存到 app.height 和 "<accountId>_height"（登录时读取）
 */
public class InputHeightDialog extends Dialog {

	private EditText inputHeight;
	private Button confirmButton;
	/**
	 * Optional; when it is null, confirming only saves and closes.
	 */
	private InputCallback inputCallback;

	public interface InputCallback {
		void onConfirm();
	}

	public InputHeightDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_inputheight);
		inputHeight = (EditText) findViewById(R.id.inputheight);
		confirmButton = (Button) findViewById(R.id.confirmheight);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is stored as typed, so " 170 " is saved as the string 170, not
				// as a number.
				String height = inputHeight.getText().toString().trim();
				if (height.equals("")) {
					Toast.makeText(getContext(), "身高不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (Double.valueOf(height) <= 0) {
					Toast.makeText(getContext(), "请输入正确的身高", Toast.LENGTH_SHORT).show();
					return;
				}
				// Saving happens before the callback, so onConfirm already sees the new height;
				// dismiss comes last.
				anycheckclientApplication.getInstance().height = height;
				PreferenceUtil.getInstance(getContext()).setPreference(
						anycheckclientApplication.getInstance().accountId + "_height", height);
				if (inputCallback != null) {
					inputCallback.onConfirm();
				}
				dismiss();
			}
		});
	}

	public void setInputCallback(InputCallback inputCallback) {
		this.inputCallback = inputCallback;
	}

}
