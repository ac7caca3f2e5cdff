/*
 * Shows a paged list of Tracelistbean rows for the current account. Rows are fetched by POST with
 * currentPage, pageSize and a JSON query that holds receiverId. onCreateView sets up the
 * pull-to-refresh list, registers a broadcast receiver and requests the first page. That first
 * reply replaces lists and records totalpage. Each later pull from the list's end asks for
 * currentPage + 1 and appends those rows to the same lists. lists is shared with
 * TraceListviewAdapter, so every change to it is followed by notifyDataSetChanged, and the
 * receiver registered per view is unregistered in onDestroyView.
 */
package com.galvevio.anycheckclient.newsfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.TraceListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.TraceResult;
import com.galvevio.anycheckclient.beans.Tracelistbean;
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
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 消息页面干预的
 *
 */
public class News_Trace extends FragmentBase implements AdapterView.OnItemClickListener {

    /**
     * 总数量
     */
    private int totalcount = 0;
    /**
     * Page number sent with the next request, starting at 1. The pull handler increments it before
     * asking for more rows, and onFailure decrements it again.
     */
    private int currentPage = 1;
    /**
     * Page count taken from the first page's reply (getPageNum). It starts at 1, so until a reply
     * sets it, currentPage < totalpage is false and a pull only shows the no-more-data toast.
     */
    private int totalpage = 1;
    /**
     * Rows asked for per request, sent as pageSize on both the first-page and next-page requests.
     */
    private int pagesize = 30;
    /**
     * Created and registered in onCreateView and unregistered in onDestroyView. It reads this
     * fragment's lists and mAdapter when a broadcast arrives.
     */
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Made visible in place of the list when a reply has no rows or no content list.
     */
    private ImageView blanckImageView;
    private PullToRefreshListView lsitview;
    private ListView actualListView;
    private TraceListviewAdapter mAdapter;
    private View mView;
    /**
     * Backing data for mAdapter. The first-page reply clears and refills it, and next-page replies
     * append to it, so its indexes line up with the list rows the receiver updates.
     */
    private ArrayList<Tracelistbean> lists = new ArrayList<Tracelistbean>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onCreateView. Every view creation registers a
        // fresh receiver, so each one has to be removed here when its view goes away.
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_news_trace, null);
        blanckImageView = (ImageView) mView.findViewById(R.id.blanckImage);

        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // Only a pull up from the list's end starts a refresh. The header branch below therefore
        // stays empty, and every refresh is a next-page load.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                } else {

                    // Example: with totalpage 3, two pulls move currentPage from 1 to 2 and then
                    // to 3. A third pull finds 3 < 3 false and takes the else branch with the
                    // toast.
                    if (currentPage < totalpage) {
                        // 加载下一页
                        currentPage++;
                        showMyDialog(true, "正在获取");
                        String url = "https://health.example//rest/app/interact/intervene";
                        RequestParams params = new RequestParams();
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");
                        // The receiver filter goes out as one JSON string in the query parameter,
                        // shaped like {"receiverId":"<accountId>"}, rather than as separate form
                        // fields.
                        HashMap<String, String> query = new HashMap<String, String>();
                        query.put("receiverId", anycheckclientApplication.getInstance().accountId);

                        Gson gson = new Gson();
                        String queryString = gson.toJson(query);
                        params.add("query", queryString);
                        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Gson gson = new Gson();
                                showMyDialog(false, "");
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds AllResult<TraceResult> with typed data instead of a
                                // raw map.
                                Type classType = new TypeToken<AllResult<TraceResult>>() {
                                }.getType();
                                AllResult<TraceResult> resultObj = gson.fromJson(new String(responseBody), classType);
                                if (resultObj.result) {

                                    TraceResult result = resultObj.data;
                                    ArrayList<Tracelistbean> contents = result.getContent();
                                    if (contents != null) {
                                        if (contents.size() > 0) {
                                            lsitview.setVisibility(View.VISIBLE);
                                            blanckImageView.setVisibility(View.INVISIBLE);

                                        } else {
                                            lsitview.setVisibility(View.INVISIBLE);
                                            blanckImageView.setVisibility(View.VISIBLE);

                                        }

                                        // Each row is copied field by field into a new
                                        // Tracelistbean and added after the rows already held, so
                                        // page 2 rows follow page 1 rows.
                                        for (int i = 0; i < contents.size(); i++) {
                                            Tracelistbean bean = new Tracelistbean();
                                            bean.setCreateTime(contents.get(i).getCreateTime());
                                            bean.setContent(contents.get(i).getContent());
                                            bean.setId(contents.get(i).getId());

                                            bean.setDoctorUsername(contents.get(i).getDoctorUsername());
                                            bean.setDoctorId(contents.get(i).getDoctorId());

                                            bean.setDoctorHeadImage(contents.get(i).getDoctorHeadImage());
                                            bean.setIsRead(contents.get(i).getIsRead());
                                            bean.setNoReplyCount(contents.get(i).getNoReplyCount());

                                            lists.add(bean);

                                        }
                                        mAdapter.notifyDataSetChanged();

                                        // Closing the refresh indicator is delayed by 1000 ms, so
                                        // the footer stays visible for a moment after the new rows
                                        // appear.
                                        lsitview.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                lsitview.onRefreshComplete();

                                            }
                                        }, 1000);
                                    } else {
                                        lsitview.setVisibility(View.INVISIBLE);
                                        blanckImageView.setVisibility(View.VISIBLE);
                                        lsitview.onRefreshComplete();
                                    }
                                } else {
                                    // A reply with result false shows the server's msg. The rows
                                    // already loaded stay, and the indicator closes at once rather
                                    // than after the delay.
                                    Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();
                                    mAdapter.notifyDataSetChanged();
                                    lsitview.onRefreshComplete();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                showMyDialog(false, "");
                                // Rolls back the increment made before the request, so the next
                                // pull asks for the same page again.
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
                        // There are no further pages. The indicator is still closed after the same
                        // 1000 ms delay, and a toast says there is no more data.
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

        // Listens for the weifankuiflag action. ReceiveBroadCast below shows how its extra is
        // used.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weifankuiflag");
        getActivity().registerReceiver(receiveBroadCast, intentFilter);

        // The adapter is attached to the inner ListView that PullToRefreshListView wraps. It is
        // built on lists itself, so later changes to lists only need notifyDataSetChanged.
        actualListView = lsitview.getRefreshableView();
        mAdapter = new TraceListviewAdapter(anycheckclientApplication.getInstance().mainContext, lists, actualListView);
        actualListView.setOnItemClickListener(this);
        actualListView.setAdapter(mAdapter);

        // First-page request, sent with the current value of currentPage (1 for a new instance).
        // It differs from the next-page path in that it records the page count and clears lists
        // first.
        showMyDialog(true, "正在获取");
        String url = "https://health.example//rest/app/interact/intervene";
        RequestParams params = new RequestParams();
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("receiverId", anycheckclientApplication.getInstance().accountId);

        Gson gson = new Gson();
        String queryString = gson.toJson(query);
        params.add("query", queryString);
        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                showMyDialog(false, "");
                Type classType = new TypeToken<AllResult<TraceResult>>() {
                }.getType();
                AllResult<TraceResult> resultObj = gson.fromJson(new String(responseBody), classType);
                if (resultObj.result) {

                    TraceResult result = resultObj.data;
                    ArrayList<Tracelistbean> contents = result.getContent();
                    if (contents != null) {
                        if (contents.size() > 0) {
                            lsitview.setVisibility(View.VISIBLE);
                            blanckImageView.setVisibility(View.INVISIBLE);

                        } else {
                            lsitview.setVisibility(View.INVISIBLE);
                            blanckImageView.setVisibility(View.VISIBLE);

                        }

                        // Only this first-page reply sets totalcount and totalpage; next-page
                        // replies leave them unchanged.
                        totalcount = resultObj.data.getCount();
                        totalpage = resultObj.data.getPageNum();
                        // Clearing before the loop makes this reply replace any rows already shown
                        // instead of adding to them.
                        lists.clear();

                        for (int i = 0; i < contents.size(); i++) {
                            Tracelistbean bean = new Tracelistbean();
                            bean.setCreateTime(contents.get(i).getCreateTime());
                            bean.setContent(contents.get(i).getContent());
                            bean.setId(contents.get(i).getId());

                            bean.setDoctorUsername(contents.get(i).getDoctorUsername());
                            bean.setDoctorId(contents.get(i).getDoctorId());

                            bean.setDoctorHeadImage(contents.get(i).getDoctorHeadImage());
                            bean.setIsRead(contents.get(i).getIsRead());
                            bean.setNoReplyCount(contents.get(i).getNoReplyCount());

                            lists.add(bean);

                        }
                        mAdapter.notifyDataSetChanged();

                    } else {
                        lsitview.setVisibility(View.INVISIBLE);
                        blanckImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed first load only hides the dialog. totalpage stays 1, so later pulls
                // report that there is no more data.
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
     * Handles the weifankuiflag broadcast by passing its fankuiflag int extra, a row position, to
     * mAdapter.updateItem2. A missing extra defaults to -1, and any position outside 0 to
     * lists.size() - 1 is ignored, so an index past the current rows never reaches the adapter.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weifankuiflag")) {
                int position = intent.getIntExtra("fankuiflag", -1);
                if (position >= 0 && position < lists.size()) {
                    mAdapter.updateItem2(position);
                }
            }
        }
    }

    /**
     * Row clicks are routed here from actualListView but cause no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
}
