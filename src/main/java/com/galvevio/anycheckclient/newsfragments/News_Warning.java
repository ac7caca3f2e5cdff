/*
 * Shows a paged list of Warninglistbean rows for the current account, sent as patientId. Rows are
 * fetched by POST with currentPage and pageSize as plain form fields. onCreateView sets up the
 * pull-to-refresh list and requests the first page. That reply replaces lists, records totalpage
 * and broadcasts FinishReadFlag. Each later pull from the list's end requests the next page and
 * appends its rows, and lists is shared with WarningListviewAdapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.galvevio.anycheckclient.newsfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.WarningListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.NewsWarningResult;
import com.galvevio.anycheckclient.beans.Warninglistbean;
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
 * 消息页面预警的
 */


public class News_Warning extends FragmentBase implements AdapterView.OnItemClickListener {


    /**
     * 总数量
     */
    private int totalcount = 0;
    /**
     * Page number sent with the next request, starting at 1. It is incremented before a next-page
     * request and decremented in that request's onFailure.
     */
    private int currentPage = 1;
    /**
     * Page count from the first page's reply. Its starting value of 1 makes pulls before any reply
     * end in the no-more-data toast.
     */
    private int totalpage = 1;
    /**
     * Rows asked for per request, sent as pageSize by both request paths.
     */
    private int pagesize = 30;

    /**
     * Made visible in place of the list when a reply has no rows or no content list.
     */
    private ImageView blanckImageView;
    private PullToRefreshListView lsitview;
    private ListView actualListView;
    private WarningListviewAdapter mAdapter;
    private View mView;
    /**
     * Backing data for mAdapter. The first-page reply clears and refills it, and next-page replies
     * append to it.
     */
    private ArrayList<Warninglistbean> lists = new ArrayList<Warninglistbean>();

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
        mView = inflater.inflate(R.layout.fragment_news_warnin, null);
        blanckImageView = (ImageView) mView.findViewById(R.id.blanckImage);
        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // Only a pull up from the list's end triggers a refresh, so the empty header branch below
        // is never the path taken for a next-page load.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                } else {

