/*
 * Gives fragments a loading dialog and a short toast, both built from getActivity().
 * showMyDialog(true, tip) inflates dialog_loading, starts dialog_my_animation on its image, sets
 * the tip text and shows a dialog that the back key can cancel. showMyDialog(false, ...) dismisses
 * whatever dialog the last show call created.
 */
package com.galvevio.anycheckclient.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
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
 * Fragment基类：加载对话框、提示
 */
public class FragmentBase extends Fragment
{

	private Dialog loadingDialog = null;

	public void showMyDialog(boolean isShow, String tipString)
	{

		if (isShow)
		{
			// This branch needs the fragment attached, since getActivity() returns null once it is
			// detached, and both the inflater and the dialog are built from it.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_loading, null);// 得到加载view
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.dialog_view);// 加载布局
			ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
			TextView tipTextView = (TextView) view
					.findViewById(R.id.tipTextView);// 提示文字
			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.dialog_my_animation);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(tipString);// 设置加载信息

			loadingDialog = new Dialog(getActivity(), R.style.loading_dialog);// 创建自定义样式dialog

			loadingDialog.setCancelable(true);// 可以用“返回键”取消
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
			loadingDialog.show();
		} else
		{
			// Hiding when nothing is shown does nothing, and clearing the field after dismiss
			// makes a repeated hide do nothing as well.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	public void toast(String msg)
	{
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

}
