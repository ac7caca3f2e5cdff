/*
 * Pages through "tichengfen" records for the current account from AnyCheckClientConfig.QUERY and
 * shows them in a pull-to-refresh list that loads only when pulled up at its end. onCreateView
 * builds the list and adapter around the shared Tichengfenlist, then requests the first page. That
 * reply replaces the list, stores the page count in totalpage and reveals the list. Each later
 * pull-up increments currentPage while it is below totalpage, then requests that page and appends
 * its rows. The refresh footer is closed one second later after success, after failure, and when
 * no page is left.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.TichengfenListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.TichengfenResult;
import com.galvevio.anycheckclient.beans.Tichengfenlistbean;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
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

/**
 * Fragment that pages through body-composition ("tichengfen") records and shows them in a pull-up
 * list; each row opens its detail screen.
 */
public class History_Tichengfen extends FragmentBase {

    private View mView;
    private TichengfenListviewAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; the first load clears and refills it, and later pages
     * only append.
     */
    private ArrayList<Tichengfenlistbean> Tichengfenlist = new ArrayList<Tichengfenlistbean>();
    private ListView actualListView;
    private PullToRefreshListView lsitview;
    private int totalcount = 0;
    /**
     * One-based page number, sent to the server as text; the pull-up handler increments it before
     * sending.
     */
    private int currentPage = 1;
    /**
     * Starts at 1, so a pull-up before the first reply arrives finds 1 < 1 false and shows the
     * no-more-data toast.
     */
    private int totalpage = 1;
    private int pagesize = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_history_tichengfen, null);
        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // PULL_FROM_END means only a pull at the bottom of the list starts a refresh.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header belongs to a pull from the start, so with the footer showing this is
                // a load-more request.
                if (!refreshView.isHeaderShown()) {
                    // Example: after a first reply with pageNum 3, two pulls request pages 2 and
                    // 3; a third pull finds 3 < 3 false and shows the no-more-data toast.
                    if (currentPage < totalpage) {
                        currentPage++;
                        showMyDialog(true, "正在获取");
                        // Uses the same query fields as the first load, differing only in the
                        // incremented currentPage.
                        RequestParams params = new RequestParams();
                        params.add("patientId", anycheckclientApplication.getInstance().accountId);
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");
                        params.add("dataCode", "tichengfen");
                        params.add("queryBody", "");
                        RequstClient2.post(AnyCheckClientConfig.QUERY, params,
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          byte[] responseBody) {
                                        Gson gson = new Gson();
                                        showMyDialog(false, "");
                                        Type classType = new TypeToken<AllResult<TichengfenResult>>() {
                                        }.getType();
                                        AllResult<TichengfenResult> resultObj = gson.fromJson(new String(responseBody), classType);
                                        if (resultObj.result == true) {
                                            TichengfenResult tichengfen = resultObj.data;
                                            ArrayList<Tichengfenlistbean> contents = tichengfen.getContent();
                                            // Rows are appended in server order after those
                                            // already shown, and totalpage is not updated from
                                            // later pages.
                                            if (contents != null) {
                                                for (int i = 0; i < contents.size(); i++) {
                                                    Tichengfenlist.add(contents.get(i));
                                                }
                                                mAdapter.notifyDataSetChanged();
                                                // The one-second delay keeps the footer visible
                                                // briefly before onRefreshComplete hides it.
                                                lsitview.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        lsitview.onRefreshComplete();
                                                    }
                                                }, 1000);
                                            }
                                        } else {
                                            // Toasts use the application's mainContext rather than
                                            // this fragment's activity.
                                            Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();
                                            mAdapter.notifyDataSetChanged();

                                        }

                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers,
                                                          byte[] responseBody, Throwable error) {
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
                        // No page is left: no request is made, and the footer is closed after the
                        // same delay.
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
        // The list stays hidden until the first load succeeds with a non-null content list.
        lsitview.setVisibility(View.GONE);
        // The adapter is set on the inner ListView that PullToRefreshListView wraps.
        actualListView = lsitview.getRefreshableView();
        // The adapter is built on Tichengfenlist, and each change to that list is followed by
        // notifyDataSetChanged.
        mAdapter = new TichengfenListviewAdapter(anycheckclientApplication.getInstance().mainContext, Tichengfenlist);
        actualListView.setAdapter(mAdapter);


        // The first page is requested each time the view is created, using the current value of
        // currentPage.
        showMyDialog(true, "正在获取");
        RequestParams params = new RequestParams();
        params.add("patientId", anycheckclientApplication.getInstance().accountId);
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");
        // The body-composition code is not named anywhere else; "tichengfen" is the code used here.
        params.add("dataCode", "tichengfen");
        params.add("queryBody", "");
        RequstClient2.post(AnyCheckClientConfig.QUERY, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Gson gson = new Gson();
                        showMyDialog(false, "");
                        Type classType = new TypeToken<AllResult<TichengfenResult>>() {
                        }.getType();
                        AllResult<TichengfenResult> resultObj = gson.fromJson(new String(responseBody), classType);
                        if (resultObj.result == true) {
                            TichengfenResult tichengfen = resultObj.data;
                            ArrayList<Tichengfenlistbean> contents = tichengfen.getContent();

                            if (contents != null) {
                                // Totals come only from this first reply, and totalpage then
                                // bounds the pull-up handler.
                                totalcount = resultObj.data.getCount();
                                totalpage = resultObj.data.getPageNum();
                                // Clearing first makes a reload replace the rows instead of
                                // duplicating them.
                                Tichengfenlist.clear();

                                for (int i = 0; i < contents.size(); i++) {
                                    Tichengfenlist.add(contents.get(i));
                                }
                                lsitview.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();

                            }
                        } else {
                            // On a false result flag the server's msg is shown and the list stays
                            // hidden.
                            Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A failed first load only closes the dialog, so the list remains hidden.
                        showMyDialog(false, "");
                    }
                });


        return mView;
    }

}
