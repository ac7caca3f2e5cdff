/*
 * Shows the logged-in patient's question-and-answer records in a list that is loaded once from the
 * server when the screen is created. onCreate sets up the title bar and a pull-to-refresh list
 * with pulling disabled, then binds an AskandAnswerListviewAdapter2 to the shared lists field. It
 * then posts one request for page 1 with a page size of 1000. The response handler copies each
 * returned record into lists and notifies the adapter. A loading dialog is shown before the
 * request and hidden in both the success and the failure callback.
 */
package com.galvevio.anycheckclient.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.AskandAnswerListviewAdapter2;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.AskandAnswerResult;
import com.galvevio.anycheckclient.beans.AskandAnswerlistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class News_AskandAnswerActivity extends BaseActivity implements OnItemClickListener{
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private AskandAnswerListviewAdapter2 mAdapter;
	private PullToRefreshListView lsitview;
	private ListView actualListView; 
	/**
	 * Backs the adapter; the response handler clears and refills this same instance instead of
	 * assigning a new list, then calls notifyDataSetChanged.
	 */
	private ArrayList<AskandAnswerlistbean> lists = new ArrayList<AskandAnswerlistbean>();
	/**
	 * Filled from the response's count and page number when content is present.
	 */
	private int totalcount = 0;
	/**
	 * Sent as 1 in the only request this screen makes, so only the first page is fetched.
	 */
	private int currentPage = 1;
	private int totalpage = 1;
	/**
	 * With 1000 per page, the single page-1 request returns at most 1000 records, and pulling is
	 * disabled, so later pages are never requested.
	 */
	private int pagesize = 1000;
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
		setContentView(R.layout.news_askandanswer_activity);
		
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("问答记录");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		btnTitlebar_confirm.setVisibility(View.VISIBLE);
		// The confirm button is made visible but given empty text and made unclickable, which
		// leaves a blank slot in the title bar.
		btnTitlebar_confirm.setText("");
		btnTitlebar_confirm.setClickable(false);

		lsitview = (PullToRefreshListView) findViewById(R.id.listview1);
		// Pulling is disabled, so the empty onRefresh listener below is not triggered and the list
		// changes only on the initial load.
		lsitview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		lsitview.setOnRefreshListener(new OnRefreshListener<ListView>() { 
	            @Override 
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) { 
	            }
		 });
		actualListView = lsitview.getRefreshableView();
		mAdapter = new AskandAnswerListviewAdapter2(this, lists);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);
		
		// The dialog raised here is hidden in onSuccess and in onFailure, so both completion paths
		// dismiss it.
		showMyDialog(true);
		String url = "https://api.example//rest/question/page/by/patient";
		RequestParams params= new RequestParams();
		// accountId is read from the application singleton at the moment the request is built.
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage+"");
		params.add("pageSize", pagesize + "");
		
		RequstClient2.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				
				showMyDialog(false);
				// The TypeToken keeps the generic parameter, so Gson builds AllResult with its
				// data field typed as AskandAnswerResult.
				java.lang.reflect.Type classType = new TypeToken<AllResult<AskandAnswerResult>>(){}.getType();
				AllResult<AskandAnswerResult> resultObj = gson.fromJson(new String(responseBody), classType);
				if(resultObj.result == true){
					AskandAnswerResult result = resultObj.data;
					ArrayList<AskandAnswerlistbean> contents = result.getContent();
					// When result is true but content is null, the list and the stored counts keep
					// their previous values and no message is shown.
					if(contents != null){
						totalcount = resultObj.data.getCount();
						totalpage = resultObj.data.getPageNum();
						lists.clear();
						// Each record is copied field by field into a new bean; only createTime,
						// doctorUsername, content, id and status are carried over to what the
						// adapter shows.
						for(int i=0;i<contents.size();i++){
							AskandAnswerlistbean bean = new AskandAnswerlistbean();
							bean.setCreateTime(contents.get(i).getCreateTime());
							bean.setDoctorUsername(contents.get(i).getDoctorUsername());
							bean.setContent(contents.get(i).getContent());
							bean.setId(contents.get(i).getId());
							bean.setStatus(contents.get(i).getStatus());
							lists.add(bean);
						}
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// A false result shows the server's msg as a short toast and leaves the list
					// untouched.
					Toast.makeText(News_AskandAnswerActivity.this, resultObj.msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network or HTTP failure only hides the dialog; the list stays as it was, which
				// is empty on the first load.
				showMyDialog(false);
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
	}
	@Override
	public void onClick(View v) {
		
	}
}
