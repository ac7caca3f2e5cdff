package com.galvevio.anycheckclient.mainactivity;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.manbingclient.anycheckclient.R;

/**
 * 界面基类：加载对话框、提示
 */
public class BaseActivity extends Activity implements View.OnClickListener
{

	/**
	 * TAG is set per instance from the runtime class, so each subclass logs under its own simple
	 * name.
	 */
	protected String TAG = getClass().getSimpleName();

	private Dialog loadingDialog = null;

	/**
	 * Shows a loading dialog with no tip text, or dismisses the current one when isShow is false.
	 */
	public void showMyDialog(boolean isShow)
	{
		showMyDialog(isShow, "");
	}

	public void showMyDialog(boolean isShow, int resId)
	{
		// A resId of 0 means no tip text. Any other id is looked up as a string resource.
		showMyDialog(isShow, resId == 0 ? "" : getString(resId));
	}

	public void showMyDialog(boolean isShow, String tipString)
	{

		if (isShow)
		{
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_loading, null);// 得到加载view
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.dialog_view);// 加载布局
			ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
			TextView tipTextView = (TextView) view
					.findViewById(R.id.tipTextView);// 提示文字
			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, R.anim.dialog_my_animation);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(tipString);// 设置加载信息

			loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog

			loadingDialog.setCancelable(true);// 可以用“返回键”取消
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
			loadingDialog.show();
		} else
		{
			// Hiding when no dialog is held does nothing. Clearing the field makes a repeated hide
			// do nothing too.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	public void toast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v)
	{
	}

}
