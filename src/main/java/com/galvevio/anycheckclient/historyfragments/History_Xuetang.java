/*
 * Fragment that loads records with dataCode "xuetang" for the current account and shows them in
 * two places: a pull-up-to-load list and a line chart. onCreateView builds the views, fills the
 * list with twenty placeholder beans and posts the first page request. On success that request
 * replaces the placeholders, reveals the list and calls GetXuetangData(1) to fill the chart.
 * Pulling from the end posts the next page and appends to the same Xuetanglist the adapter reads,
 * with currentPage and totalpage as shared paging state. Three tab views restyle themselves
 * through setbg and reload the chart with a different xuetangType filter and alarm values.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.XuetangListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.XuetangResult;
import com.galvevio.anycheckclient.beans.Xuetanglistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.XUETANGHistoryLineView;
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
import java.util.HashMap;

import org.apache.http.Header;

public class History_Xuetang extends FragmentBase implements
        AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Bottom axis labels for xuetangView; GetXuetangData clears and refills this same list object
     * and then passes it to the view again.
     */
    private ArrayList<String> strList;
    /**
     * Chart values, filled in step with strList in GetXuetangData so that each value lines up with
     * its label; every entry is clamped to the range 0 to 24 before it is added.
     */
    private ArrayList<Float> dataList;
    /**
     * Backing list of mAdapter, created with the field so onCreateView can fill it before the
     * adapter exists; both the first load and each later page write into it, and each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Xuetanglistbean> Xuetanglist = new ArrayList<Xuetanglistbean>();
    private XUETANGHistoryLineView xuetangView;
    private TextView tvL_select1, tvL_select2, tvL_select3;
    private ListView actualListView;
    private PullToRefreshListView lsitview;
    private XuetangListviewAdapter mAdapter;
    private View mView;
    /**
     * Paging state: currentPage is the last list page requested and totalpage comes from
     * getPageNum of the first load that returns content; while both are 1, a pull reports no more
     * data. Every list and chart request sends pagesize, which is 30.
     */
    private int totalcount = 0, currentPage = 1, totalpage = 1, pagesize = 30;
    Handler handler = new Handler();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_history_xuetang, null);

        xuetangView = (XUETANGHistoryLineView) mView.findViewById(R.id.Xuetang_view);
        tvL_select1 = (TextView) mView.findViewById(R.id.tvL_select1);
        tvL_select2 = (TextView) mView.findViewById(R.id.tvL_select2);
        tvL_select3 = (TextView) mView.findViewById(R.id.tvL_select3);
        // All three tabs route to onClick, which maps the view id to a which value of 1, 2 or 3.
        tvL_select1.setOnClickListener(this);
        tvL_select2.setOnClickListener(this);
        tvL_select3.setOnClickListener(this);

        // 设置底部的文字信息
        strList = new ArrayList<String>();
        // Fourteen empty labels give the chart a bottom axis before any data arrives;
        // GetXuetangData replaces them.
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
        // The same pair of values as the which == 1 branch of GetXuetangData, which is the filter
        // applied after the first load.
        xuetangView.setAlarmValue((float)6.1,(float) 3.9);
        xuetangView.setBottomTextList(strList);

        // 设置数据

        dataList = new ArrayList<Float>();

        // The chart starts with no values; points appear only after GetXuetangData succeeds with
        // content.
        xuetangView.setDataList(dataList);

        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // Only pulling from the end is enabled, so the listener below treats each refresh as a
        // request for the next page.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isHeaderShown is false for a pull from the end, so only the footer pull loads
                // more.
                if (!refreshView.isHeaderShown()) {
                    // Worked: once the first load sets totalpage to 3, pulls request pages 2 and
                    // 3; the next pull finds currentPage equal to totalpage and takes the else
                    // branch.
                    if (currentPage < totalpage) {
                        // The page number is advanced before the request so the params carry it;
                        // the failure paths below step it back so the next pull asks for the same
                        // page again.
                        currentPage += 1;

                        showMyDialog(true, "正在获取");
                        String url = "https://server.example//rest/data/record/request";
                        RequestParams params = new RequestParams();
                        params.add("patientId",
                                anycheckclientApplication.getInstance().accountId);
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");
                        params.add("dataCode", "xuetang");
                        // The list request sends an empty queryBody, whereas GetXuetangData sends
                        // a JSON filter in this field.
                        params.add("queryBody", "");

                        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Gson gson = new Gson();
                                showMyDialog(false, "");
                                Type classType = new TypeToken<AllResult<XuetangResult>>() {

                                }.getType();
                                // The body is parsed as AllResult wrapping XuetangResult; its
                                // result flag decides between appending content and showing msg.
                                AllResult<XuetangResult> resultObj = gson.fromJson(
                                        new String(responseBody), classType);
                                if (resultObj.result) {
                                    ArrayList<Xuetanglistbean> contents = resultObj.data.getContent();

                                    if (contents.size() != 0) {
                                        /** 刷新数据 **/
                                        Xuetanglistbean bean = null;
                                        // Each record is copied into a fresh bean and appended to
                                        // the end of Xuetanglist; records whose judge is null are
                                        // skipped, so a page may add fewer rows than pagesize.
                                        for (int i = 0; i < contents.size(); i++) {
                                            bean = new Xuetanglistbean();
                                            if (contents.get(i).getJudge() != null) {
                                                bean.setCreateTime(contents.get(i).getCreateTime());
                                                bean.setSugar(contents.get(i).getSugar());
                                                bean.setResult(contents.get(i).getResult());
                                                bean.setTest(contents.get(i).getTest());
                                                bean.setSugarType(contents.get(i).getSugarType());
                                                bean.setSafeResult(contents.get(i).getSafeResult());
                                                bean.setJudge(contents.get(i).getJudge());
                                                Xuetanglist.add(bean);
                                            }

                                        }
                                        // Tells the adapter that Xuetanglist has grown so the new
                                        // rows are drawn.
                                        mAdapter.notifyDataSetChanged();
                                        // onRefreshComplete is delayed one second so the footer
                                        // indicator resets after the pull; every path through this
                                        // listener schedules it exactly once.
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

                                } else {
                                    // Rolls back the page advance so a later pull retries this
                                    // page.
                                    currentPage--;
                                    Toast.makeText(anycheckclientApplication.getInstance().mainContext,
                                            resultObj.msg, Toast.LENGTH_SHORT).show();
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
                                // Same rollback on a network failure, and the progress dialog is
                                // closed.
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

                    } else {
                        lsitview.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                lsitview.onRefreshComplete();
                            }
                        }, 1000);
                        // Shown when currentPage has already reached totalpage.
                        Toast.makeText(anycheckclientApplication.getInstance().mainContext,
                                "没有更多的数据了", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // Twenty placeholder beans with empty text and a sugar value of 0 fill Xuetanglist before
        // the first response arrives.
        Xuetanglist.clear();
        Xuetanglistbean bean = null;
        for (int i = 0; i < 20; i++) {
            bean = new Xuetanglistbean();
            bean.setCreateTime("");
            bean.setResult("");
            bean.setSugar((float)0.0);

            bean.setSugarType("");
            bean.setTest("");
            Xuetanglist.add(bean);

        }
        // The list stays hidden until the first load returns at least one record; if that load
        // fails or returns nothing, it remains hidden.
        lsitview.setVisibility(View.GONE);
        actualListView = lsitview.getRefreshableView();
        // Each later change to Xuetanglist is followed by notifyDataSetChanged on this adapter.
        mAdapter = new XuetangListviewAdapter(anycheckclientApplication.getInstance().mainContext,
                Xuetanglist);

        actualListView.setOnItemClickListener(this);
        actualListView.setAdapter(mAdapter);

        // First list request; currentPage is still 1 at this point.
        showMyDialog(true, "正在获取");
        String url = "https://server.example//rest/data/record/request";
        RequestParams params = new RequestParams();
        params.add("patientId", anycheckclientApplication.getInstance().accountId);
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");
        params.add("dataCode", "xuetang");
        params.add("queryBody", "");

        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Gson gson = new Gson();
                showMyDialog(false, "正在获取");
                Type classType = new TypeToken<AllResult<XuetangResult>>() {

                }.getType();
                AllResult<XuetangResult> resultObj = gson
                        .fromJson(new String(responseBody), classType);
                if (resultObj.result) {
                    // The chart is loaded by a separate request with the first filter as soon as
                    // the list request succeeds, even when the content turns out empty.
                    GetXuetangData(1);
                    ArrayList<Xuetanglistbean> contents = resultObj.data.getContent();

                    if (contents.size() != 0) {
                        // totalcount and totalpage are set only when the first page has content,
                        // so an empty first page leaves totalpage at 1 and any pull reports no
                        // more data.
                        totalcount = resultObj.data.getCount();
                        totalpage = resultObj.data.getPageNum();
                        // Clearing here drops the twenty placeholders before the real rows are
                        // added.
                        Xuetanglist.clear();
                        /** 刷新数据 **/
                        Xuetanglistbean bean = null;
                        for (int i = 0; i < contents.size(); i++) {
                            bean = new Xuetanglistbean();
                            // Same judge filter as the paging path, so both paths keep the same
                            // kind of rows.
                            if (contents.get(i).getJudge() != null) {
                                bean.setCreateTime(contents.get(i).getCreateTime());
                                bean.setSugar(contents.get(i).getSugar());
                                bean.setResult(contents.get(i).getResult());
                                bean.setTest(contents.get(i).getTest());
                                bean.setSugarType(contents.get(i).getSugarType());
                                bean.setSafeResult(contents.get(i).getSafeResult());
                                bean.setJudge(contents.get(i).getJudge());
                                Xuetanglist.add(bean);
                            }

                        }
                        // The list becomes visible only after real rows have replaced the
                        // placeholders.
                        lsitview.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    // The dialog is closed and the server msg is shown; the list stays hidden with
                    // its placeholders.
                    showMyDialog(false, "正在获取");
                    Toast.makeText(anycheckclientApplication.getInstance().mainContext,
                            resultObj.msg, Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                showMyDialog(false, "正在获取");
            }
        });

        return mView;
    }
// 获取折线表的数据
    private void GetXuetangData(int which) {
        // Always asks for page 1 with pagesize rows, filtered by a JSON queryBody whose
        // xuetangType and alarm values depend on which: 1 gives fasting with 6.1 and 3.9, 2 gives
        // hour2 with 7.8 and 3.9, 3 gives random with 11.1 and 3.9. The alarm values are set on
        // the view before the request is sent, so they change even if the request fails.
        showMyDialog(true, "正在获取");
        
        String url = "https://server.example//rest/data/record/request";
        RequestParams params = new RequestParams();
        params.add("patientId",
                anycheckclientApplication.getInstance().accountId);
        // Unlike the list, the chart always reads only the first page, so it shows at most
        // pagesize points.
        params.add("currentPage", "1");
        params.add("pageSize", pagesize + "");
        params.add("dataCode", "xuetang");
        HashMap<String, String> queryBody = new HashMap<String, String>();
        if (which == 1) {
            xuetangView.setAlarmValue((float)6.1,(float) 3.9);
            queryBody.put("xuetangType", "fasting");
        } else if (which == 2) {
            xuetangView.setAlarmValue((float)7.8,(float) 3.9);
            queryBody.put("xuetangType", "hour2");
        } else if (which == 3) {
            xuetangView.setAlarmValue((float)11.1,(float) 3.9);
            queryBody.put("xuetangType", "random");
        }
        queryBody.put("dataCode", "xuetang");
        
        // The filter map is sent as a JSON string in the queryBody field; for which == 2 it holds
        // xuetangType "hour2" and dataCode "xuetang".
        params.add("queryBody", new Gson().toJson(queryBody));

        RequstClient2.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Gson gson = new Gson();
                showMyDialog(false, "正在获取");
                Type classType = new TypeToken<AllResult<XuetangResult>>() {

                }.getType();
                AllResult<XuetangResult> resultObj = gson.fromJson(
                        new String(responseBody), classType);
                if (resultObj.result) {
                    ArrayList<Xuetanglistbean> contents = resultObj.data.getContent();
                    if (contents.size() != 0) {
                        /** 刷新数据 **/
                        strList.clear();
                        dataList.clear();

                        for (int i = 0; i < contents.size(); i++) {
                            // The label is taken from createTime by dropping the first five
                            // characters and keeping the next five; a value "abcdefghijklmn" would
                            // yield "fghij".
                            strList.add(contents.get(i).getCreateTime()
                                    .substring(5).substring(0, 5));

                            // 超出 0~24 的值截断到边界
                            if ((contents.get(i).getSugar() > 24) || (contents.get(i).getSugar() < 0)) {
                                if (contents.get(i).getSugar() > 24) {
                                    dataList.add((float) 24);
                                } else {
                                    dataList.add((float) 0);
                                }
                            } else {
                                dataList.add(contents.get(i).getSugar());
                            }

                        }

                        // Both lists are reversed, so the chart shows records in the reverse of
                        // the order the server sent them while each label stays paired with its
                        // value.
                        Collections.reverse(strList);
                        // Only the labels are padded with empty strings, up to seven; with four
                        // records the view gets seven labels and four values.
                        if (contents.size() < 7) {
                            for (int j = 0; j < (7 - contents.size()); j++) {
                                strList.add("");
                            }
                        }
                        xuetangView.setBottomTextList(strList);

                        Collections.reverse(dataList);
                        xuetangView.setDataList(dataList);
                    } else {
                        // With no content both lists are emptied and the labels become seven empty
                        // strings, so the chart drops the previous filter's points instead of
                        // keeping them.
                        strList.clear();
                        dataList.clear();
                        if (contents.size() < 7) {
                            for (int j = 0; j < (7 - contents.size()); j++) {
                                strList.add("");
                            }
                        }
                        xuetangView.setBottomTextList(strList);
                        xuetangView.setDataList(dataList);
                    }
                } else {
                    // On a false result only msg is shown, and the chart keeps whatever it
                    // displayed before.
                    Toast.makeText(anycheckclientApplication.getInstance().mainContext,
                            resultObj.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                showMyDialog(false, "正在获取");

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the chosen tab the selected drawable and sets the other two to transparent; a value
     * outside 1 to 3 changes nothing.
     */
    void setbg(int which) {
        switch (which) {
        case 1:
            tvL_select1.setBackgroundResource(R.drawable.xuetangselect1);
            tvL_select2.setBackgroundColor(Color.TRANSPARENT);
            tvL_select3.setBackgroundColor(Color.TRANSPARENT);
            break;
        case 2:
            tvL_select2.setBackgroundResource(R.drawable.xuetangselect1);
            tvL_select1.setBackgroundColor(Color.TRANSPARENT);
            tvL_select3.setBackgroundColor(Color.TRANSPARENT);
            break;
        case 3:
            tvL_select3.setBackgroundResource(R.drawable.xuetangselect1);
            tvL_select1.setBackgroundColor(Color.TRANSPARENT);
            tvL_select2.setBackgroundColor(Color.TRANSPARENT);
            break;
        default:
            break;
        }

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

        // Each tab updates its highlight first and then reloads only the chart; the list and its
        // paging state stay as they are.
        switch (v.getId()) {

        case R.id.tvL_select1:
            setbg(1);
            GetXuetangData(1);
            break;
        case R.id.tvL_select2:
            setbg(2);
            GetXuetangData(2);
            break;
        case R.id.tvL_select3:
            setbg(3);
            GetXuetangData(3);
            break;
        default:
            break;
        }
    }

}