                    // Example: with totalpage 2, the first pull sets currentPage to 2 and requests
                    // it. The next pull finds 2 < 2 false and only shows the no-more-data toast.
                    if (currentPage < totalpage) {
                        // 加载下一页
                        currentPage++;
                        showMyDialog(true, "正在获取");
                        String url = "https://health.example//rest/alert/by/patient";
                        RequestParams params = new RequestParams();
                        // The account id goes out as its own patientId form field, not inside a
                        // JSON query parameter as the trace list does.
                        params.add("patientId", anycheckclientApplication.getInstance().accountId);
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");

                        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Gson gson = new Gson();
                                showMyDialog(false, "");
                                // The TypeToken subclass keeps the generic argument, so Gson fills
                                // data as a NewsWarningResult.
                                Type classType = new TypeToken<AllResult<NewsWarningResult>>() {
                                }.getType();
                                AllResult<NewsWarningResult> resultObj = gson.fromJson(new String(responseBody), classType);
                                if (resultObj.result) {

                                    NewsWarningResult result = resultObj.data;
                                    ArrayList<Warninglistbean> contents = result.getContent();
                                    if (contents != null) {
                                        if (contents.size() > 0) {
                                            lsitview.setVisibility(View.VISIBLE);
                                            blanckImageView.setVisibility(View.INVISIBLE);

                                        } else {
                                            lsitview.setVisibility(View.INVISIBLE);
                                            blanckImageView.setVisibility(View.VISIBLE);

                                        }

                                        // Each row is copied field by field into a new
                                        // Warninglistbean and added after the rows from earlier
                                        // pages.
                                        for (int i = 0; i < contents.size(); i++) {
                                            Warninglistbean bean = new Warninglistbean();

                                            bean.setCreateTime(contents.get(i).getCreateTime());
                                            bean.setId(contents.get(i).getId());

                                            bean.setPatientId(contents.get(i).getPatientId());
                                            bean.setStantardValue(contents.get(i).getStantardValue());
                                            bean.setPatientUsername(contents.get(i).getPatientUsername());

                                            bean.setAdviceName(contents.get(i).getAdviceName());
                                            bean.setPatientHeadImage(contents.get(i).getPatientHeadImage());
                                            bean.setExamsResult(contents.get(i).getExamsResult());
                                            bean.setIndex(contents.get(i).getIndex());
                                            bean.setExamsValue(contents.get(i).getExamsValue());
                                            bean.setIsRead(contents.get(i).getIsRead());

                                            lists.add(bean);

                                        }
                                        mAdapter.notifyDataSetChanged();

                                        // The footer closes 1000 ms after the rows are added
                                        // rather than immediately.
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
                                    // A reply with result false shows the server's msg, keeps the
                                    // loaded rows and closes the indicator right away.
                                    Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();
                                    mAdapter.notifyDataSetChanged();
                                    lsitview.onRefreshComplete();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                showMyDialog(false, "");
                                // Undoes the increment made before the request, so the same page
                                // is asked for again on the next pull.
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
                        // The last page is already loaded. The indicator closes after the usual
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

        actualListView = lsitview.getRefreshableView();
        // The inner ListView's clickable flag is turned off before the adapter and item listener
        // are attached.
        actualListView.setClickable(false);
        // This adapter gets only the context and lists. It reads lists directly, so
        // notifyDataSetChanged is enough after lists changes.
        mAdapter = new WarningListviewAdapter(anycheckclientApplication.getInstance().mainContext, lists);
        actualListView.setOnItemClickListener(this);
        actualListView.setAdapter(mAdapter);

        // First-page request using the current currentPage (1 for a new instance). Its reply is
        // the only one that sets the page count, clears lists and sends the read broadcast.
        showMyDialog(true, "正在获取");
        String url = "https://health.example//rest/alert/by/patient";
        RequestParams params = new RequestParams();
        params.add("patientId", anycheckclientApplication.getInstance().accountId);
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");

        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                showMyDialog(false, "");
                Type classType = new TypeToken<AllResult<NewsWarningResult>>() {
                }.getType();
                AllResult<NewsWarningResult> resultObj = gson.fromJson(new String(responseBody), classType);
                if (resultObj.result) {

                    NewsWarningResult result = resultObj.data;
                    ArrayList<Warninglistbean> contents = result.getContent();
                    if (contents != null) {
                        if (contents.size() > 0) {
                            lsitview.setVisibility(View.VISIBLE);
                            blanckImageView.setVisibility(View.INVISIBLE);

                        } else {
                            lsitview.setVisibility(View.INVISIBLE);
                            blanckImageView.setVisibility(View.VISIBLE);

                        }
                        // 通知预警消息已读
                        Intent intent = new Intent();
                        // Sent only by a first-page reply whose content list is non-null, even an
                        // empty one; next-page replies send nothing. It goes out through the
                        // application's mainContext, so any receiver registered for FinishReadFlag
                        // gets it with whichOne set to yujing.
                        intent.putExtra("whichOne", "yujing");
                        intent.setAction("FinishReadFlag");
                        anycheckclientApplication.getInstance().mainContext.sendBroadcast(intent);

                        // totalcount and totalpage are set only here; next-page replies do not
                        // change them.
                        totalcount = resultObj.data.getCount();
                        totalpage = resultObj.data.getPageNum();
                        // Clearing first makes this reply replace the rows shown instead of adding
                        // to them.
                        lists.clear();

                        for (int i = 0; i < contents.size(); i++) {
                            Warninglistbean bean = new Warninglistbean();

                            bean.setCreateTime(contents.get(i).getCreateTime());
                            bean.setId(contents.get(i).getId());

                            bean.setPatientId(contents.get(i).getPatientId());
                            bean.setStantardValue(contents.get(i).getStantardValue());
                            bean.setPatientUsername(contents.get(i).getPatientUsername());

                            bean.setAdviceName(contents.get(i).getAdviceName());
                            bean.setPatientHeadImage(contents.get(i).getPatientHeadImage());
                            bean.setExamsResult(contents.get(i).getExamsResult());
                            bean.setIndex(contents.get(i).getIndex());
                            bean.setExamsValue(contents.get(i).getExamsValue());
                            bean.setIsRead(contents.get(i).getIsRead());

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
                // A failed first load only hides the dialog. With totalpage still 1, every later
                // pull ends in the no-more-data toast.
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
     * Row clicks reach this listener but cause no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
}
