/*
 * Tab fragment that lists the first page of doctors whose status is work in the user's
 * organization. Its title bar opens a consultation screen or the doctor search screen.
 * onCreateView builds the list and adapter, and onActivityCreated then sends the single list
 * request. The response refills the lists field in place and notifies the adapter, and tapping a
 * row opens the detail screen with that doctor's id. Activities are started with the application's
 * mainContext rather than this fragment's activity.
 */
package com.galvevio.anycheckclient.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.DoctorListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.DoctorResult;
import com.galvevio.anycheckclient.beans.Doctorlistbean;
import com.galvevio.anycheckclient.beans.ImageLoaderBean;
import com.galvevio.anycheckclient.beans.doctor;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.doctoractivity.AskDoctorOnceActivity;
import com.galvevio.anycheckclient.doctoractivity.DoctorDetailActivity;
import com.galvevio.anycheckclient.doctoractivity.DoctorSearchActivity;
import com.galvevio.anycheckclient.listener.ImageLoaderListener;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class AskDocFragment extends FragmentBase implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View mView;
	private Context mContext;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private ReceiveBroadCast2 reBroadCast;
	private SimpleDateFormat sDateFormat;
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private ImageLoaderBean imageLoaderBean;
	private ImageLoaderListener imageLoaderListener;
	/**
	 * Backing list shared with mAdapter; each successful load clears and refills it in place.
	 */
	private ArrayList<Doctorlistbean> lists = new ArrayList<Doctorlistbean>();
	public List<doctor> datasList;
	private DoctorListviewAdapter mAdapter;
	private int totalcount = 0;
	private int currentPage = 1;
	private int totalpage = 1;
	/**
	 * This fragment asks for 30 doctors per page, while the search screen asks for 50.
	 */
	private int pagesize = 30;
	/**
	 * Becomes true after the first response that carries a content list.
	 */
	private Boolean sucessBoolean = false;
	private TextView serch;

	@Override
	public void onResume() {
		super.onResume();
		if (!sucessBoolean) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView must be assigned before initViews and the list lookups, because they all search
		// inside it.
		mView = inflater.inflate(R.layout.askdoctor_main, null);
		initViews();
		lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
		// Pull-to-refresh is disabled, so the list changes only when getdoctorlist runs.
		lsitview.setMode(PullToRefreshBase.Mode.DISABLED);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		actualListView = lsitview.getRefreshableView();
		// The adapter is built with the application's mainContext, not this fragment's activity.
		mAdapter = new DoctorListviewAdapter(anycheckclientApplication.getInstance().mainContext, lists, imageLoaderBean);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already created the list and adapter by this point, so the response has
		// somewhere to go.
		getdoctorlist();
	}

	/**
	 * Requests the first page of working doctors. It uses the same endpoint and response handling
	 * as the search screen, but the filter differs.
	 */
	void getdoctorlist() {
		showMyDialog(true, "正在获取");
		String url = "https://api.service.example//rest/app/org/personal/doctor/page";
		RequestParams params = new RequestParams();
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		HashMap<String, String> mapString = new HashMap<String, String>();
		mapString.put("orgId", anycheckclientApplication.getInstance().orgId);
		// The filter is an empty username plus a status of "work"; the search screen sends the
		// typed name and no status.
		mapString.put("username", "");
		mapString.put("status", "work");
		mapString.put("receiverId", anycheckclientApplication.getInstance().accountId);
		Gson gson = new Gson();
		String sendword = gson.toJson(mapString);
		params.add("query", sendword);
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false, "");
				Type info = new TypeToken<AllResult<DoctorResult>>() {
				}.getType();
				// The body is decoded with the platform default charset and parsed into the
				// AllResult wrapper.
				AllResult<DoctorResult> root = gson.fromJson(new String(responseBody), info);
				if (root.result) {
					DoctorResult data = root.data;
					ArrayList<Doctorlistbean> datas = data.getContent();
					// A successful response with null content leaves sucessBoolean false and the
					// list unchanged.
					if (datas != null) {
						totalcount = root.data.getCount();
						totalpage = root.data.getPageNum();
						sucessBoolean = true;
						lists.clear();
						for (int i = 0; i < datas.size(); i++) {
							Doctorlistbean doctorlistbean = new Doctorlistbean();
							doctorlistbean.setSummary(datas.get(i).getSummary());
							doctorlistbean.setIndex(datas.get(i).getIndex());
							doctorlistbean.setSex(datas.get(i).getSex());
							doctorlistbean.setPhone(datas.get(i).getPhone());
							doctorlistbean.setStatus(datas.get(i).getStatus());
							doctorlistbean.setGoodArea(datas.get(i).getGoodArea());
							doctorlistbean.setEnable(datas.get(i).isEnable());
							doctorlistbean.setOrgName(datas.get(i).getOrgName());
							doctorlistbean.setId(datas.get(i).getId());
							doctorlistbean.setUsername(datas.get(i).getUsername());
							doctorlistbean.setTitle(datas.get(i).getTitle());
							doctorlistbean.setHeadImage(datas.get(i).getHeadImage());
							doctorlistbean.setAccount(datas.get(i).getAccount());
							doctorlistbean.setTelephone(datas.get(i).getTelephone());
							doctorlistbean.setStatusDesc(datas.get(i).getStatusDesc());
							lists.add(doctorlistbean);
						}

						// Row positions shift by one in onItemClick, so this refill must keep the
						// same order as the response.
						mAdapter.notifyDataSetChanged();
					}

				} else {
					showMyDialog(false, "");
					// A false result flag shows the server's message through mainContext.
					Toast.makeText(anycheckclientApplication.getInstance().mainContext, root.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure only closes the dialog; nothing is retried.
				showMyDialog(false, "");
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the attaching activity before the base class handles the attachment.
		mContext = activity;
		super.onAttach(activity);
	}

	private void initViews() {
		initTitlebar();
	}

	/**
	 * Sets up this tab's title bar: the back icon is hidden, the confirm button opens
	 * AskDoctorOnceActivity, and the search text is routed to onClick.
	 */
	private void initTitlebar() {
		titlebar = (RelativeLayout) mView.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("医生");
		tvTitlebar_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.GONE);
		btnTitlebar_confirm.setVisibility(View.VISIBLE);
		btnTitlebar_confirm.setText("立即咨询");
		btnTitlebar_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(anycheckclientApplication.getInstance().mainContext, AskDoctorOnceActivity.class);
				startActivity(intent);
			}
		});
		serch = (TextView) mView.findViewById(R.id.serch);
		serch.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public class ReceiveBroadCast2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Same one-position shift as the search screen: row position 1 maps to lists.get(0).
		intent.putExtra("doctorId", lists.get(position - 1).getId());
		intent.setClass(anycheckclientApplication.getInstance().mainContext, DoctorDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the search text is registered with this listener; any other id reaches default and
		// does nothing.
		switch (v.getId()) {
		case R.id.serch:
			Intent intent = new Intent();
			intent.setClass(anycheckclientApplication.getInstance().mainContext, DoctorSearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
