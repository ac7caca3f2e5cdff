/*
 * Shows a patient's temperature records as a line chart plus a pull-up list, both fed from one
 * POST endpoint that returns pages of records. onCreateView wires the chart and the
 * PullToRefreshListView, fills the adapter with 20 blank rows, hides the list and sends the first
 * request. That reply replaces the rows, rebuilds the chart's labels and clamped values, stores
 * the page count and shows the list. Each later pull from the bottom asks for the next page and
 * only appends list rows, leaving the chart as it was. currentPage and totalpage are shared
 * between the first load and the pull handler, and only the first reply sets totalpage.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.tiwenListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.TiwenResult;
import com.galvevio.anycheckclient.beans.tiwenlistbean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.views.TIWENLineHistoryView;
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

public class History_Tiwen extends FragmentBase implements
        AdapterView.OnItemClickListener {

    private View mView;
    private tiwenListviewAdapter mAdapter;
    /**
     * Backing list handed to tiwenListviewAdapter; the handlers clear it or append to it in place
     * and then call notifyDataSetChanged.
     */
    private ArrayList<tiwenlistbean> tiwenlist = new ArrayList<>();
    private ListView actualListView;
    private PullToRefreshListView lsitview;
    private int totalcount = 0;
    /**
     * currentPage is the last page requested and starts at 1. totalpage also starts at 1, so until
     * the first reply sets it from getPageNum, a pull from the bottom finds no further page and
     * only shows the no-more-data toast.
     */
    private int currentPage = 1;
    private int totalpage = 1;
    /**
     * Sent as pageSize on every request, so the first load and each appended page ask for 30
     * records.
     */
    private int pagesize = 30;

    //走势图
    private TIWENLineHistoryView lineView;
    //底部文字
    private ArrayList<String> strList;
    //数值
    private ArrayList<Float> dataList;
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_history_tiwen, null);

        //初始化走势图
        lineView = (TIWENLineHistoryView) mView.findViewById(R.id.TIWEN_view);
        // Fourteen empty labels give the chart a blank axis until the first reply with data
        // replaces them. That reply pads to only seven labels when it has fewer entries.
        strList=new ArrayList<String>();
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
        lineView.setBottomTextList(strList);


        // Starts empty, so the chart has labels but no points until data arrives.
        dataList=new ArrayList<Float>();


        lineView.setDataList(dataList);

        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // Only a pull at the list's end starts a refresh, so the listener treats every refresh as
        // a request for the next page.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!refreshView.isHeaderShown()) {
                    // currentPage is advanced before the request is sent and rolled back when the
                    // request fails, so the next pull asks for the same page again.
                    if (currentPage < totalpage) {
                        currentPage++;
                        showMyDialog(true, "正在获取");
                        String url = "https://health-records.example//rest/data/record/request";
                        RequestParams params = new RequestParams();
                        params.add("patientId", anycheckclientApplication.getInstance().accountId);
                        // Sends the page number just incremented, so the first pull after a
                        // successful load asks for page 2.
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");
                        params.add("dataCode", "tiwen");
                        params.add("queryBody", "");
                        RequstClient2.post(url, params,
                                new AsyncHttpResponseHandler() {


                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          byte[] responseBody) {
                                        Gson gson = new Gson();
                                        showMyDialog(false, "");
                                        Type classType = new TypeToken<AllResult<TiwenResult>>() {
                                        }.getType();
                                        // Gson needs the TypeToken to keep AllResult's generic
                                        // argument, so data comes back as a TiwenResult. A reply
                                        // that parses to null, or a successful one without data,
                                        // throws on the lines that follow.
                                        AllResult<TiwenResult> resultObj = gson.fromJson(new String(responseBody), classType);
                                        if (resultObj.result == true) {
                                            TiwenResult Tiwen = resultObj.data;
                                            ArrayList<tiwenlistbean> contents = Tiwen.getContent();
                                            // An empty page skips the whole block and only
                                            // completes the refresh.
                                            if (contents.size() != 0) {


                                                // Entries whose judge is null are dropped. The
                                                // others are copied field by field into new beans
                                                // and appended after the rows already shown, so
                                                // paging grows the list without touching the chart.
                                                for (int i = 0; i < contents.size(); i++) {
                                                    tiwenlistbean bean = new tiwenlistbean();
                                                    if (contents.get(i).getJudge() != null) {

                                                        bean.setCreateTime(contents.get(i).getCreateTime());
                                                        bean.setTempValue(contents.get(i).getTempValue());
                                                        bean.setResult(contents.get(i).getResult());
                                                        bean.setTest(contents.get(i).getTest());
                                                        bean.setSafeResult(contents.get(i).getSafeResult());
                                                        bean.setJudge(contents.get(i).getJudge());
                                                        tiwenlist.add(bean);
                                                    }
                                                }
                                                // The list is refreshed first, and the 1000 ms delay
                                                // keeps the loading footer on screen for a second
                                                // even when the reply came back at once.
                                                mAdapter.notifyDataSetChanged();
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
                                            // On a server-side failure the page is asked for again
                                            // on the next pull, and the refresh is completed.
                                            currentPage--;
                                            // Shows the server's msg text through the
                                            // application's mainContext; the rows already loaded
                                            // are kept.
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
                                        // A transport or HTTP failure rolls the page back just as
                                        // a server-side failure does, but shows no message. The
                                        // dialog is hidden and the indicator is closed after 1000
                                        // ms.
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
                        // No further page: the indicator is still closed after the same delay, and
                        // a toast says there is no more data.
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

        // Each view creation starts from 20 blank rows. The list is hidden, so these placeholders
        // only fill the adapter until the first reply with data clears them and makes the list
        // visible.
        tiwenlist.clear();

        for (int i = 0; i < 20; i++) {

            tiwenlistbean bean = new tiwenlistbean();
            bean.setCreateTime("");
            bean.setTempValue("");
            bean.setResult("");
            bean.setTest("");
            tiwenlist.add(bean);
        }
        lsitview.setVisibility(View.GONE);
        actualListView = lsitview.getRefreshableView();
        mAdapter = new tiwenListviewAdapter(anycheckclientApplication.getInstance().mainContext, tiwenlist);
        actualListView.setOnItemClickListener(this);
        actualListView.setAdapter(mAdapter);


        // The first request uses the same endpoint and parameters as the pull handler but sends
        // currentPage as it stands, which is 1 for a new fragment. Its reply is the only one that
        // sets totalpage and redraws the chart.
        showMyDialog(true, "正在获取");
        String url = "https://health-records.example//rest/data/record/request";
        RequestParams params = new RequestParams();
        params.add("patientId", anycheckclientApplication.getInstance().accountId);
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");
        params.add("dataCode", "tiwen");
        params.add("queryBody", "");
        RequstClient2.post(url, params,
                new AsyncHttpResponseHandler() {


                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Gson gson = new Gson();
                        showMyDialog(false, "");
                        Type classType = new TypeToken<AllResult<TiwenResult>>() {
                        }.getType();
                        AllResult<TiwenResult> resultObj = gson.fromJson(new String(responseBody), classType);
                        if (resultObj.result == true) {
                            TiwenResult Tiwen = resultObj.data;
                            ArrayList<tiwenlistbean> contents = Tiwen.getContent();
                            // An empty first page changes nothing: the list stays hidden with its
                            // placeholders and the chart keeps its fourteen blank labels.
                            if (contents.size() != 0) {

                                // totalpage from this reply bounds later pulls. For example,
                                // getPageNum 3 lets two pulls load pages 2 and 3 before the
                                // no-more-data toast appears.
                                totalcount = resultObj.data.getCount();
                                totalpage = resultObj.data.getPageNum();
                                tiwenlist.clear();
                                // strList and dataList are the lists already handed to lineView,
                                // so they are emptied in place and passed to it again once
                                // refilled.
                                strList.clear();
                                dataList.clear();

                                for (int i = 0; i < contents.size(); i++) {
                                    tiwenlistbean bean = new tiwenlistbean();

                                    // Uses the same null-judge filter as paging. A dropped entry
                                    // adds neither a row nor a chart point, so rows, labels and
                                    // points stay in step.
                                    if (contents.get(i).getJudge() != null) {
                                        bean.setCreateTime(contents.get(i).getCreateTime());
                                        bean.setTempValue(contents.get(i).getTempValue());
                                        bean.setResult(contents.get(i).getResult());
                                        bean.setTest(contents.get(i).getTest());
                                        bean.setSafeResult(contents.get(i).getSafeResult());
                                        bean.setJudge(contents.get(i).getJudge());
                                        tiwenlist.add(bean);

                                        //底部文字
                                        String createTime=contents.get(i).getCreateTime();
                                        // The label skips the first five characters and keeps the
                                        // next five. For a createTime laid out as yyyy-MM-dd
                                        // HH:mm:ss, the label is MM-dd. A value shorter than ten
                                        // characters throws StringIndexOutOfBoundsException.
                                        String withoutYear=createTime.substring(5);
                                        strList.add(withoutYear.substring(0, 5));
                                        //数值:如果大于42°或者小于34°，则数值显示为42°或34°
                                       if(Float.parseFloat(contents.get(i).getTempValue())>42||Float.parseFloat(contents.get(i).getTempValue())<34)
                                       {
                                           // An out-of-range value is pinned to the nearer bound,
                                           // so 43.5 becomes 42 and 33.0 becomes 34, while 36.8
                                           // passes through unchanged. A tempValue that is not a
                                           // number throws NumberFormatException from parseFloat.
                                           if(Float.parseFloat(contents.get(i).getTempValue())>42)
                                           {
                                               dataList.add(Float.valueOf(42.0f));
                                           }else
                                           {
                                               dataList.add(Float.valueOf(34));
                                           }
                                       }else
                                       {
                                           dataList.add(Float.parseFloat(contents.get(i).getTempValue()));
                                       }

                                    }
                                }
                                // The reply's order is flipped for the chart, the labels here and
                                // the values at the reversal below. Both therefore run in the
                                // opposite order to the list rows.
                                Collections.reverse(strList);
                                //判断集合长度，进行相减添加空数值
                                if(contents.size()<7)
                                {
                                    // Padding counts every entry received, filtered ones included,
                                    // and appends blank labels after the reversed dates. For
                                    // example, 3 entries give 3 dates followed by 4 blanks, making
                                    // 7 labels; 7 or more entries get no padding.
                                    for (int i = 0; i < 7-contents.size(); i++) {
                                       strList.add("");
                                    }
                                }
                                lineView.setBottomTextList(strList);

                                //倒序后台接口返回数据

                                Collections.reverse(dataList);

                                lineView.setDataList(dataList);




                                // Only a first reply with data makes the list visible, so a failed
                                // or empty first load leaves it hidden.
                                lsitview.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();


                            }
                        } else {
                            Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A failed first load only hides the dialog. The list stays hidden and
                        // totalpage stays 1, so later pulls find no further pages.
                        showMyDialog(false, "");
                    }
                });


        return mView;
    }


    /**
     * Row clicks are received but nothing is done with them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
