/*
 * Shows a user's BMI history as a line chart and a paged list, both fed from the same records
 * endpoint with dataCode "bmi". onCreateView seeds the chart with seven blank labels and the list
 * with 20 blank rows, hides the list and requests page 1. The page 1 handler replaces the
 * placeholders, fills the chart labels and clamped values, stores the page count and shows the
 * list. A pull from the end then requests currentPage+1 and appends rows only, rolling currentPage
 * back when the request fails or is rejected. Both handlers share BMIlist, mAdapter and the paging
 * counters.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.BMIListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.BMIResult;
import com.galvevio.anycheckclient.beans.BMIlistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.BMILineHistoryView;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class History_BMI extends FragmentBase implements AdapterView.OnItemClickListener {

	/**
	 * 生命周期的顺序 fragment 的生命周期 onCreate—— onCreateView—— onActivityCreate—— onStart
	 * —— onResume——……——onPause——onStop—— onDestoyView—— onDestroy
	 */
	private TextView heightvalue;
	private View mView;
	private BMILineHistoryView BMIView;
	/**
	 * Chart x-axis labels. The same list object is handed to BMIView, rebuilt in place after page
	 * 1 loads, then handed over again.
	 */
	private ArrayList<String> strList;
	/**
	 * Chart y values, each clamped into the 10–50 range before it is added.
	 */
	private ArrayList<Float> dataList;
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private BMIListviewAdapter mAdapter;
	/**
	 * Backing list for mAdapter. Every change to it is followed by notifyDataSetChanged so the
	 * list view redraws.
	 */
	private ArrayList<BMIlistbean> BMIlist = new ArrayList<BMIlistbean>();
	private int totalcount = 0;
	/**
	 * 1-based index of the last requested page. It is incremented before each load-more request
	 * and decremented when that request fails, so the next pull asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Starts at 1, so until page 1 succeeds, currentPage < totalpage is false and a pull only
	 * shows the no-more-data toast. It is set from getPageNum() on the first successful load.
	 */
	private int totalpage = 1;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_history_bmi, null);
		// 画布
		BMIView = (BMILineHistoryView) mView.findViewById(R.id.BMI_view);

		strList = new ArrayList<String>();
		// Seven blank labels give the chart an empty seven-slot axis until data arrives.
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		BMIView.setBottomTextList(strList);

		dataList = new ArrayList<Float>();
		BMIView.setDataList(dataList);

		heightvalue = (TextView) mView.findViewById(R.id.heightvalue);

		lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
		// Only pulling up from the bottom is enabled, and it is used solely to load the next page.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (!refreshView.isHeaderShown()) {
					// With totalpage 3 and currentPage 1, a pull requests page 2. Once currentPage
					// reaches 3, the else branch shows the toast instead.
					if (currentPage < totalpage) {
						currentPage++;
						showMyDialog(true, "正在获取");
						String url = "https://records.example//rest/data/record/request";
						RequestParams params = new RequestParams();
						params.add("patientId",
								anycheckclientApplication.getInstance().accountId);
						params.add("currentPage", currentPage + "");
						params.add("pageSize", pagesize + "");
						params.add("dataCode", "bmi");
						params.add("queryBody", "");
						RequstClient2.post(url, params,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										Gson gson = new Gson();
										showMyDialog(false, "");
										Type classType = new TypeToken<AllResult<BMIResult>>() {
										}.getType();
										AllResult<BMIResult> allResultObj = gson
												.fromJson(new String(responseBody),
														classType);
										if (allResultObj.result) {
											BMIResult BMI = allResultObj.data;
											ArrayList<BMIlistbean> contents = BMI
													.getContent();
											if (contents != null) {
												for (int i = 0; i < contents
														.size(); i++) {
													BMIlistbean bn = new BMIlistbean();
													// Entries with a null judge are dropped, so a page
													// can add fewer rows than pageSize.
													if (contents.get(i)
															.getJudge() != null) {
														bn.setCreateTime(contents
																.get(i)
																.getCreateTime());
														bn.setBmi(contents.get(
																i).getBmi());
														bn.setResult(contents
																.get(i)
																.getResult());
														bn.setTest(contents
																.get(i)
																.getTest());
														bn.setWeight(contents
																.get(i)
																.getWeight());
														bn.setSafeResult(contents
																.get(i)
																.getSafeResult());
														bn.setJudge(contents.get(
																i).getJudge());

														BMIlist.add(bn);

													}

												}
												// Appended rows reach the list only. strList and
												// dataList are untouched here, so the chart keeps
												// showing page 1.
												mAdapter.notifyDataSetChanged();

												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																// 执行完成
																// 返回顶部
																// (onRefreshComplete())
																lsitview.onRefreshComplete();
															}
														}, 1000);

												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																// 执行完成 返回顶部
																// (onRefreshComplete())
																lsitview.onRefreshComplete();
															}
														}, 1000);
											} else {
												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																lsitview.onRefreshComplete();
															}
														}, 1000);
											}
										} else {
											// The server rejected the page, so the increment is
											// rolled back and the next pull asks for this page
											// again.
											currentPage--;
											Toast.makeText(
													anycheckclientApplication.getInstance().mainContext,
													allResultObj.msg,
													Toast.LENGTH_SHORT).show();
											mAdapter.notifyDataSetChanged();
											lsitview.postDelayed(new Runnable() {
												@Override
												public void run() {
													lsitview.onRefreshComplete();
												}
											}, 1000);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										currentPage--;
										showMyDialog(false, "");
										lsitview.postDelayed(new Runnable() {
											@Override
											public void run() {
												// 执行完成 返回顶部
												// (onRefreshComplete())
												lsitview.onRefreshComplete();
											}
										}, 1000);
									}
								});
					} else {
						// onRefreshComplete is posted with a 1000 ms delay, as in every branch, so
						// the footer spinner always closes.
						lsitview.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 执行完成 返回顶部 (onRefreshComplete())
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

		// Twenty blank rows fill the list before the first response. They are cleared when page 1
		// arrives with non-null content.
		BMIlist.clear();
		for (int i = 0; i < 20; i++) {
			BMIlistbean bn = new BMIlistbean();
			bn.setCreateTime("");
			bn.setBmi(0f);
			bn.setResult("");
			bn.setTest("");
			bn.setWeight(0f);
			BMIlist.add(bn);
		}
		actualListView = lsitview.getRefreshableView();
		mAdapter = new BMIListviewAdapter(
				anycheckclientApplication.getInstance().mainContext, BMIlist);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);

		// The list stays hidden until page 1 returns content. After a failure or a rejected result
		// it remains hidden.
		lsitview.setVisibility(View.GONE);
		showMyDialog(true, "正在获取");
		String url = "https://records.example//rest/data/record/request";
		RequestParams params = new RequestParams();
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		params.add("dataCode", "bmi");
		params.add("queryBody", "");
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false, "");
				Type classType = new TypeToken<AllResult<BMIResult>>() {
				}.getType();
				// The body is decoded with the platform default charset. The TypeToken keeps the
				// generic argument of AllResult<BMIResult>, which Gson would otherwise lose.
				AllResult<BMIResult> allResultObj = gson.fromJson(new String(
						responseBody), classType);
				if (allResultObj.result) {
					BMIResult BMI = allResultObj.data;

					ArrayList<BMIlistbean> contents = BMI.getContent();
					if (contents != null) {
						totalcount = allResultObj.data.getCount();
						totalpage = allResultObj.data.getPageNum();
						// Page 1 replaces the lists rather than appending, which removes the
						// placeholder rows and the seven blank labels.
						BMIlist.clear();
						strList.clear();
						dataList.clear();
						for (int i = 0; i < contents.size(); i++) {
							BMIlistbean bn = new BMIlistbean();
							if (contents.get(i).getJudge() != null) {
								bn.setCreateTime(contents.get(i)
										.getCreateTime());
								bn.setBmi(contents.get(i).getBmi());
								bn.setResult(contents.get(i).getResult());
								bn.setTest(contents.get(i).getTest());
								bn.setWeight(contents.get(i).getWeight());
								bn.setHeight(contents.get(i).getHeight());
								bn.setSafeResult(contents.get(i)
										.getSafeResult());
								bn.setJudge(contents.get(i).getJudge());

								BMIlist.add(bn);
								// The label drops the first five characters of createTime and
								// keeps the next five. For text shaped like YYYY-MM-DD hh:mm, this
								// yields MM-DD.
								String withoutYear = contents.get(i).getCreateTime()
										.substring(5);
								strList.add(withoutYear.substring(0, 5));

								// 超出范围的值按边界值绘制
								if (contents.get(i).getBmi() > 50
										|| contents.get(i).getBmi() < 10) {
									if (contents.get(i).getBmi() > 50) {
										dataList.add(50f);
									} else {
										dataList.add(10f);
									}

								} else {
									dataList.add(contents.get(i).getBmi());

								}

							}

						}

						// Labels and values are reversed together so they stay aligned, which puts
						// the response's last kept entry at the chart's left.
						Collections.reverse(strList);
						// Padding is added after the reversal, so the blanks trail. It counts
						// contents.size(), including entries skipped for a null judge. For
						// example, 3 kept entries give 3 labels plus 4 blanks, 7 in all.
						if (contents.size() < 7) {
							for (int i = 0; i < 7 - contents.size(); i++) {
								strList.add("");
							}
						}
						BMIView.setBottomTextList(strList);

						Collections.reverse(dataList);
						BMIView.setDataList(dataList);
						lsitview.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
						// The height shown is taken from the first row kept after filtering.
						if (BMIlist.size() != 0) {
							heightvalue.setText("身高："
									+ BMIlist.get(0).getHeight() + " CM");
						}
					}
				} else {
					Toast.makeText(
							anycheckclientApplication.getInstance().mainContext,
							allResultObj.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only the dialog closes. The paging counters stay at 1, so a later pull just
				// shows the no-more-data toast.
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
