/*
 * Shows a paged history of records for the current account as a line chart built from the first
 * page and a pull-up list that grows page by page. onCreateView sets up the chart with blank
 * labels and an empty series, fills the list with twenty placeholder rows and hides it, then posts
 * a request for page 1. That request's success handler replaces the placeholders, stores the page
 * total, rebuilds the chart's labels and points, and reveals the list. Pulling up from the end
 * requests the next page while currentPage is below totalpage and appends rows without touching
 * the chart. A failed or refused page request steps the page counter back.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.DangucunListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.DangucunResult;
import com.galvevio.anycheckclient.beans.Dangucunlistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.DANGUCUNHistoryLineView;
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

/**
 * List rows and chart points both come from the same response beans; the row list is shared by
 * reference with the adapter, so each change is followed by notifyDataSetChanged.
 */
public class History_Dangucun extends FragmentBase implements AdapterView.OnItemClickListener{
	private View mView;
	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private DangucunListviewAdapter mAdapter;
	private DANGUCUNHistoryLineView dangucunView;
	/**
	 * X-axis labels for the chart view; the same list object is cleared and refilled in place and
	 * then set on the view again.
	 */
	private ArrayList<String> strList;
	/**
	 * Chart series kept in step with strList: one clamped value for each accepted bean.
	 */
	private ArrayList<Float> dataList;
	/**
	 * Backing list of the adapter; it is changed in place and never replaced, so the adapter
	 * always sees its current contents.
	 */
	private ArrayList<Dangucunlistbean> Dangucunlist = new ArrayList<Dangucunlistbean>();
	private int totalcount = 0;
	/**
	 * 1-based page index; it is raised before each page request and lowered again when that
	 * request fails or reports result false, so a later pull retries the same page.
	 */
	private int currentPage = 1;
	/**
	 * Page total taken from the first response; it stays 1 until then, so a pull before page 1
	 * arrives takes the branch that only shows a toast.
	 */
	private int totalpage = 1;
	/**
	 * Rows per page, sent as pageSize on the first request and on every later one.
	 */
	private int pagesize = 30;
	
