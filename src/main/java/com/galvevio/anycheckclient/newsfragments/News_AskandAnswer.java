/*
 * Lists question entries for the current account, fetched once when the view is created from a
 * paged POST endpoint with pageSize 100. onCreateView inflates the layout, attaches mAdapter to
 * the shared lists field, shows a progress dialog and posts page one. On success the parsed rows
 * replace the contents of lists, and either the list or a blank image is shown depending on
 * whether any rows came back. Pull-to-refresh is disabled, so no later page is requested here.
 */
package com.galvevio.anycheckclient.newsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.AskandAnswerListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.AskandAnswerResult;
import com.galvevio.anycheckclient.beans.AskandAnswerlistbean;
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

public class News_AskandAnswer extends FragmentBase implements
		AdapterView.OnItemClickListener {
	private View mView;
	private AskandAnswerListviewAdapter mAdapter;
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	/**
	 * Shared by reference with mAdapter; it is created once per fragment and refilled on each
	 * successful load.
	 */
	private ArrayList<AskandAnswerlistbean> lists;
	private int totalcount = 0;
	private int currentPage = 1;
	private int totalpage = 1;
	/**
	 * Page size 100 with currentPage 1 means a single request covers up to 100 entries.
	 */
	private int pagesize = 100;
	/**
	 * Placeholder image shown in place of the list when there are no entries.
	 */
	private ImageView blanckImageView;
	public News_AskandAnswer() {
		super();
		lists = new ArrayList<AskandAnswerlistbean>();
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
		mView = inflater.inflate(R.layout.fragment_news_askandanswerl, null);
		blanckImageView=(ImageView) mView.findViewById(R.id.blanckImage);
		lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
		// With pulling disabled, the empty refresh listener is never triggered by a gesture.
		lsitview.setMode(PullToRefreshBase.Mode.DISABLED);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		actualListView = lsitview.getRefreshableView();
		// The adapter is given the inner ListView as well as the context and the shared list.
		mAdapter = new AskandAnswerListviewAdapter(anycheckclientApplication.getInstance().mainContext, lists,actualListView);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);  
		// The dialog is dismissed in both the success and the failure callback.
		showMyDialog(true, "正在获取");
		String url = "https://health-service.example//rest/question/page/by/patient";
		RequestParams params = new RequestParams();
		params.add("patientId",
				anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				showMyDialog(false, "");
				Type classType = new TypeToken<AllResult<AskandAnswerResult>>() {
				}.getType();
				AllResult<AskandAnswerResult> resultObj = gson.fromJson(
						new String(responseBody), classType);
				if (resultObj.result) {
					AskandAnswerResult result=resultObj.data;
					ArrayList<AskandAnswerlistbean> contents=result.getContent();
					// A null or empty content list both end with the list hidden and the blank
					// image shown; only a non-empty list makes the list visible.
					if (contents != null) {
						if(contents.size()>0){
							lsitview.setVisibility(View.VISIBLE);
							blanckImageView.setVisibility(View.INVISIBLE);
						}else{
							lsitview.setVisibility(View.INVISIBLE);
							blanckImageView.setVisibility(View.VISIBLE);
						}
						// Count and page total are taken from the response data and stored in the
						// paging fields.
						totalcount = resultObj.data.getCount();
						totalpage = resultObj.data.getPageNum();
						// Clearing first keeps rows from doubling when onCreateView runs again for
						// the same fragment instance.
						lists.clear();
						for (int i = 0; i < contents.size(); i++) {
							// Six fields are copied into a fresh bean per entry, keeping the
							// server's order.
							AskandAnswerlistbean bean=new AskandAnswerlistbean();
							bean.setCreateTime(contents.get(i).getCreateTime());
							bean.setDoctorUsername(contents.get(i).getDoctorUsername());
							bean.setContent(contents.get(i).getContent());
							bean.setId(contents.get(i).getId());
							bean.setIsRead(contents.get(i).getIsRead());
							bean.setStatus(contents.get(i).getStatus());
							lists.add(bean);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						lsitview.setVisibility(View.INVISIBLE);
						blanckImageView.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed result only shows the server's message; the list contents and
					// visibility stay as they were.
					Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg,Toast.LENGTH_SHORT).show();
				}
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
