package com.galvevio.anycheckclient.newsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.NotifyListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.NotifyResult;
import com.galvevio.anycheckclient.beans.Notifylistbean;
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
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 消息页面通知的
 *
 */
public class News_Notify extends FragmentBase {

    /**
     * 总数量
     */
    private int totalcount = 0;
    /**
     * Pages are 1-based. totalpage starts at 1, so no next page is requested until the first
     * response sets the real count.
     */
    private int currentPage = 1;
    private int totalpage = 1;
    /**
     * Sent as pageSize on every request, for both the first page and later ones.
     */
    private int pagesize = 30;
    private ImageView blanckImageView;
    private PullToRefreshListView lsitview;
    private ListView actualListView;
    private NotifyListviewAdapter mAdapter;
    private View mView;
    private ArrayList<Notifylistbean> lists = new ArrayList<Notifylistbean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_news_notify, null);
        blanckImageView = (ImageView) mView.findViewById(R.id.blanckImage);

        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // Only pull-from-end is enabled, so a pull always means "load the next page". The header
        // branch is left empty.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                } else {

                    // Example: if totalpage is 3, two pulls fetch pages 2 and 3, and the next pull
                    // only shows "没有更多的数据了".
                    if (currentPage < totalpage) {
                        // 加载下一页
                        currentPage++;
                        showMyDialog(true, "正在获取");
                        RequestParams params = new RequestParams();
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");
                        // The filter goes as a JSON object string in the "query" form field, in
                        // the form {"receiverId": accountId}.
                        HashMap<String, String> query = new HashMap<String, String>();
                        query.put("receiverId", anycheckclientApplication.getInstance().accountId);

                        Gson gson = new Gson();
                        String queryString = gson.toJson(query);
                        params.add("query", queryString);
                        RequstClient2.post(AnyCheckClientConfig.NEWSNOTIFY, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Gson gson = new Gson();
                                showMyDialog(false, "");
                                Type classType = new TypeToken<AllResult<NotifyResult>>() {
                                }.getType();
                                AllResult<NotifyResult> resultObj = gson.fromJson(new String(responseBody), classType);
                                if (resultObj.result) {

                                    NotifyResult result = resultObj.data;
                                    ArrayList<Notifylistbean> contents = result.getContent();
                                    if (contents != null) {
                                        for (int i = 0; i < contents.size(); i++) {
                                            // Later pages are appended. The list is cleared only
                                            // by the first-page response.
                                            lists.add(contents.get(i));
                                        }
                                        mAdapter.notifyDataSetChanged();

                                        // The indicator is stopped after a 1000 ms delay rather
                                        // than at once.
                                        lsitview.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                lsitview.onRefreshComplete();

                                            }
                                        }, 1000);
                                    }
                                } else {
                                    Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();
                                    mAdapter.notifyDataSetChanged();

                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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

        actualListView = lsitview.getRefreshableView();
        // The adapter is given lists itself. Every change goes through this list followed by
        // notifyDataSetChanged.
        mAdapter = new NotifyListviewAdapter(anycheckclientApplication.getInstance().mainContext, lists, actualListView);
        actualListView.setAdapter(mAdapter);

        // The first page is loaded as soon as the view is created.
        showMyDialog(true, "正在获取");
        RequestParams params = new RequestParams();
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("receiverId", anycheckclientApplication.getInstance().accountId);

        Gson gson = new Gson();
        String queryString = gson.toJson(query);
        params.add("query", queryString);
        RequstClient2.post(AnyCheckClientConfig.NEWSNOTIFY, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                showMyDialog(false, "");
                Type classType = new TypeToken<AllResult<NotifyResult>>() {
                }.getType();
                AllResult<NotifyResult> resultObj = gson.fromJson(new String(responseBody), classType);
                if (resultObj.result) {

                    NotifyResult result = resultObj.data;
                    ArrayList<Notifylistbean> contents = result.getContent();
                    if (contents != null) {
                        // An empty first page hides the list and shows the blank image instead.
                        if (contents.size() > 0) {
                            lsitview.setVisibility(View.VISIBLE);
                            blanckImageView.setVisibility(View.INVISIBLE);

                        } else {
                            lsitview.setVisibility(View.INVISIBLE);
                            blanckImageView.setVisibility(View.VISIBLE);

                        }

                        // totalcount and totalpage are set only from the first-page response.
                        // Later pages do not change them.
                        totalcount = resultObj.data.getCount();
                        totalpage = resultObj.data.getPageNum();
                        // Cleared before refilling, so a reload replaces the rows rather than
                        // adding to them.
                        lists.clear();

                        for (int i = 0; i < contents.size(); i++) {
                            lists.add(contents.get(i));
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
                // On failure only the dialog is closed. The list and blank image keep their layout
                // visibility.
                showMyDialog(false, "");
            }
        });

        return mView;
    }

}
