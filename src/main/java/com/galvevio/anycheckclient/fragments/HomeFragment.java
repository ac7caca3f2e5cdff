/*
 * Home tab fragment that inflates its layout and sets up a title bar showing a fixed title, with
 * both title-bar buttons hidden. Its lifecycle overrides only call through to the base class.
 */
package com.galvevio.anycheckclient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.manbingclient.anycheckclient.R;

public class HomeFragment extends FragmentBase {
	private View mView;
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, and mView is assigned before initViews because
		// the title-bar lookups search inside it.
		mView = inflater.inflate(R.layout.home_main, null);
		initViews();
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		initTitlebar();
	}

	private void initTitlebar() {
		titlebar = (RelativeLayout) mView.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("客户端");
		ivTitlebar_back = (ImageView) titlebar
				.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar
				.findViewById(R.id.btnTitlebar_confirm);
		// With the back icon and the confirm button both hidden, only the title text remains in
		// the bar.
		ivTitlebar_back.setVisibility(View.GONE);
		btnTitlebar_confirm.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
