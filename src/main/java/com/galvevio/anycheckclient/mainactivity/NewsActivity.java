package com.galvevio.anycheckclient.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.UnAnswerResult;
import com.galvevio.anycheckclient.beans.UnGanyuResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.newsfragments.News_AskandAnswer;
import com.galvevio.anycheckclient.newsfragments.News_Notify;
import com.galvevio.anycheckclient.newsfragments.News_Trace;
import com.galvevio.anycheckclient.newsfragments.News_Warning;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 消息：问答、预警、干预、通知四个子页面，每个带未读红点
 */
public class NewsActivity extends FragmentBase implements View.OnClickListener {
	// titlebar
	private View mView;
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	// 子页面头标
	private RelativeLayout tabWenda, tabYujing, tabGenzong, tabTongzhi;
	private TextView txtWenda, txtYujing, txtGenzong, txtTongzhi;
	// 红点
	private View dotWenda, dotYujing, dotGenzong, dotTongzhi;
	/**
	 * The receiver is kept so that onDestroy can unregister the same instance.
	 */
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news, null);
		// The views must be found before the receiver is registered, because onReceive reads the
		// dot fields.
		initView();

		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NoReadFlag");
		intentFilter.addAction("FinishReadFlag");
		// The receiver is registered on the host activity, so it must be unregistered from that
		// same activity.
		getActivity().registerReceiver(receiveBroadCast, intentFilter);

		// Opens on tab 0 (txtWenda, News_AskandAnswer) every time the view is created.
		selectTab(0);
		// The requests can only show dots, never hide them. Only a FinishReadFlag broadcast hides
		// a dot.
		getUnreadCounts();
		return mView;
	}

	private void initView() {
		titlebar = (RelativeLayout) mView.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("消息");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.GONE);
		btnTitlebar_confirm.setVisibility(View.GONE);

		tabWenda = (RelativeLayout) mView.findViewById(R.id.news_tab_wenda);
		tabYujing = (RelativeLayout) mView.findViewById(R.id.news_tab_yujing);
		tabGenzong = (RelativeLayout) mView.findViewById(R.id.news_tab_genzong);
		tabTongzhi = (RelativeLayout) mView.findViewById(R.id.news_tab_tongzhi);
		txtWenda = (TextView) mView.findViewById(R.id.news_txt_wenda);
		txtYujing = (TextView) mView.findViewById(R.id.news_txt_yujing);
		txtGenzong = (TextView) mView.findViewById(R.id.news_txt_genzong);
		txtTongzhi = (TextView) mView.findViewById(R.id.news_txt_tongzhi);
		dotWenda = mView.findViewById(R.id.news_dot_wenda);
		dotYujing = mView.findViewById(R.id.news_dot_yujing);
		dotGenzong = mView.findViewById(R.id.news_dot_genzong);
		dotTongzhi = mView.findViewById(R.id.news_dot_tongzhi);
		tabWenda.setOnClickListener(this);
		tabYujing.setOnClickListener(this);
		tabGenzong.setOnClickListener(this);
		tabTongzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_tab_wenda:
			selectTab(0);
			break;
		case R.id.news_tab_yujing:
			selectTab(1);
			break;
		case R.id.news_tab_genzong:
			selectTab(2);
			break;
		case R.id.news_tab_tongzhi:
			selectTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 选中头标并换上对应的子页面
	 */
	private void selectTab(int index) {
		// The order matches the indexes used in onClick: 0 wenda, 1 yujing, 2 genzong, 3 tongzhi.
		// The selected tab is #00702D and the rest are #878787.
		TextView[] tabs = new TextView[] { txtWenda, txtYujing, txtGenzong, txtTongzhi };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == index ? "#00702D" : "#878787"));
		}
		Fragment fragment;
		// Any index other than 1 to 3 falls back to News_AskandAnswer, the same as 0.
		switch (index) {
		case 1:
			fragment = new News_Warning();
			break;
		case 2:
			fragment = new News_Trace();
			break;
		case 3:
			fragment = new News_Notify();
			break;
		default:
			fragment = new News_AskandAnswer();
			break;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// A new fragment is built on every call, so News_Notify, for one, fetches its first page
		// again each time its tab is picked.
		ft.replace(R.id.news_content, fragment);
		// Lets the switch go through even after the activity has saved its state. In that case the
		// change may be lost on restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 未读数：问答、预警、干预、通知
	 */
	private void getUnreadCounts() {
		RequestParams wendaParams = new RequestParams();
		// wenda and yujing send the account id as patientId. genzong and tongzhi send it as
		// receiverId.
		wendaParams.add("patientId", anycheckclientApplication.getInstance().accountId);
		RequstClient2.post(AnyCheckClientConfig.UNANSWERNUM, wendaParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				Type classType = new TypeToken<AllResult<UnAnswerResult>>() {
				}.getType();
				AllResult<UnAnswerResult> resultObj = gson.fromJson(new String(responseBody), classType);
				// The wenda count arrives as a string from getPatient(). A value that does not
				// parse counts as 0 and leaves the dot unchanged.
				if (resultObj.result) {
					int count = 0;
					try {
						count = Integer.parseInt(resultObj.data.getPatient());
					} catch (NumberFormatException e) {
					}
					if (count > 0) {
						dotWenda.setVisibility(View.VISIBLE);
					}
				}
			}

			// Failures are ignored, and the dot keeps whatever state it has.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

		RequestParams yujingParams = new RequestParams();
		yujingParams.add("patientId", anycheckclientApplication.getInstance().accountId);
		// The other three counts share one response shape, UnGanyuResult.getCount(), so a single
		// CountHandler serves all of them.
		RequstClient2.post(AnyCheckClientConfig.ALARMNUM, yujingParams, new CountHandler(dotYujing));

		RequestParams genzongParams = new RequestParams();
		genzongParams.add("receiverId", anycheckclientApplication.getInstance().accountId);
		RequstClient2.post(AnyCheckClientConfig.GANYUUNREADNUM, genzongParams, new CountHandler(dotGenzong));

		RequestParams tongzhiParams = new RequestParams();
		tongzhiParams.add("receiverId", anycheckclientApplication.getInstance().accountId);
		RequstClient2.post(AnyCheckClientConfig.TONGZHIUNREADNUM, tongzhiParams, new CountHandler(dotTongzhi));
	}

	/**
	 * 未读数大于0时显示红点
	 */
	private class CountHandler extends AsyncHttpResponseHandler {
		private View dot;

		CountHandler(View dot) {
			this.dot = dot;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Gson gson = new Gson();
			Type classType = new TypeToken<AllResult<UnGanyuResult>>() {
			}.getType();
			AllResult<UnGanyuResult> resultObj = gson.fromJson(new String(responseBody), classType);
			if (resultObj.result) {
				// A count of zero or less leaves the dot as it is. It is never hidden here.
				if (resultObj.data.getCount() > 0) {
					dot.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	}

	/**
	 * Maps the "whichOne" extra to a dot. An unknown or missing value returns null, and the
	 * receiver then ignores the broadcast.
	 */
	private View getDot(String whichOne) {
		if ("wenda".equals(whichOne)) {
			return dotWenda;
		} else if ("yujing".equals(whichOne)) {
			return dotYujing;
		} else if ("genzong".equals(whichOne)) {
			return dotGenzong;
		} else if ("tongzhi".equals(whichOne)) {
			return dotTongzhi;
		}
		return null;
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			View dot = getDot(intent.getStringExtra("whichOne"));
			if (dot == null) {
				return;
			}
			// NoReadFlag shows the dot and FinishReadFlag hides it.
			if (intent.getAction().equals("NoReadFlag")) {
				dot.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("FinishReadFlag")) {
				dot.setVisibility(View.GONE);
				// Dot visibility is the only record of unread state. MainFinishFlag is sent only
				// once all four dots are off.
				if (dotWenda.getVisibility() != View.VISIBLE
						&& dotYujing.getVisibility() != View.VISIBLE
						&& dotGenzong.getVisibility() != View.VISIBLE
						&& dotTongzhi.getVisibility() != View.VISIBLE) {
					// 没有未读的消息了
					Intent finishIntent = new Intent();
					finishIntent.setAction("MainFinishFlag");
					context.sendBroadcast(finishIntent);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, while getActivity() still returns the activity that
		// registered it.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

}
