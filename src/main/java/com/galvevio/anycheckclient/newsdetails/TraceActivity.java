package com.galvevio.anycheckclient.newsdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.TraceDetailListviewAdapter;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.LoginResult;
import com.galvevio.anycheckclient.beans.TraceDetailResult;
import com.galvevio.anycheckclient.beans.Tracedetailbean;
import com.galvevio.anycheckclient.beans.UnGanyuResult;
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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Shows one intervention and its follow-up replies. The list holds the intervention itself first,
 * then pages from the server, then replies sent from this screen.
 */
public class TraceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Intent intent;
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private TextView doctor;
	private EditText content;
	private Button submitbtn;
	private PullToRefreshListView lsitview;
	private TraceDetailListviewAdapter mAdapter;
	private ListView actualListView;
	/**
	 * Backing list shared with mAdapter. Index 0 is always the entry built from the launching
	 * intent.
	 */
	private ArrayList<Tracedetailbean> lists = new ArrayList<Tracedetailbean>();
	private int totalcount = 0;
	/**
	 * Page numbers start at 1. totalpage stays 1 until the first page response sets it, so a
	 * pull-up before then shows the no-more-data toast.
	 */
	private int currentPage = 1;
	private int totalpage = 1;
	/**
	 * Every page request sends this size, so page 2 covers items 81 to 160.
	 */
	private int pagesize = 80;
	/**
	 * Stays -1 when the caller passed no "position". It is sent back unchanged in the reply
	 * broadcast.
	 */
	private int position=-1;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newstrace);
		initView();
		intent = getIntent();
		intent.getStringExtra("manual");
		position=intent.getIntExtra("position", -1);
		doctor.setText("反馈医生：" + intent.getStringExtra("doctorUsername") + "医生");

		// The seed entry from the extras is added before the adapter is created, so it is shown
		// first.
		Tracedetailbean bean = new Tracedetailbean();
		bean.setCreateTime(intent.getStringExtra("createTime"));
		bean.setContent(intent.getStringExtra("content"));
		lists.add(bean);

		lsitview = (PullToRefreshListView) findViewById(R.id.listview1);
		// Only pull-from-end is enabled, so a refresh here always means loading the next page.
		lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 上拉加载更多数据
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!refreshView.isHeaderShown()) {
					// With currentPage 1 and totalpage 3, two pulls fetch pages 2 and 3, and a
					// third pull shows the toast.
					if (currentPage < totalpage) {
						// Incremented before the request is sent. onFailure decrements it so the
						// next pull asks for the same page again.
						currentPage++;
						showMyDialog(true);
						String url = "https://api.example//rest/app/interact/findIntervene";
						RequestParams params = new RequestParams();
						params.add("currentPage", "" + currentPage);
						params.add("pageSize", "" + pagesize);
						Map<String, String> jsonParam = new HashMap<String, String>();
						jsonParam.put("receiverId",
								anycheckclientApplication.getInstance().accountId);
						jsonParam.put("interveneId",
								intent.getStringExtra("interveneId"));
						Gson gjson = new Gson();
						String queryString = gjson.toJson(jsonParam);
						// The server takes receiverId and interveneId as one JSON string under
						// "query", not as separate form fields.
						params.add("query", queryString);
						RequstClient2.post(url, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										Gson gson = new Gson();
										showMyDialog(false);
										Type classType = new TypeToken<AllResult<TraceDetailResult>>() {
										}.getType();
										AllResult<TraceDetailResult> resultObj = gson
												.fromJson(new String(
														responseBody),
														classType);
										if (resultObj.result) {
											TraceDetailResult result = resultObj.data;
											ArrayList<Tracedetailbean> contents = result
													.getContent();

											if (contents != null) {
												// Each item is copied field by field into a new bean
												// before it is appended after the existing entries.
												for (int i = 0; i < contents
														.size(); i++) {
													Tracedetailbean bean = new Tracedetailbean();
													bean.setCreateTime(contents
															.get(i)
															.getCreateTime());
													bean.setContent(contents
															.get(i)
															.getContent());
													bean.setId(contents.get(i)
															.getId());
													bean.setTrackId(contents
															.get(i)
															.getTrackId());
													bean.setReadType(contents
															.get(i)
															.getReadType());
													bean.setTrackPatientId(contents
															.get(i)
															.getTrackPatientId());
													bean.setName(contents
															.get(i).getName());
													bean.setSponsorType(contents
															.get(i)
															.getSponsorType());
													bean.setTrackContent(contents
															.get(i)
															.getTrackContent());

													lists.add(bean);
												}
												mAdapter.notifyDataSetChanged();
												// The refresh indicator is cleared 1000 ms later
												// rather than immediately.
												lsitview.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																lsitview.onRefreshComplete();
															}
														}, 1000);
											} else {
												// With no content list, the indicator is cleared at
												// once and the page counter keeps its incremented
												// value.
												lsitview.onRefreshComplete();
											}
										} else {
											Toast.makeText(
													TraceActivity.this,
													resultObj.msg,
													Toast.LENGTH_SHORT).show();
											mAdapter.notifyDataSetChanged();
											lsitview.postDelayed(
													new Runnable() {
														@Override
														public void run() {
															lsitview.onRefreshComplete();
														}
													}, 1000);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody,
											Throwable error) {
										showMyDialog(false);
										// Roll back the increment from the pull so the same page
										// is requested again.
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
						// The indicator still has to be cleared even though no request was sent.
						lsitview.postDelayed(new Runnable() {
							@Override
							public void run() {
								lsitview.onRefreshComplete();
							}
						}, 1000);
						Toast.makeText(TraceActivity.this, "没有更多的数据了",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		actualListView = lsitview.getRefreshableView();

		mAdapter = new TraceDetailListviewAdapter(this, lists);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);

		// First page request. Only this response sets totalcount and totalpage; later pages leave
		// them unchanged.
		showMyDialog(true);
		String url = "https://api.example//rest/app/interact/findIntervene";
		RequestParams params = new RequestParams();
		params.add("currentPage", "" + currentPage);
		params.add("pageSize", "" + pagesize);
		Map<String, String> jsonParam = new HashMap<String, String>();
		jsonParam
				.put("receiverId", anycheckclientApplication.getInstance().accountId);
		jsonParam.put("interveneId", intent.getStringExtra("interveneId"));
		Gson gjson = new Gson();
		String queryString = gjson.toJson(jsonParam);
		params.add("query", queryString);
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false);
				Type classType = new TypeToken<AllResult<TraceDetailResult>>() {
				}.getType();
				AllResult<TraceDetailResult> resultObj = gson.fromJson(
						new String(responseBody), classType);
				if (resultObj.result) {
					TraceDetailResult result = resultObj.data;
					ArrayList<Tracedetailbean> contents = result.getContent();

					// When the content list is null, totalpage keeps its initial value of 1, so
					// load-more never sends a request.
					if (contents != null) {
						totalcount = resultObj.data.getCount();
						totalpage = resultObj.data.getPageNum();
						for (int i = 0; i < contents.size(); i++) {
							Tracedetailbean bean = new Tracedetailbean();
							bean.setCreateTime(contents.get(i).getCreateTime());
							bean.setContent(contents.get(i).getContent());
							bean.setId(contents.get(i).getId());
							bean.setTrackId(contents.get(i).getTrackId());
							bean.setReadType(contents.get(i).getReadType());
							bean.setTrackPatientId(contents.get(i)
									.getTrackPatientId());
							bean.setName(contents.get(i).getName());
							bean.setSponsorType(contents.get(i)
									.getSponsorType());
							bean.setTrackContent(contents.get(i)
									.getTrackContent());

							lists.add(bean);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showMyDialog(false);
			}
		});


		// The unread count request runs alongside the first page load. Its result only drives
		// broadcasts to other screens and never changes this list.
		String url3 = "https://api.example//rest/app/interact/interveneNoReadCount";
		RequestParams params3 = new RequestParams();
		params3.add("receiverId", anycheckclientApplication.getInstance().accountId);
		RequstClient2.post(url3, params3,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
											byte[] responseBody) {
						Gson gson = new Gson();
						showMyDialog(false);
						Type classType = new TypeToken<AllResult<UnGanyuResult>>() {
						}.getType();
						AllResult<UnGanyuResult> resultObj = gson.fromJson(
								new String(responseBody), classType);
						if (resultObj.result) {

							UnGanyuResult result = resultObj.data;

							// A nonzero count sends both NoReadFlag and NoFinishFlag. A count of
							// zero sends only FinishReadFlag.
							if(result.getCount()!=0){
								//有未读的干预
								Intent readIntent = new Intent();
								readIntent.putExtra("whichOne", "genzong");
								readIntent.setAction("NoReadFlag");
								sendBroadcast(readIntent);
								//还有未完成
								Intent finishIntent = new Intent();
								finishIntent.putExtra("whichOne", "NewsActivity");
								finishIntent.setAction("NoFinishFlag");
								sendBroadcast(finishIntent);

							} else{
								//没有未读的干预
								Intent noreadIntent = new Intent();
								noreadIntent.putExtra("whichOne", "genzong");
								noreadIntent.setAction("FinishReadFlag");
								sendBroadcast(noreadIntent);
							}

						} else {
							Toast.makeText(TraceActivity.this, resultObj.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						showMyDialog(false);
					}
				});



	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
	}

	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar
				.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("干预跟踪详情");
		ivTitlebar_back = (ImageView) titlebar
				.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar
				.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TraceActivity.this.finish();
			}
		});
		btnTitlebar_confirm.setVisibility(Button.GONE);
		doctor = (TextView) findViewById(R.id.doctor);
		content = (EditText) findViewById(R.id.content);
		submitbtn = (Button) findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbtn:
			// Only an exactly empty string is rejected; text of only spaces is still sent.
			if (content.getText().toString().equals("")) {
				toast("请输入反馈内容");
			} else {
				showMyDialog(true);
				String url = "https://api.example//rest/app/interact/replyIntervene";
				RequestParams params = new RequestParams();
				params.add("receiverId", anycheckclientApplication.getInstance().accountId);
				params.add("content", content.getText().toString());
				params.add("interveneId", intent.getStringExtra("interveneId"));
				RequstClient2.post(url, params,new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								Gson gson = new Gson();
								showMyDialog(false);
								Type classType = new TypeToken<AllResult<LoginResult>>() {
								}.getType();
								AllResult<LoginResult> resultObj = gson
										.fromJson(new String(responseBody),
												classType);
								if (resultObj.result) {
									// On success the reply is appended locally, stamped with the
									// device's current time, instead of reloading the list. The
									// fields the server would fill are set to empty strings.
									Tracedetailbean bean = new Tracedetailbean();
									// 创建SimpleDateFormat对象实例
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									// 获取系统时间
									Date curDate = new Date(System
											.currentTimeMillis());
									String createTime = formatter
											.format(curDate);
									bean.setCreateTime(createTime);
									bean.setContent(content.getText()
											.toString());

									bean.setId("");
									bean.setTrackId("");
									bean.setReadType("");
									bean.setTrackPatientId("");
									bean.setName("");
									bean.setSponsorType("");
									bean.setTrackContent("");

									lists.add(bean);
									mAdapter.notifyDataSetChanged();
									toast("反馈成功");
									// Cleared only after the text has been copied into the new
									// bean.
									content.setText("");
									// This local intent shadows the field. It tells the main
									// context which list position received feedback.
									Intent intent = new Intent();
									intent.putExtra("fankuiflag", position);
									intent.setAction("weifankuiflag");
									anycheckclientApplication.getInstance().mainContext
											.sendBroadcast(intent);
								} else {
									toast("反馈失败");
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								showMyDialog(false);
							}
						});
			}
			break;
		default:
			break;
		}

	}

}
