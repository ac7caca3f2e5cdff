/*
 * Builds a pull-up list that starts with twenty placeholder rows and loads records with data code
 * "tiwen" for the current account from a paged POST endpoint. onCreateView wires the view and an
 * adapter over the shared tiwenlist, then posts a request for page one. Pulling from the end
 * advances currentPage and appends the next page's rows to tiwenlist before notifying mAdapter.
 * The paging state lives in fields, and the refresh indicator is cleared one second after each
 * load, failure or refusal.
 */
package com.galvevio.anycheckclient.newsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.tiwenListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.TiwenResult;
import com.galvevio.anycheckclient.beans.tiwenlistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class News_All extends FragmentBase implements
		AdapterView.OnItemClickListener{
	private View mView;
	private tiwenListviewAdapter mAdapter;
	/**
	 * Pull-to-refresh wrapper; actualListView holds the inner ListView that carries the adapter
	 * and the click listener.
	 */
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	/**
	 * Backing list shared by reference with mAdapter; each change to it must be followed by
	 * notifyDataSetChanged so the rows redraw.
	 */
	private ArrayList<tiwenlistbean> tiwenlist;
	private int totalcount = 0;
	/**
	 * One-based page number sent as the currentPage parameter; it is incremented before each
	 * further request is built.
	 */
	private int currentPage = 1;
	/**
	 * Upper bound for paging: with currentPage 1 and totalpage 1, the test 1 < 1 fails and a pull
	 * shows the no-more-data toast instead of requesting.
	 */
	private int totalpage = 1;
	private int pagesize = 30;

	public News_All() {
		super();
		tiwenlist = new ArrayList<tiwenlistbean>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news_all, null);
		lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
		// Only pulling from the bottom is enabled, so the header check below lets a load run only
		// for a footer pull.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (!refreshView.isHeaderShown()) {
					if (currentPage < totalpage) {
						currentPage++;
						showMyDialog(true, "正在获取");
						String url = "https://health-service.example//rest/data/record/request";
						RequestParams params = new RequestParams();
						params.add("patientId",
								anycheckclientApplication.getInstance().accountId);
						params.add("currentPage", currentPage + "");
						params.add("pageSize", pagesize + "");
						params.add("dataCode", "tiwen");
						// Sent empty, so the server receives no extra query filter.
						params.add("queryBody", "");
						RequstClient2.post(url, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										Gson gson = new Gson();
										showMyDialog(false, "");
										Type classType = new TypeToken<AllResult<TiwenResult>>() {
										}.getType();
										// The body is decoded with the platform default charset
										// and parsed into the generic AllResult wrapper through
										// the TypeToken, since the generic type is lost at
										// runtime.
										AllResult<TiwenResult> resultObj = gson
												.fromJson(new String(responseBody),
														classType);
										if (resultObj.result) {
											TiwenResult Tiwen = resultObj.data;
											ArrayList<tiwenlistbean> contents = Tiwen
													.getContent();
											if (contents != null) {
												for (int i = 0; i < contents
														.size(); i++) {
													// Only four fields are copied into a fresh bean,
													// which is appended after the rows already shown, so
													// pages accumulate in order.
													tiwenlistbean bean = new tiwenlistbean();
													bean.setCreateTime(contents
															.get(i)
															.getCreateTime());
													bean.setTempValue(contents
															.get(i)
															.getTempValue());
													bean.setResult(contents
															.get(i).getResult());
													bean.setTest(contents.get(i)
															.getTest());
													tiwenlist.add(bean);
												}
												mAdapter.notifyDataSetChanged();
												// The indicator is cleared after a one-second delay
												// on the list's own view, which runs the call on the
												// UI thread.
												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																lsitview.onRefreshComplete();
															}
														}, 1000);
											}
										} else {
											Toast.makeText(
													anycheckclientApplication
															.getInstance().mainContext,
													resultObj.msg,
													Toast.LENGTH_SHORT).show();
											// On a server-side failure the message comes from
											// resultObj.msg; the list keeps its current rows.
											mAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										showMyDialog(false, "");
										lsitview.postDelayed(new Runnable() {
											@Override
											public void run() {
												lsitview.onRefreshComplete();
											}
										}, 1000);
									}
								});
					} else {
						// No request is sent here, but the indicator still has to be released or
						// it would stay in the refreshing state.
						lsitview.postDelayed(new Runnable() {
							@Override
							public void run() {
								lsitview.onRefreshComplete();
							}
						}, 1000);
						Toast.makeText(
								anycheckclientApplication.getInstance().mainContext,
								"没有更多的数据了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Fill the list with 20 placeholder rows
		tiwenlist.clear();
		// These rows are added before the adapter is created, so they are the first rows shown
		// while page one loads.
		for (int i = 0; i < 20; i++) {
			tiwenlistbean bean = new tiwenlistbean();
			bean.setCreateTime("");
			bean.setTempValue("fgf");
			bean.setResult("");		
			bean.setTest("");
			tiwenlist.add(bean);
		}
		actualListView = lsitview.getRefreshableView();
		// The adapter is built on the application's mainContext and receives tiwenlist itself, so
		// later additions show up after a notify.
		mAdapter = new tiwenListviewAdapter(anycheckclientApplication.getInstance().mainContext, tiwenlist);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);
		// Same parameters as a paged pull, but with the initial currentPage of 1.
		String url = "https://health-service.example//rest/data/record/request";
		RequestParams params = new RequestParams();
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		params.add("dataCode", "tiwen");
		params.add("queryBody", "");
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				showMyDialog(false, "");

			}
		});
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
