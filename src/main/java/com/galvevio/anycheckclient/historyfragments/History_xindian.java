/*
 * Fetches a paged list of records for the current account, shows them in a list that loads more
 * when pulled from the bottom, and plots the values of one selected record in a line view.
 * onCreateView fills in blank placeholder rows and a blank axis, then posts page 1. On success it
 * replaces the rows, stores the page count and loads the first record's detail. Each pull at the
 * end posts the next page and appends its rows, and failures roll currentPage back. A row tap, or
 * the first page's success, calls getxindiandata, which rebuilds dataList and strList and hands
 * both to the chart.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.XindianListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.XindianResult;
import com.galvevio.anycheckclient.beans.XindianResultDetail;
import com.galvevio.anycheckclient.beans.Xindianlistbean;
import com.galvevio.anycheckclient.beans.xindiandata;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.XINDIANHistoryLineView;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * The fragment is its own item-click listener, so onItemClick must map list positions onto
 * Xindianlist indexes.
 */
public class History_xindian extends FragmentBase implements AdapterView.OnItemClickListener {

	private XINDIANHistoryLineView xindianView;// 心电

	private View mView;
	/**
	 * Holds one empty label per chart slot. getxindiandata keeps it at 63 entries or more.
	 */
	private ArrayList<String> strList;
	private ArrayList<Float> dataList;
	private PullToRefreshListView lsitview;//列表上拉下拉刷新控件
	private ListView actualListView;//列表控件
	/**
	 * Backs mAdapter and is indexed by onItemClick. The first page clears and refills it, and
	 * later pages only append.
	 */
	private ArrayList<Xindianlistbean> Xindianlist = new ArrayList<Xindianlistbean>();
	private XindianListviewAdapter mAdapter;
	private int totalcount=0;
	/**
	 * currentPage is the last page requested. totalpage comes from the first page's response, and
	 * more pages are requested only while currentPage < totalpage. With both starting at 1, pulls
	 * fetch nothing until page 1 has arrived.
	 */
	private int currentPage =1;
	private int totalpage =1;
	/**
	 * Sent as pageSize with every list request.
	 */
	private int pagesize=30;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_history_xindian, null);
		xindianView = (XINDIANHistoryLineView) mView.findViewById(R.id.xindian_view);
		
		strList = new ArrayList<String>();
		// These 63 empty labels give the chart a blank bottom axis before any record loads. The
		// count matches the 63-slot minimum that getxindiandata pads to.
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
		xindianView.setBottomTextList(strList);
		
		// Starts empty, so nothing is plotted until a detail response fills it.
		dataList = new ArrayList<Float>();
		xindianView.setDataList(dataList);
		
		//列表上拉下拉控件
		lsitview = (PullToRefreshListView)mView.findViewById(R.id.listview1);
		// Only a pull at the bottom triggers onRefresh, which is why the header-shown branch below
		// is empty.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		//列表上拉下拉的监听
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override// 刷新
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if(refreshView.isHeaderShown()){
				}else{
					// Example: with totalpage 3 and currentPage 1, two pulls request pages 2 and
					// 3, and a third pull takes the else branch and shows the no-more toast.
					if (currentPage < totalpage)
					{
						// Incremented before the request so the params carry the new page. The
						// failure and result-false paths decrement it, so the next pull retries
						// the same page.
						currentPage = currentPage + 1;
						showMyDialog(true,"正在获取");
						String url = "https://server.example//rest/data/record/request";
						RequestParams params = new RequestParams();
						params.add("patientId", anycheckclientApplication.getInstance().accountId);
						params.add("currentPage", currentPage + "");
						params.add("pageSize", pagesize + "");
						params.add("dataCode", "xindian");
						HashMap<String, String> queryBody = new HashMap<String, String>();
						queryBody.put("xindianType", "dandao");
						params.add("queryBody", new Gson().toJson(queryBody));
						// Rows from this page are appended without clearing, so earlier pages stay
						// in the list. totalpage is not refreshed here.
						RequstClient2.post(url, params, new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
							{
								Gson gson = new Gson();
								showMyDialog(false,"");
								Type classType = new com.google.gson.reflect.TypeToken<AllResult<XindianResult>>()
								{
								}.getType();
								AllResult<XindianResult> resultObj = gson.fromJson(new String(responseBody), classType);
								if (resultObj.result)
								{
									XindianResult xindian = resultObj.data;
									ArrayList<Xindianlistbean> contents = xindian.getContent();
									if (contents != null) {
										for (int i = 0; i < contents.size(); i++) {
											Xindianlistbean xindianlistbean = new Xindianlistbean();
											xindianlistbean.setCreateTime(contents.get(i).getCreateTime());
											xindianlistbean.setRemark(contents.get(i).getRemark());
											xindianlistbean.setHeartRate(contents.get(i).getHeartRate());
											xindianlistbean.setId(contents.get(i).getId());
											Xindianlist.add(xindianlistbean);
										}
										// Every outcome ends the refresh after a 1000 ms delay so
										// the bottom loading indicator resets.
										mAdapter.notifyDataSetChanged();
										lsitview.postDelayed(new Runnable() {
				                            @Override
				                            public void run() {
				                            	lsitview.onRefreshComplete();
				                            }
				                        }, 1000);
									} else {
										lsitview.postDelayed(new Runnable() {
				                            @Override
				                            public void run() {
				                            	lsitview.onRefreshComplete();
				                            }
				                        }, 1000);
									}
								}else{
									// Undoes the increment made before the request, since the
									// server reported this page as unsuccessful.
									currentPage--;
									Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg,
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
								showMyDialog(false,"");
								currentPage--;
								lsitview.postDelayed(new Runnable() {
		                            @Override
		                            public void run() {
		                            	lsitview.onRefreshComplete();
		                            }
		                        }, 1000);
							}

						});
						
					} else
					{
						// There are no more pages, but the refresh still has to be completed or
						// the indicator would keep spinning.
						lsitview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            	lsitview.onRefreshComplete();
                            }
                        }, 1000);
						Toast.makeText(anycheckclientApplication.getInstance().mainContext, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		//下拉列表显示
		Xindianlist.clear();
		// Twenty blank rows give the adapter content before any response arrives. They are cleared
		// when page 1 succeeds.
		for (int i = 0; i < 20; i++) {
			Xindianlistbean xindianlistbean = new Xindianlistbean();
			xindianlistbean.setCreateTime("");
			xindianlistbean.setRemark("");
			xindianlistbean.setHeartRate(0);
			xindianlistbean.setId("");
			Xindianlist.add(xindianlistbean);
		}
		// Stays hidden until page 1 succeeds with non-null content, which makes it visible.
		lsitview.setVisibility(View.GONE);
		//列表控件
		actualListView = lsitview.getRefreshableView();
		mAdapter = new XindianListviewAdapter(anycheckclientApplication.getInstance().mainContext, Xindianlist);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);

		//获取第一页数据
		showMyDialog(true,"正在获取");
		// The first request always asks for page 1, whatever paging state came before.
		currentPage = 1;
		String url = "https://server.example//rest/data/record/request";
		RequestParams params = new RequestParams();
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		params.add("dataCode", "xindian");
		HashMap<String, String> queryBody = new HashMap<String, String>();
		queryBody.put("xindianType", "dandao");
		params.add("queryBody", new Gson().toJson(queryBody));
		RequstClient2.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false,"");
				Type classType = new com.google.gson.reflect.TypeToken<AllResult<XindianResult>>()
				{
				}.getType();
				AllResult<XindianResult> resultObj = gson.fromJson(new String(responseBody), classType);
				if (resultObj.result)
				{
					XindianResult xindian = resultObj.data;
					ArrayList<Xindianlistbean> contents = xindian.getContent();
					if (contents != null) {
						// totalpage from getPageNum is the limit that later pulls compare
						// currentPage against.
						totalcount = resultObj.data.getCount();
						totalpage = resultObj.data.getPageNum();
						// Removes the placeholder rows so only server rows remain.
						Xindianlist.clear();
						dataList.clear();
						for (int i = 0; i < contents.size(); i++) {
							Xindianlistbean xindianlistbean = new Xindianlistbean();
							xindianlistbean.setCreateTime(contents.get(i).getCreateTime());
							xindianlistbean.setRemark(contents.get(i).getRemark());
							xindianlistbean.setHeartRate(contents.get(i).getHeartRate());
							xindianlistbean.setId(contents.get(i).getId());
							Xindianlist.add(xindianlistbean);
						}
						lsitview.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
						// Loads the first record's detail automatically, so the chart shows data
						// without a tap. An empty page skips this and leaves the chart blank.
						if (Xindianlist.size() != 0) {
							getxindiandata(Xindianlist.get(0).getId());
						}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure only the dialog is closed. The list stays hidden and keeps its
				// placeholder rows.
				showMyDialog(false,"");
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
		// Click positions are shifted by one from Xindianlist indexes: position 1 selects row 0.
		// The same offset applies to the selection highlight and to the detail lookup.
		mAdapter.setSelectItem(position - 1);
		mAdapter.notifyDataSetInvalidated();
		
		getxindiandata(Xindianlist.get(position - 1).getId());
	}

	/**
	 * Posts the record id with a fixed page value of "5". On success it rebuilds the chart's label
	 * and data lists from the returned values.
	 */
	private void getxindiandata(String xindianid) {
		showMyDialog(true,"正在获取");
		String url = "https://server.example//rest/data/record/request/app/xindianDetail";
		RequestParams params = new RequestParams();
		params.add("xindianId", xindianid);
		params.add("page", "5");
		RequstClient2.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				System.out.println("onSuccess..true.1."+ new String(responseBody));
				showMyDialog(false,"");
				Type classType = new com.google.gson.reflect.TypeToken<AllResult<XindianResultDetail>>()
				{
				}.getType();
				AllResult<XindianResultDetail> resultObj = gson.fromJson(new String(responseBody), classType);
				if (resultObj.result)
				{
					XindianResultDetail xindian = resultObj.data;
					xindiandata contents = xindian.getContent();
					if (contents != null) {
						ArrayList<Integer> ecgValues = contents.getEcgValues();
						dataList.clear();
						strList.clear();
						// Starts at the full list size and drops by one for each null. It ends as
						// the number of points actually added to dataList.
						int valueCount = ecgValues.size();
						for (int j = 0; j < ecgValues.size(); j++) {
							if (ecgValues.get(j) != null) {
								// One label is added per non-null value, so labels and points stay
								// paired before padding.
								strList.add("");
								// 数值翻转后限制在 124~140 之间
								Float data = 256 -ecgValues.get(j) + 0.0f;
								if (data > 140 || data < 124) {
									if (data > 140) {
										dataList.add(140.0f);
									}else{
										dataList.add(124.0f);
									}
								}else{
									dataList.add(data);
								}
							}else{
								valueCount = valueCount - 1;
							}
						}
						// Pads the labels up to 63. Example: 50 valid values add 13 more labels,
						// giving 63 labels for 50 points. With 63 or more values, nothing is
						// added.
						if (valueCount < 63) {
							for (int j = 0; j < 63 - valueCount; j++) {
								strList.add("");
							}
						}
						// Both lists are passed again after rebuilding, so the chart receives the
						// new contents.
						xindianView.setBottomTextList(strList);
						xindianView.setDataList(dataList);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed detail request only closes the dialog, and the chart keeps whatever it
				// showed before.
				showMyDialog(false,"");
			}
		});
	}
}
