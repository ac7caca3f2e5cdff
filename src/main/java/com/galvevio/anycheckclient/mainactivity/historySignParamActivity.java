/*
 * Shows the history of one of ten sign measurements, chosen from a horizontal tab list. initView
 * builds the title bar and tab adapter, reads the "which" intent extra, maps it to a tab index
 * with getPositionByTitle and opens that tab with getFragment. Later tab clicks call getFragment
 * again. getFragment both highlights the tab through the adapter's selectedPosition and swaps a
 * new history fragment into the R.id.pager container. The index order is shared by fragmentTags,
 * the getData list and the switch in getFragment, so all three must be kept in step.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.adpters.HorizontalAdapter;
import com.galvevio.anycheckclient.historyfragments.BaseFragmentActivity;
import com.galvevio.anycheckclient.historyfragments.History_BMI;
import com.galvevio.anycheckclient.historyfragments.History_Dangucun;
import com.galvevio.anycheckclient.historyfragments.History_Niaosuan;
import com.galvevio.anycheckclient.historyfragments.History_Tichengfen;
import com.galvevio.anycheckclient.historyfragments.History_Tiwen;
import com.galvevio.anycheckclient.historyfragments.History_Xindian12;
import com.galvevio.anycheckclient.historyfragments.History_Xuetang;
import com.galvevio.anycheckclient.historyfragments.History_Xueya;
import com.galvevio.anycheckclient.historyfragments.History_Xueyang;
import com.galvevio.anycheckclient.historyfragments.History_xindian;
import com.galvevio.anycheckclient.views.HorizontalListView;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;
import java.util.List;

public class historySignParamActivity extends BaseFragmentActivity implements OnClickListener{

	private HorizontalListView listView;
	private FragmentManager fm;
	/**
	 * Holds only the latest transaction; each getFragment call begins a new one.
	 */
	private FragmentTransaction ft;
	private RelativeLayout titlebar;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;
	private List<String> list;
	private HorizontalAdapter mAdapter;
	private Context mContext;

	/**
	 * Titles matched against the "which" extra; index i here must name the same screen as item i
	 * of getData and case i of getFragment.
	 */
	public String[] fragmentTags = new String[] { "体温", "BMI", "血压", "血氧", "血糖",
			"胆固醇", "尿酸", "体成分", "心电", "12导心电" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.historysignparam);
		initView();
	}

	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("体征参数");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btnTitlebar_confirm.setVisibility(View.GONE);
		listView = (HorizontalListView) findViewById(R.id.listView);
		list = getData();
		mAdapter = new HorizontalAdapter(this, list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getFragment(position);
			}
		});
		String which = this.getIntent().getStringExtra("which");
		// Assigned before the getFragment call below, which begins its transaction on fm; mAdapter
		// is already built because getFragment also writes its selectedPosition.
		fm = getSupportFragmentManager();
		// A missing or unknown extra falls back to index 0, the first tab; for example "bmi"
		// matches "BMI" and opens index 1.
		getFragment(getPositionByTitle(which));
		mContext = this;
		

	}

	/**
	 * Returns the first index whose tag equals title ignoring case, or 0 when none does. A null
	 * title matches nothing, since equalsIgnoreCase(null) is false, so it also gives 0.
	 */
	private int getPositionByTitle(String title) {
		for (int i = 0; i < fragmentTags.length; i++) {
			if(fragmentTags[i].equalsIgnoreCase(title)){
				return i;
			}
		}
		return 0;
	}

	private void getFragment(int position) {
		// The highlight is set before the switch, so a position outside 0 to 9 moves the highlight
		// but leaves the current fragment in place.
		mAdapter.selectedPosition = position;
		mAdapter.notifyDataSetChanged();
		switch (position) {
		case 0:
			ft = fm.beginTransaction();
			// Each case replaces the fragment in R.id.pager with a new instance, so a revisited
			// tab starts afresh. commitAllowingStateLoss does not throw if the activity state was
			// already saved, but the change may then be lost on restore.
			ft.replace(R.id.pager, new History_Tiwen());
			ft.commitAllowingStateLoss();
			break;
		case 1:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_BMI());
			ft.commitAllowingStateLoss();
			break;
		case 2:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Xueya());
			ft.commitAllowingStateLoss();
			break;
		case 3:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Xueyang());
			ft.commitAllowingStateLoss();
			break;
		case 4:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Xuetang());
			ft.commitAllowingStateLoss();
			break;
		case 5:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Dangucun());
			ft.commitAllowingStateLoss();
			break;
		case 6:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Niaosuan());
			ft.commitAllowingStateLoss();
			break;
		case 7:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Tichengfen());
			ft.commitAllowingStateLoss();
			break;
		case 8:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_xindian());
			ft.commitAllowingStateLoss();
			break;
		case 9:
			ft = fm.beginTransaction();
			ft.replace(R.id.pager, new History_Xindian12());
			ft.commitAllowingStateLoss();
			break;
		}
			
	}

	/**
	 * Also stores the new list in the field; its order must match fragmentTags because tab
	 * positions index into both.
	 */
	private List<String> getData() {
		list = new ArrayList<String>();
		list.add("体温");
		list.add("BMI");
		list.add("血压");
		list.add("血氧");
		list.add("血糖");
		list.add("胆固醇");
		list.add("尿酸");
		list.add("体成分");
		list.add("心电");
		list.add("12导心电");
		
		return list;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
 
	
	@Override
	public void onClick(View v) {
		
	}

}
