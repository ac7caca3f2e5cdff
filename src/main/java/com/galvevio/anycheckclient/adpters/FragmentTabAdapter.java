/*
 * Ties a RadioGroup to a list of support fragments by position, so the i-th child of the group
 * selects the i-th fragment. The constructor adds the first fragment and registers itself as the
 * group's listener. Each check change then finds the checked child's index and runs showTab, whose
 * single transaction shows that fragment and hides all others, and then it calls the optional
 * extra listener. The list needs at least one fragment and must follow the group's child order.
 */
package com.galvevio.anycheckclient.adpters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部 RadioGroup 切换 Fragment：第 i 个 RadioButton 对应第 i 个 Fragment，切换时显示目标、隐藏其他
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第一页
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// Only the first fragment is added here; showTab adds each of the others the first time it
		// is chosen.
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			// Matching is by view id, so each RadioButton needs its own id; a checkedId that
			// matches no child changes nothing.
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	/** 显示第 index 个 Fragment（未添加则先添加），隐藏其他 */
	private void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				// The isAdded check stops a second add of the same fragment, which the
				// FragmentManager rejects.
				if (!fragment.isAdded()) {
					ft.add(fragmentContentId, fragment);
				}
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		ft.commit();
		// Runs the transaction now, so a quick second tap sees the fragment as added.
		fragmentActivity.getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Optional; while it is null, a check change only switches fragments.
	 */
	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/** 切换后的额外回调（改图标、文字颜色） */
	public static interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
