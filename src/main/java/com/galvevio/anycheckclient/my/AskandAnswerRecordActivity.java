/*
 * Builds a screen with a title bar whose back icon finishes the activity and a pull-to-refresh
 * list whose pull gesture is turned off. actualListView keeps the inner ListView taken from the
 * pull-to-refresh wrapper.
 */
package com.galvevio.anycheckclient.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.adpters.DoctorListviewAdapter;
import com.galvevio.anycheckclient.beans.Doctorlistbean;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.manbingclient.anycheckclient.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @Description  //问答记录
 * 
 */
public class AskandAnswerRecordActivity extends BaseActivity implements OnClickListener {

	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private DoctorListviewAdapter mAdapter;
	private ArrayList<Doctorlistbean> lists = new ArrayList<Doctorlistbean>();
	private RelativeLayout titlebar;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;

	@Override
	public void onBackPressed() {
		// finish is called first and super.onBackPressed follows, so the activity ends on back
		// either way.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_askandanswerreocord);
		initTitlebar();
		initview();

	}

	private void initview() {
		lsitview = (PullToRefreshListView) findViewById(R.id.listview1);
		// Mode.DISABLED turns off both pull directions, so a pull never reaches the empty
		// onRefresh listener below.
		lsitview.setMode(Mode.DISABLED);
		lsitview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// The inner ListView is the one that takes adapters and item settings; the wrapper only
		// adds the pull behaviour around it.
		actualListView = lsitview.getRefreshableView();

		

	}

	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("问答记录");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes the screen when a view with id back is clicked and this activity is its
		// listener; any other id is ignored.
		case R.id.back:
			finish();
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
