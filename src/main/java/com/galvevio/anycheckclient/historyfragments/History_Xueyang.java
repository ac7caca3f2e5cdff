/*
 * Shows a paged list of records that carry oxygen and pulse values, plus a two-series chart of one
 * record's detail readings. onCreateView first fills the shared row list with blank rows and keeps
 * the list hidden. It then posts the page-1 request; on success the blank rows are replaced by
 * records that have a judge value, the page count is stored, and the first row's detail is loaded
 * into the chart. Pulling up from the end requests the next page and appends to the same row list.
 * Tapping a row calls getxueyangdata, which clears and refills the chart's label and series lists
 * in place.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.XueyangListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.XueyangResult;
import com.galvevio.anycheckclient.beans.XueyangResultDetail;
import com.galvevio.anycheckclient.beans.Xueyanglistbean;
import com.galvevio.anycheckclient.beans.xueyangdata;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.XUEYANGHistoryLineView;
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

public class History_Xueyang extends FragmentBase implements AdapterView.OnItemClickListener {
	/**
	 * Root view inflated in onCreateView and returned to the host; every widget lookup goes
	 * through it.
	 */
	private View mView;

	private XUEYANGHistoryLineView xueyangView;
	/**
	 * Only empty strings are ever added here; it is handed to the chart through setBottomTextList
	 * and rebuilt by getxueyangdata.
	 */
	private ArrayList<String> strList;
	/**
	 * Oxygen series for the chart; getxueyangdata only adds values clamped into 90..100.
	 */
	private ArrayList<Float> oxygenList;
	/**
	 * Pulse series for the chart; getxueyangdata only adds values clamped into 60..150.
	 */
	private ArrayList<Float> pulseList;

	/**
	 * Backing list of the adapter, which receives this same reference; it is changed in place and
	 * the adapter notified, so it must not be reassigned.
	 */
	private ArrayList<Xueyanglistbean> Xueyanglist = new ArrayList<Xueyanglistbean>();

	private ListView actualListView;

	private XueyangListviewAdapter mAdapter;

	private PullToRefreshListView lsitview;

	/**
	 * Set from the page-1 response's count.
	 */
	private int totalcount = 0;// 总数量
	/**
	 * 1-based page index. It is raised before a load-more request and lowered again on failure or
	 * a false result, so it ends as the last page that loaded.
	 */
	private int currentPage = 1;// 当前页面

	/**
	 * Set from pageNum of the page-1 response; until that arrives, 1 makes any pull-up take the
	 * no-more-data branch.
	 */
	private int totalpage = 1;// 总的页数。
	/**
	 * Sent as pageSize with both the first-page and the load-more requests.
	 */
	private int pagesize = 30;// 每页显示的数量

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

		mView = inflater.inflate(R.layout.fragment_history_xueyang, null);

		xueyangView = (XUEYANGHistoryLineView) mView
				.findViewById(R.id.Xueyang_view);

		strList = new ArrayList<String>();

		// placeholder labels for the empty chart
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");

		// The chart starts with these 63 empty labels, the same minimum that getxueyangdata pads
		// to.
		xueyangView.setBottomTextList(strList);

		oxygenList = new ArrayList<Float>();
		pulseList = new ArrayList<Float>();
		// Empty series make the chart start blank; these same list objects are cleared and
		// refilled later, and the third argument is always null here.
		xueyangView.setDataList(oxygenList, pulseList, null);

		lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
		// Only pulling from the bottom is enabled, which is why the header branch below does
		// nothing.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {

				} else {
					// Example: with totalpage 3 and currentPage 3, no request is sent and the else
					// branch shows a toast instead.
					if (currentPage < totalpage) {
						currentPage++;
						showMyDialog(true, "正在获取");
						// Same endpoint and parameters as the first-page request in onCreateView;
						// only currentPage differs.
						String url = "https://health-records.example//rest/data/record/request";
						RequestParams params = new RequestParams();
						params.add("patientId",
								anycheckclientApplication.getInstance().accountId);
						params.add("currentPage", "" + currentPage);
						params.add("pageSize", "" + pagesize);
						params.add("dataCode", "xueyang");
						params.add("queryBody", "");
						RequstClient2.post(url, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										Gson gson = new Gson();

										showMyDialog(false, "");
										Type type = new TypeToken<AllResult<XueyangResult>>() {
										}.getType();

										AllResult<XueyangResult> resultObj = gson
												.fromJson(new String(responseBody), type);

										if (resultObj.result) {
											XueyangResult xueyang = resultObj.data;
											ArrayList<Xueyanglistbean> contents = xueyang
													.getContent();
											// When content is null, no rows are added and the
											// refresh indicator is simply closed.
											if (contents != null) {
												for (int i = 0; i < contents
														.size(); i++) {
													Xueyanglistbean bean = new Xueyanglistbean();
													// rows without a judgement are left out, as on the first page
													if (contents.get(i).getJudge() == null) {
														continue;
													}
													bean
															.setCreateTime(contents
																	.get(i)
																	.getCreateTime());
													bean
															.setOxygen(contents
																	.get(i)
																	.getOxygen());
													bean
															.setResult(contents
																	.get(i)
																	.getResult());
													bean
															.setTest(contents
																	.get(i)
																	.getTest());
													bean
															.setPulse(contents
																	.get(i)
																	.getPulse());
													bean
															.setId(contents
																	.get(i)
																	.getId());
													bean
															.setSafeResult(contents
																	.get(i)
																	.getSafeResult());
													bean
															.setJudge(contents
																	.get(i)
																	.getJudge());
													Xueyanglist
															.add(bean);
												}
												mAdapter.notifyDataSetChanged();
												// Every path closes the pull indicator after a 1000
												// ms delay, so it stays visible for about a second
												// even on a fast reply.
												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																lsitview.onRefreshComplete();
															}
														}, 1000L);
											} else {
												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																lsitview.onRefreshComplete();
															}
														}, 1000L);
											}
										} else {
											// Rolls the page back so the next pull asks for the
											// same page again.
											currentPage--;
											Toast.makeText(
													anycheckclientApplication
															.getInstance().mainContext,
													resultObj.msg,
													Toast.LENGTH_SHORT).show();
											mAdapter.notifyDataSetChanged();
											lsitview.postDelayed(new Runnable() {
												@Override
												public void run() {
													lsitview.onRefreshComplete();
												}
											}, 1000L);
										}

									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										// Same rollback as on a false result, so a failed page can
										// be retried.
										currentPage--;
										showMyDialog(false, "");
										lsitview.postDelayed(new Runnable() {
											@Override
											public void run() {
												lsitview.onRefreshComplete();
											}
										}, 1000L);

									}
								});
					} else {
						lsitview.postDelayed(new Runnable() {
							@Override
							public void run() {
								lsitview.onRefreshComplete();
							}
						}, 1000L);
						Toast.makeText(anycheckclientApplication.getInstance().mainContext,
								"没有更多的数据了", Toast.LENGTH_SHORT).show();

					}
				}

			}
		});

		// The 20 blank rows below give the adapter content while page 1 is pending; they are
		// discarded at the clear in onSuccess.
		Xueyanglist.clear();

		for (int i = 0; i < 20; i++) {
			Xueyanglistbean bean = new Xueyanglistbean();
			bean.setCreateTime("");
			bean.setOxygen(0);
			bean.setPulse(0);
			bean.setTest("");
			bean.setResult("");
			Xueyanglist.add(bean);
		}

		// Stays hidden until page 1 succeeds with non-null content; after a failure or a false
		// result it is never shown.
		lsitview.setVisibility(View.GONE);
		actualListView = lsitview.getRefreshableView();

		mAdapter = new XueyangListviewAdapter(anycheckclientApplication.getInstance().mainContext, Xueyanglist);
		// Row taps are routed to onItemClick below.
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);

		showMyDialog(true, "正在获取");
		String url = "https://health-records.example//rest/data/record/request";
		RequestParams params = new RequestParams();
		params.add("patientId",
				anycheckclientApplication.getInstance().accountId);
		// currentPage is still 1 here, so this fetches the first page.
		params.add("currentPage", "" + currentPage);
		params.add("pageSize", "" + pagesize);
		params.add("dataCode", "xueyang");
		params.add("queryBody", "");
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();

				showMyDialog(false, "");
				Type type = new TypeToken<AllResult<XueyangResult>>() {
				}.getType();

				AllResult<XueyangResult> resultObj = gson.fromJson(
						new String(responseBody), type);

				if (resultObj.result) {
					XueyangResult xueyang = resultObj.data;
					ArrayList<Xueyanglistbean> contents = xueyang.getContent();
					if (contents != null) {
						totalcount = resultObj.data.getCount();
						// totalpage is only set here, so the pull-up branch relies on this first
						// response.
						totalpage = resultObj.data.getPageNum();
						// Drops the placeholder rows; the series are cleared as well, but strList
						// keeps its 63 initial labels.
						Xueyanglist.clear();
						oxygenList.clear();
						pulseList.clear();

						for (int i = 0; i < contents.size(); i++) {
							Xueyanglistbean bean = new Xueyanglistbean();
							if (contents.get(i).getJudge() != null) {
								bean.setCreateTime(contents.get(i)
										.getCreateTime());
								bean.setOxygen(contents.get(i)
										.getOxygen());
								bean.setResult(contents.get(i)
										.getResult());
								bean.setTest(contents.get(i).getTest());
								bean
										.setPulse(contents.get(i).getPulse());
								bean.setId(contents.get(i).getId());
								bean.setSafeResult(contents.get(i)
										.getSafeResult());
								bean.setJudge(contents.get(i)
										.getJudge());

								Xueyanglist.add(bean);
								// One label is appended per kept row, on top of the labels already
								// present.
								strList.add("");
							}
						}
						// Padding counts all returned contents, including rows skipped for a null
						// judge; for example, 4 contents add 3 more labels.
						if (contents.size() < 7) {
							for (int j = 0; j < 7 - contents.size(); j++) {
								strList.add("");
							}
						}
						if (Xueyanglist.size() != 0) {
							// Loads the chart for the first kept row without a tap. The selection
							// mark in the adapter is not changed here.
							getxueyangdata(Xueyanglist.get(0).getId());
						}
						lsitview.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(anycheckclientApplication.getInstance().mainContext,
							resultObj.msg, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only the dialog is dismissed, so the hidden placeholder list remains.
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
		// position is offset by the pull-to-refresh header
		mAdapter.setSelectItem(position - 1);
		// Invalidating redraws the visible rows, so the new selection mark shows up.
		mAdapter.notifyDataSetInvalidated();
		getxueyangdata(Xueyanglist.get(position - 1).getId());
	}

	/**
	 * Fetches one record's detail by its id, then rebuilds the chart's labels and both series from
	 * the returned oxygen and pulse arrays. It is called for the first row after page 1 loads and
	 * for each tapped row.
	 */
	void getxueyangdata(String xueyangid) {
		showMyDialog(true, "正在获取");
		String url = "https://health-records.example//rest/data/record/request/app/xueyang/detail";
		RequestParams params = new RequestParams();
		params.add("xueyangId", xueyangid);
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();

				showMyDialog(false, "");
				Type type = new TypeToken<AllResult<XueyangResultDetail>>() {
				}.getType();

				AllResult<XueyangResultDetail> resultObj = gson.fromJson(
						new String(responseBody), type);

				if (resultObj.result) {
					XueyangResultDetail xueyang = resultObj.data;
					xueyangdata contents = xueyang
							.getContent();

					if (contents != null) {
						ArrayList<Integer> oxyData = contents.getOxyData();
						ArrayList<Integer> pulseData = contents.getPulseData();

						oxygenList.clear();
						pulseList.clear();
						// Clearing strList also discards the labels added while the list loaded;
						// from here the labels follow the detail readings.
						strList.clear();
						// clamp values to the chart ranges
						for (int i = 0; i < oxyData.size(); i++) {
							strList.add("");
							// Example: 95 is kept, 102 becomes 100 and 85 becomes 90.
							if (oxyData.get(i) <= 100 && oxyData.get(i) >= 90) {
								oxygenList.add((float) (oxyData.get(i)));
							} else if (oxyData.get(i) > 100) {
								oxygenList
										.add((float) 100);
							} else {
								oxygenList.add((float) 90);
							}

							// Example: 72 is kept, 180 becomes 150 and 40 becomes 60.
							if (pulseData.get(i) <= 150 && pulseData.get(i) >= 60) {
								pulseList
										.add((float) (pulseData.get(i)));
							} else if (pulseData.get(i) > 150) {
								pulseList
										.add((float) 150);
							} else {
								pulseList.add((float) 60);
							}

						}

						// Pads the labels to at least 63; for example, 40 readings add 23 empty
						// labels. With 63 or more readings, no padding is added.
						if (oxyData.size() < 63) {
							for (int j = 0; j < 63 - oxyData.size(); j++) {
								strList.add("");
							}
						}

						// The same list objects are passed again, so the chart receives the
						// refilled contents.
						xueyangView.setBottomTextList(strList);
						xueyangView.setDataList(oxygenList, pulseList,
								null);
					}
				} else {
					Toast.makeText(anycheckclientApplication.getInstance().mainContext,
							resultObj.msg, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure the chart keeps whatever it showed before.
				showMyDialog(false, "");

			}
		});
	}

}
