/*
 * Shows a paged history of records in a list and as a two-series line chart, loading pages from
 * the server with pull-to-refresh. onCreateView builds the chart with empty data, fills the list
 * with 20 blank placeholder rows, hides it, and posts the request for page 1. When that response
 * succeeds, it replaces the rows and chart data, stores the page count and shows the list. A pull
 * from the list's end then asks for the next page and adds its records, until currentPage reaches
 * totalpage. Xueyalist feeds the adapter, and strList, sbpList and dbpList feed the chart; each
 * handler changes them in place and then hands them to the views again.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.XueyaListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.XueyaResult;
import com.galvevio.anycheckclient.beans.Xueyalistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.XUEYALineHistoryView;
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

public class History_Xueya extends FragmentBase implements AdapterView.OnItemClickListener {

	private View mView;
	/**
	 * Line chart that draws sbpList and dbpList, with strList as its labels along the bottom.
	 */
	private XUEYALineHistoryView XueyaView;
	private ArrayList<Float> sbpList;
	private ArrayList<Float> dbpList;
	private ArrayList<Float> dataList5;
	private ArrayList<String> strList;
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private ArrayList<Xueyalistbean> Xueyalist = new ArrayList<Xueyalistbean>();
	private XueyaListviewAdapter mAdapter;
    /**
     * Set from the count in the first-page response.
     */
    private int totalcount=0;
    /**
     * Page number sent as "currentPage", starting at 1; only the pull handler changes it.
     */
    private int currentPage = 1;
    /**
     * Page count from the first-page response; until it arrives this stays 1, so a pull only shows
     * the "no more data" toast.
     */
    private int totalpage=1;
    /**
     * Records per page, sent as "pageSize" with every request.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {


		// With a null parent, the layout's root is not attached to the container here; the
		// fragment attaches the returned view.
		mView = inflater.inflate(R.layout.fragment_history_xueya,null);
		XueyaView =(XUEYALineHistoryView) mView.findViewById(R.id.xueya_view);
		
		// Seven empty labels fill the chart's bottom axis until the first page arrives; the
		// response handlers pad short label lists to the same seven.
		strList = new ArrayList<String>();
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		strList.add("");
		XueyaView.setBottomTextList(strList);
		
		sbpList = new ArrayList<Float>();
		dbpList = new ArrayList<Float>();
		dataList5 = new ArrayList<Float>();

		XueyaView.setDataList(sbpList, dbpList);
		
		lsitview=(PullToRefreshListView)mView.findViewById(R.id.listview1);
		// Only pulling past the end of the list triggers a refresh, which loads the next page.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!refreshView.isHeaderShown()){//上拉
					// currentPage is raised before the request is sent, so the request asks for
					// the next page number, and lowered again when the request fails. Once the
					// last page is reached, only the "no more data" toast is shown.
					if(currentPage<totalpage){
						currentPage=currentPage+1;
						showMyDialog(true, "正在获取");
						String url = "https://health.example//rest/data/record/request";
						RequestParams params = new RequestParams();
						params.add("patientId", anycheckclientApplication.getInstance().accountId);
						params.add("currentPage", currentPage+"");
						params.add("pageSize", pagesize+"");
						params.add("dataCode","xueya");
						params.add("queryBody", "");
						RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								Gson gson = new Gson();
								showMyDialog(false, "");
								// The TypeToken keeps the generic AllResult<XueyaResult> type, so
								// Gson can fill the nested data object.
								Type classType = new TypeToken<AllResult<XueyaResult>>(){}.getType();
								AllResult<XueyaResult> resultObj = gson.fromJson(new String(responseBody),classType);
								if(resultObj.result==true){
									XueyaResult Xueya=resultObj.data;
									ArrayList<Xueyalistbean> contents =  Xueya.getContent();
									// If the page has no content list, the pull indicator is
									// closed and nothing changes.
									if(contents!=null){
										// The chart runs oldest first; it is turned back to newest first
										// so this page's older records follow, then turned again as on
										// the first page.
										Collections.reverse(strList);
										Collections.reverse(sbpList);
										Collections.reverse(dbpList);
										for(int i=0;i<contents.size();i++){
											Xueyalistbean  bean=new Xueyalistbean();
											// Records with a null judge are skipped: they go
											// neither into the list nor into the chart.
											if(contents.get(i).getJudge()!=null){
												bean.setCreateTime(contents.get(i).getCreateTime());
												bean.setResult(contents.get(i).getResult());
												bean.setTest(contents.get(i).getTest());
												bean.setDbp(contents.get(i).getDbp());
												bean.setSbp(contents.get(i).getSbp());
												bean.setPulse(contents.get(i).getPulse());
												bean.setSafeResult(contents.get(i).getSafeResult());
												bean.setJudge(contents.get(i).getJudge());
												Xueyalist.add(bean);
												// Takes characters 5 to 9 of the time, so
												// "yyyy-MM-dd HH:mm:ss" gives "MM-dd"; a string
												// shorter than ten characters throws
												// StringIndexOutOfBoundsException.
												strList.add(contents.get(i).getCreateTime().substring(5).substring(0,5));
												
												// clamp the values to the chart's range
												if(contents.get(i).getSbp()>220||contents.get(i).getSbp()<30){
													if(contents.get(i).getSbp()>220){
														sbpList.add(220.0f);
													}else{
														sbpList.add(30.0f);
													}
												}else{
													sbpList.add(contents.get(i).getSbp());
												}
												// Same limits as sbp: 250 becomes 220, 25 becomes 30
												// and 80 is kept.
												if(contents.get(i).getDbp()>220||contents.get(i).getDbp()<30){
													if(contents.get(i).getDbp()>220){
														dbpList.add(220.0f);
													}else{
														dbpList.add(30.0f);
													}
												}else{
													dbpList.add(contents.get(i).getDbp());
												}
											}
										}
										Collections.reverse(strList);
										Collections.reverse(sbpList);
										Collections.reverse(dbpList);
										// As on the first page, a page of fewer than seven records
										// adds seven minus its record count empty labels at the
										// end of the label list.
										if(contents.size()<7){
											for(int i=0;i<(7-contents.size());i++){
												strList.add("");
											}
										}
										XueyaView.setBottomTextList(strList);
										XueyaView.setDataList(sbpList,dbpList);
										// Xueyalist has been extended in place, so the adapter
										// only needs telling that its data changed.
										mAdapter.notifyDataSetChanged();
										// The pull indicator is closed one second later, through
										// the list's message queue.
										lsitview.postDelayed(new Runnable() {
										    @Override
										    public void run() {
										    	lsitview.onRefreshComplete();
										    }
										}, 1000);
									}else{
										lsitview.postDelayed(new Runnable() {
										    @Override
										    public void run() {
										    	lsitview.onRefreshComplete();
										    }
										}, 1000);
									}
								}else{
									// On a server-side failure the message comes from the
									// response, the rows already loaded stay as they are, and the
									// page is asked for again on the next pull.
									currentPage--;
									Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show(); 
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
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// On a network failure the page number is rolled back so the next
								// pull asks for the same page; no message is shown.
								currentPage--;
								showMyDialog(false, "");
								lsitview.postDelayed(new Runnable() {
								    @Override
								    public void run() {
								    	lsitview.onRefreshComplete();
								    }
								}, 1000);
							}
						});
					}else{
						// When no page is left, the pull is closed and a toast says there is no
						// more data.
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
		// Twenty blank rows with empty strings and zero values make up the adapter's first
		// contents; the first-page response clears them.
		Xueyalist.clear();
		for(int i=0;i<20;i++){
			Xueyalistbean  bean=new Xueyalistbean();
			bean.setCreateTime("");
			bean.setResult("");
			bean.setTest("");
			bean.setDbp(0);
			bean.setSbp(0);
			bean.setPulse(0);
			Xueyalist.add(bean);
		}
		// The list stays hidden until the first page has loaded and has content.
		lsitview.setVisibility(View.GONE);
		// The adapter and the click listener go on the ListView inside the pull-to-refresh
		// wrapper.
		actualListView = lsitview.getRefreshableView();
		mAdapter = new XueyaListviewAdapter(anycheckclientApplication.getInstance().mainContext, Xueyalist);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);
				
		
		// The first request always asks for page 1, since currentPage only changes after totalpage
		// is known.
		showMyDialog(true, "正在获取");
		String url = "https://health.example//rest/data/record/request";
		RequestParams params = new RequestParams();
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage+"");
		params.add("pageSize", pagesize+"");
		params.add("dataCode","xueya");
		params.add("queryBody", "");
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false, "");
				Type classType = new TypeToken<AllResult<XueyaResult>>(){}.getType();
				AllResult<XueyaResult> resultObj = gson.fromJson(new String(responseBody),classType);
				if(resultObj.result==true){
					XueyaResult Xueya=resultObj.data;
					ArrayList<Xueyalistbean> contents =  Xueya.getContent();
					// A first page with content replaces everything: the placeholder rows and all
					// chart data are cleared before the records are added.
					if(contents!=null){
						totalcount=resultObj.data.getCount();
						// totalpage from this response now limits how far later pulls can page.
						totalpage=resultObj.data.getPageNum();
						Xueyalist.clear();
						strList.clear();
						sbpList.clear();
						dbpList.clear();
						dataList5.clear();
						
						for(int i=0;i<contents.size();i++){
							Xueyalistbean  bean=new Xueyalistbean();
							if(contents.get(i).getJudge()!=null){
								bean.setCreateTime(contents.get(i).getCreateTime());
								bean.setResult(contents.get(i).getResult());
								bean.setTest(contents.get(i).getTest());
								bean.setDbp(contents.get(i).getDbp());
								bean.setSbp(contents.get(i).getSbp());
								bean.setPulse(contents.get(i).getPulse());
								bean.setSafeResult(contents.get(i).getSafeResult());
								bean.setJudge(contents.get(i).getJudge());
								Xueyalist.add(bean);
								strList.add(contents.get(i).getCreateTime().substring(5).substring(0,5));
								
								// clamp the values to the chart's range
								if(contents.get(i).getSbp()>220||contents.get(i).getSbp()<30){
									if(contents.get(i).getSbp()>220){
										sbpList.add(220.0f);
									}else{
										sbpList.add(30.0f);
									}
								}else{
									sbpList.add(contents.get(i).getSbp());
								}
								if(contents.get(i).getDbp()>220||contents.get(i).getDbp()<30){
									if(contents.get(i).getDbp()>220){
										dbpList.add(220.0f);
									}else{
										dbpList.add(30.0f);
									}
								}else{
									dbpList.add(contents.get(i).getDbp());
								}
							}
						}
						// The server's order is reversed so the chart runs oldest first; with
						// three records n1, n2, n3 the labels become n3, n2, n1 and then four
						// empty labels.
						Collections.reverse(strList);
						if(contents.size()<7){
							for(int i=0;i<7-contents.size();i++){
								strList.add("");
							}
						}
						XueyaView.setBottomTextList(strList);
						// The two series are reversed in the same way, so each value lines up with
						// its label.
						Collections.reverse(sbpList);
						Collections.reverse(dbpList);
				        XueyaView.setDataList(sbpList,dbpList);
				        lsitview.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();		
					}
				}else{
					// When the server reports failure, its message is shown and the list stays
					// hidden with its placeholder rows.
					Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show(); 
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure only closes the dialog; the list stays hidden.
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
	/**
	 * Registered on the inner list; a row click arrives here and nothing is done with it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}


}
