/*
 * Shows the current account's intervention tracking records in a pull-to-refresh list, loaded from
 * the server page by page. onCreate wires the list, the adapter and the shared lists field, then
 * requests page 1. That response replaces lists and sets totalcount and totalpage. Pulling from
 * the list end requests the next page while currentPage is below totalpage and appends the
 * returned records, so pages arrive strictly in order. Both requests send currentPage, pageSize
 * and a JSON query whose receiverId is the account id.
 */
package com.galvevio.anycheckclient.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.TraceListviewAdapter;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.TraceResult;
import com.galvevio.anycheckclient.beans.Tracelistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class My_TraceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private TraceListviewAdapter mAdapter;
	/**
	 * Backing data shared with TraceListviewAdapter; the response handlers change it on the main
	 * thread and then call notifyDataSetChanged.
	 */
	private ArrayList<Tracelistbean> lists = new ArrayList<Tracelistbean>();
	private int totalcount = 0;
	/**
	 * One-based page number of the last page requested; it is raised before a paging request and
	 * lowered again if that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Starts at 1, so a pull made before the first response arrives is answered with the
	 * no-more-data toast and sends no request.
	 */
	private int totalpage = 1;
	/**
	 * Records per request; the same value goes with the first load and with every later page.
	 */
	private int pagesize = 30;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_trace);

		initTitlebar();
		lsitview = (PullToRefreshListView) findViewById(R.id.listview1);
		// Only the footer pull is enabled, so onRefresh always runs the else branch below.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
				} else {
					// Example: with totalpage 3 and currentPage 1, two pulls fetch pages 2 and 3;
					// the third pull sends nothing and shows the toast.
					if (currentPage < totalpage) {
						currentPage++;
						showMyDialog(true);
						String url = "https://service.example//rest/app/interact/intervene";
						RequestParams params = new RequestParams();
						params.add("currentPage", currentPage + "");
						params.add("pageSize", pagesize + "");
						// The filter travels as one form field holding a JSON object, such as
						// {"receiverId": accountId}, next to the two paging fields.
						HashMap<String, String> query = new HashMap<String, String>();
						query.put("receiverId", anycheckclientApplication.getInstance().accountId);
						Gson gson = new Gson();
						params.add("query", gson.toJson(query));
						RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								Gson gson = new Gson();
								showMyDialog(false);
								java.lang.reflect.Type classType = new TypeToken<AllResult<TraceResult>>() {
								}.getType();
								AllResult<TraceResult> resultObj = gson.fromJson(new String(responseBody), classType);
								if (resultObj.result) {
									TraceResult result = resultObj.data;
									// Records of the new page are copied field by field into fresh
									// beans and added after those already shown; totalpage is not
									// updated from this response.
									ArrayList<Tracelistbean> contents = result.getContent();
									if (contents != null) {
										for (int i = 0; i < contents.size(); i++) {
											Tracelistbean bean = new Tracelistbean();
											bean.setCreateTime(contents.get(i).getCreateTime());
											bean.setContent(contents.get(i).getContent());
											bean.setId(contents.get(i).getId());
											bean.setDoctorUsername(contents.get(i).getDoctorUsername());
											bean.setDoctorId(contents.get(i).getDoctorId());
											bean.setDoctorHeadImage(contents.get(i).getDoctorHeadImage());
											lists.add(bean);
										}
										mAdapter.notifyDataSetChanged();

										// The footer indicator stays for 1000 ms after the new
										// rows are drawn and is then reset.
										lsitview.postDelayed(new Runnable() {
											@Override
											public void run() {
												lsitview.onRefreshComplete();
											}
										}, 1000);
									} else {
										// A page with no content list ends the refresh at once,
										// but currentPage stays advanced, so the next pull asks
										// for the page after it.
										lsitview.onRefreshComplete();
									}
								} else {
									Toast.makeText(My_TraceActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
									mAdapter.notifyDataSetChanged();
									lsitview.onRefreshComplete();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								showMyDialog(false);
								// Rolling back makes the next pull request the same page again
								// instead of skipping it.
								currentPage--;
								lsitview.postDelayed(new Runnable() {
									@Override
									public void run() {
										lsitview.onRefreshComplete();
									}
								}, 1000);

							}

						});

					} else {
						// No request is sent on the last page; the indicator is reset after the
						// same one-second delay as a loaded page.
						lsitview.postDelayed(new Runnable() {
							@Override
							public void run() {
								lsitview.onRefreshComplete();
							}
						}, 1000);

						Toast.makeText(My_TraceActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The pull-to-refresh widget wraps a plain ListView, and the adapter and item listener
		// must go on that inner view.
		actualListView = lsitview.getRefreshableView();
		mAdapter = new TraceListviewAdapter(this, lists, actualListView);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);

		// The first page loads as soon as the screen is created; the pull listener is already in
		// place but paging stays blocked until totalpage arrives.
		showMyDialog(true);
		String url = "https://service.example//rest/app/interact/intervene";
		RequestParams params = new RequestParams();
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("receiverId", anycheckclientApplication.getInstance().accountId);
		Gson gson = new Gson();
		params.add("query", gson.toJson(query));
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false);
				java.lang.reflect.Type classType = new TypeToken<AllResult<TraceResult>>() {
				}.getType();
				AllResult<TraceResult> resultObj = gson.fromJson(new String(responseBody), classType);
				if (resultObj.result) {
					TraceResult result = resultObj.data;
					ArrayList<Tracelistbean> contents = result.getContent();
					if (contents != null) {
						// The page count is taken only from this first response; later pages rely
						// on it unchanged.
						totalcount = resultObj.data.getCount();
						totalpage = resultObj.data.getPageNum();

						// Clearing first makes this response replace the list rather than append
						// to it, so page 1 always starts at the top.
						lists.clear();
						for (int i = 0; i < contents.size(); i++) {
							Tracelistbean bean = new Tracelistbean();
							bean.setCreateTime(contents.get(i).getCreateTime());
							bean.setContent(contents.get(i).getContent());
							bean.setId(contents.get(i).getId());
							bean.setDoctorUsername(contents.get(i).getDoctorUsername());
							bean.setDoctorId(contents.get(i).getDoctorId());
							bean.setDoctorHeadImage(contents.get(i).getDoctorHeadImage());
							lists.add(bean);
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(My_TraceActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// After a failed first load the list stays empty and totalpage stays 1, so every
				// later pull shows the no-more-data toast.
				showMyDialog(false);
			}

		});
	}

	/**
	 * The back arrow finishes the activity; the confirm button is looked up but given no listener.
	 */
	private void initTitlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("干预跟踪");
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

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