	@Override
	public void onDestroy(){
		super.onDestroy();

	}
	@Override
	public void onResume(){
		super.onResume();

	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
        mView = inflater.inflate(R.layout.fragment_history_dangucun, null);
        
        dangucunView= (DANGUCUNHistoryLineView)mView.findViewById(R.id.Dangucun_view);
 		// Fourteen blank labels give the chart an axis to draw before any data arrives; the first
 		// successful response clears and replaces them.
 		strList = new ArrayList<String>();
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
  		
        dangucunView.setBottomTextList(strList);
        
        // An empty series is set now so the view has a list to draw; real points arrive later
        // through another setDataList call.
        dataList = new ArrayList<Float>();
         dangucunView.setDataList(dataList);
        
        lsitview = (PullToRefreshListView)mView.findViewById(R.id.listview1);
        // Only a pull from the end triggers the listener, which uses it to load the next page.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	            // Acts only when the footer, not the header, is showing.
	            if (!refreshView.isHeaderShown()) {
	            	
	            	// Example: with totalpage 3, pulls from currentPage 1 and 2 fetch pages 2 and
	            	// 3; at page 3 the else branch just ends the refresh.
	            	if(currentPage<totalpage)
	            	{
	            		// Raised before the request is built so the request carries the new page
	            		// number.
	            		currentPage++;
	            		showMyDialog(true,"正在获取");
	            		
	            		String addurl = "https://records.example//rest/data/record/request";
	        			RequestParams params = new RequestParams();
	        			params.add("patientId", anycheckclientApplication.getInstance().accountId);
	        			params.add("currentPage", currentPage+"");
	        			params.add("pageSize", pagesize+"");
	        			// Same parameters as the first-page request except currentPage.
	        			params.add("dataCode", "danguchun");
	        			params.add("queryBody", "");
	        			RequstClient2.post(addurl, params, new AsyncHttpResponseHandler() {
	        	            @Override
	        	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	                Gson gson = new Gson();
	        	                // The progress dialog is closed before parsing, so it closes
	        	                // whatever the outcome.
	        	                showMyDialog(false,"");
	        	                Type type = new TypeToken<AllResult<DangucunResult>>(){}.getType();
	        	                
	        	                AllResult<DangucunResult> data = gson.fromJson(new String(responseBody),type);
	        	                if(data.result)
	        	                {
	        	                	DangucunResult result = data.data;
	        	                	ArrayList<Dangucunlistbean> list = result.getContent();
	        	                	if(list!=null)
	        	                	{
	        	                		for(int i = 0;i<list.size();i++)
	        	                		{
	        	                			Dangucunlistbean bean = new Dangucunlistbean();
	        	                			// Beans whose judge is null are skipped, so a page can
	        	                			// add fewer rows than pageSize.
	        	                			if(list.get(i).getJudge()!=null)
	        	                			{
	        	                				bean.setCreateTime(list.get(i).getCreateTime());
	        		                			bean.setCholValue(list.get(i).getCholValue());
	        		                			bean.setResult(list.get(i).getResult());
	        		                			bean.setTest(list.get(i).getTest());
	        		                			bean.setSafeResult((list.get(i).getSafeResult()));
	        		                			bean.setJudge((list.get(i).getJudge()));
	        		                			
	        		                			Dangucunlist.add(bean);
	        	                			}
	        	                			
	        	                		}
	        	                		// Appended rows reach the screen here; the chart keeps the
	        	                		// points drawn from page 1.
	        	                		mAdapter.notifyDataSetChanged();
	        	                		
	        	                		 // onRefreshComplete runs 1000 ms later, so the footer
	        	                		 // indicator stays up at least that long after the
	        	                		 // response.
	        	                		 lsitview.postDelayed(new Runnable() {
	     	    	    				    public void run() {
	     	    	    				    	lsitview.onRefreshComplete();
	     	    	    				    }
	     	    	    				 }, 1000);
	        	                	}
	        	                	else
	        	                	{
	        	                		lsitview.postDelayed(new Runnable() {
	     	    	    				    public void run() {
	     	    	    				    	lsitview.onRefreshComplete();
	     	    	    				    }
	     	    	    				 }, 1000);
	        	                	}
	        	                }
	        	                else
	        	                {
	        	                	// Lowers the page counter again so the next pull asks for the
	        	                	// same page.
	        	                	currentPage--;
	        	                	Toast.makeText(anycheckclientApplication.getInstance().mainContext, data.msg,Toast.LENGTH_SHORT).show();
	        	                	mAdapter.notifyDataSetChanged();
	        	                	lsitview.postDelayed(new Runnable() {
	     	    	    				    public void run() {
	     	    	    				    	lsitview.onRefreshComplete();
	     	    	    				    }
	     	    	    				 }, 1000);
	        	                }
	        	            }
	        	            @Override
	        	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
	        	                showMyDialog(false,"");
	        	                // A network failure also lowers the counter; unlike a refused
	        	                // page, no toast is shown.
	        	                currentPage--;
	        	                lsitview.postDelayed(new Runnable() {
  	    	    				    public void run() {
  	    	    				    	lsitview.onRefreshComplete();
  	    	    				    }
  	    	    				 }, 1000);
	        	            }
	        	        }); 
	            	}
	            	else
	            	{
	            		// No further pages: the indicator closes after the same 1000 ms delay and
	            		// a toast is shown.
	            		lsitview.postDelayed(new Runnable() {
	    				    public void run() {
	    				    	lsitview.onRefreshComplete();
	    				    }
	    				 }, 1000);
	            		Toast.makeText(anycheckclientApplication.getInstance().mainContext, "没有更多的数据了",Toast.LENGTH_SHORT).show();
	            	}
	        		  
	            }
			}
		});

        
        // Twenty empty placeholder rows fill the adapter until the first page replaces them.
        Dangucunlist.clear();
        for(int i= 0 ; i < 20 ; i ++)
        {
        	Dangucunlistbean bean = new Dangucunlistbean();
        	bean.setCreateTime("");
        	bean.setCholValue(0.0f);
        	bean.setResult("");
        	bean.setTest("");
        	Dangucunlist.add(bean);
        }
        
    	// Hidden until the first successful page with content makes it visible.
    	lsitview.setVisibility(View.GONE);
    
        actualListView = lsitview.getRefreshableView();
		// The adapter holds Dangucunlist itself, which is why later code clears and refills it
		// instead of assigning a new list.
		mAdapter = new DangucunListviewAdapter(anycheckclientApplication.getInstance().mainContext, Dangucunlist);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);
		
		
		// First-page load resets to page 1; the handlers below run later, after this method has
		// returned mView.
		showMyDialog(true,"正在获取");
		currentPage = 1;
		String addurl = "https://records.example//rest/data/record/request";
		RequestParams params = new RequestParams();
		params.add("patientId", anycheckclientApplication.getInstance().accountId);
		params.add("currentPage", currentPage+"");
		params.add("pageSize", pagesize+"");
		params.add("dataCode", "danguchun");
		params.add("queryBody", "");
		RequstClient2.post(addurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                showMyDialog(false,"");
                Type type = new TypeToken<AllResult<DangucunResult>>(){}.getType();
                
                AllResult<DangucunResult> data = gson.fromJson(new String(responseBody),type);
                // When result is false only the server message is shown; the placeholders stay and
                // the list stays hidden.
                if(data.result)
                {
                	DangucunResult result = data.data;
                	ArrayList<Dangucunlistbean> list = result.getContent();
                	if(list!=null)
                	{
                		// Page totals are read only from this first response; later page loads do
                		// not update them.
                		totalcount = data.data.getCount();
                		totalpage =  data.data.getPageNum();
                		// Placeholders, blank labels and the empty series are cleared together, so
                		// rows, labels and points are rebuilt from the same beans.
                		Dangucunlist.clear();
                		
                		strList.clear();
           		 		dataList.clear();
                			for(int i = 0;i<list.size();i++)
                			{
                				Dangucunlistbean bean = new Dangucunlistbean();
                    			if(list.get(i).getJudge()!=null)
    	                			{
                    			bean.setCreateTime(list.get(i).getCreateTime());
                      			bean.setCholValue(list.get(i).getCholValue());
                      			bean.setResult(list.get(i).getResult());
                      			bean.setTest(list.get(i).getTest());
                      			bean.setSafeResult((list.get(i).getSafeResult()));
                      			bean.setJudge((list.get(i).getJudge()));
                      			
                      			Dangucunlist.add(bean);
                      			
                      			
                      			//画X轴及数据曲线
         						String createTime = list.get(i).getCreateTime();
         						// The label is characters 5 to 9 of createTime: substring(5) drops
         						// the first five and substring(0, 5) keeps the next five, so
         						// "abcdefghijkl" gives "fghij". createTime must therefore have at
         						// least ten characters.
         						String label = createTime.substring(5);
         						
         						label = label.substring(0, 5);
         						strList.add(label);
         						
         						//Data
         						if(list.get(i).getCholValue()>7.50f||list.get(i).getCholValue()<1.50f)
         						{
         							if(list.get(i).getCholValue()>7.50f)
         							{
         								dataList.add(7.50f);
         							}
         							else
         							{
         								dataList.add(1.50f);
         							}
         						}
         						else
         						{
         							dataList.add(list.get(i).getCholValue());
         						}
    	                		}
                			}
                			//画X轴及数据曲线
                			Collections.reverse(strList);
                			
                			// Pads to at least seven labels, counted from the raw list size: with
                			// 3 records, 4 blanks are added after the reversed labels, giving 7.
                			// Skipped beans still count toward that size.
                			if(list.size()<7)
                			{
                				for(int j=0;j<7-list.size();j++)
                				{
                					strList.add("");
                				}
                			}
                	        dangucunView.setBottomTextList(strList);
                	        
                	        
                	        // The series is reversed the same way, so each point lines up with its
                	        // label.
                	        Collections.reverse(dataList);
                	        dangucunView.setDataList(dataList);
                	
                	// Made visible only after the real rows are in place, so the placeholder rows
                	// are never displayed.
                	lsitview.setVisibility(View.VISIBLE);
                	mAdapter.notifyDataSetChanged();
                	}
                }
                else
                {
                	Toast.makeText(anycheckclientApplication.getInstance().mainContext, data.msg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // Closes the dialog only; the placeholders stay and the list stays hidden.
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
	/**
	 * Public no-argument constructor, which the framework uses when it re-creates the fragment.
	 */
	public History_Dangucun()
	{
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
