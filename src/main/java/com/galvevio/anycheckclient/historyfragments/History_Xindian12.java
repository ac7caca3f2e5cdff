/*
 * Lists a patient's dao12-type xindian records in a pull-up list, paged from the same POST
 * endpoint. Each row holds the creation time, the remark and eight values read from the record's
 * nested format data. onCreateView sets up the PullToRefreshListView, fills the adapter with three
 * zeroed rows, hides the list and asks for page 1 with a queryBody of {"xindianType":"dao12"}.
 * That reply replaces the rows, records totalpage and shows the list. Each later pull from the
 * bottom asks for the next page while currentPage is below totalpage and appends its rows, and
 * only the first reply sets totalpage.
 */
package com.galvevio.anycheckclient.historyfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.Xindian12ListviewAdapter;
import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.Xindian12Result;
import com.galvevio.anycheckclient.beans.Xindiandao12listbean;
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

public class History_Xindian12 extends FragmentBase implements
        AdapterView.OnItemClickListener {

    private View mView;
    private Xindian12ListviewAdapter mAdapter;
    /**
     * Backing list given to Xindian12ListviewAdapter; the handlers clear it or append to it in
     * place and then call notifyDataSetChanged.
     */
    private ArrayList<Xindiandao12listbean> Xindian12list = new ArrayList<>();
    private ListView actualListView;
    private PullToRefreshListView lsitview;
    private int totalcount = 0;
    /**
     * currentPage starts at 1 and is set back to 1 by each first load.
     */
    private int currentPage = 1;
    /**
     * totalpage stays 1 until the first reply sets it, so a pull before then only shows the
     * no-more-data toast.
     */
    private int totalpage = 1;
    /**
     * Thirty records per page, on the first load and on each pull.
     */
    private int pagesize = 30;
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
        mView = inflater.inflate(R.layout.fragment_history_xindian12, null);
        lsitview = (PullToRefreshListView) mView.findViewById(R.id.listview1);
        // Only a pull from the bottom starts a refresh, so the handler treats every refresh as a
        // request for the next page.
        lsitview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!refreshView.isHeaderShown()) {
                    if (currentPage < totalpage) {
                        // currentPage is advanced before the request and stepped back on
                        // failure, so the next pull asks for the failed page again.
                        currentPage++;
                        showMyDialog(true, "正在获取");
                        String url = "https://health-records.example//rest/data/record/request";
                        RequestParams params = new RequestParams();
                        params.add("patientId", anycheckclientApplication.getInstance().accountId);
                        params.add("currentPage", currentPage + "");
                        params.add("pageSize", pagesize + "");
                        params.add("dataCode", "xindian");
                        // dataCode xindian, together with a queryBody that Gson serialises from
                        // this one-entry map as {"xindianType":"dao12"}, selects this record type.
                        // The first load sends the same pair.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("xindianType", "dao12");
                        params.add("queryBody", new Gson().toJson(map));
                        RequstClient2.post(url, params,
                                new AsyncHttpResponseHandler() {


                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          byte[] responseBody) {
                                        Gson gson = new Gson();
                                        showMyDialog(false, "");
                                        Type classType = new TypeToken<AllResult<Xindian12Result>>() {
                                        }.getType();
                                        // The TypeToken keeps AllResult's generic argument so data
                                        // parses as Xindian12Result. A null parse, or a successful
                                        // reply without data, throws at getContent.
                                        AllResult<Xindian12Result> resultObj = gson.fromJson(new String(responseBody), classType);
                                        if (resultObj.result == true) {
                                            Xindian12Result xindian = resultObj.data;
                                            ArrayList<Xindiandao12listbean> contents = xindian.getContent();
                                            // Null content only closes the indicator. An empty
                                            // non-null list runs the loop zero times, then
                                            // refreshes the list and closes the indicator the same
                                            // way.
                                            if (contents != null) {
                                                for (int i = 0; i < contents.size(); i++) {
                                                    // The copy writes through
                                                    // bean.getXindian12().getFormatData() on a newly
                                                    // built bean. That bean must already hold its nested
                                                    // objects, and each source entry must hold them too,
                                                    // or the call chain throws NullPointerException.
                                                    Xindiandao12listbean bean = new Xindiandao12listbean();
                                                    bean.setCreateTime(contents.get(i).getCreateTime());
                                                    bean.setRemark(contents.get(i).getRemark());
                                                    bean.getXindian12().getFormatData().setPr(contents.get(i).getXindian12().getFormatData().getPr());
                                                    bean.getXindian12().getFormatData().setHr(contents.get(i).getXindian12().getFormatData().getHr());
                                                    bean.getXindian12().getFormatData().setQrs(contents.get(i).getXindian12().getFormatData().getQrs());
                                                    bean.getXindian12().getFormatData().setpAxis(contents.get(i).getXindian12().getFormatData().getpAxis());
                                                    bean.getXindian12().getFormatData().setQtQtc(contents.get(i).getXindian12().getFormatData().getQtQtc());
                                                    bean.getXindian12().getFormatData().setQrsAxis(contents.get(i).getXindian12().getFormatData().getQrsAxis());
                                                    bean.getXindian12().getFormatData().setRv5Sv1(contents.get(i).getXindian12().getFormatData().getRv5Sv1());
                                                    bean.getXindian12().getFormatData().settAxis(contents.get(i).getXindian12().getFormatData().gettAxis());

                                                    // No entry is skipped, so every record of the page
                                                    // becomes a row after those already shown.
                                                    Xindian12list.add(bean);

                                                }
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
                                            currentPage--;
                                            // A reply with result false shows the server's msg,
                                            // and the rows already loaded are kept.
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
                                        // A transport failure hides the dialog, rolls back the
                                        // page and closes the indicator after 1000 ms without a
                                        // message.
                                        showMyDialog(false, "");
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
                        // When currentPage has reached totalpage, the indicator is still closed
                        // after the usual 1000 ms and a toast says there is no more data.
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
        // Each view creation starts from three zeroed placeholder rows. With the list hidden, they
        // only fill the adapter until a first reply with non-null content clears them.
        Xindian12list.clear();

        for (int i = 0; i < 3; i++) {

            Xindiandao12listbean bean = new Xindiandao12listbean();

            bean.setCreateTime("0");
            bean.setRemark("");
            bean.getXindian12().getFormatData().setPr(0.0F);
            bean.getXindian12().getFormatData().setHr(0.0F);
            bean.getXindian12().getFormatData().setQrs(0.0F);
            bean.getXindian12().getFormatData().setpAxis(0.0F);
            bean.getXindian12().getFormatData().setQtQtc("0");
            bean.getXindian12().getFormatData().setQrsAxis(0.0F);
            bean.getXindian12().getFormatData().setRv5Sv1(0.0F);
            bean.getXindian12().getFormatData().settAxis(0.0F);

            Xindian12list.add(bean);

        }
        // The list stays GONE until a successful first reply with non-null content, so a failed
        // first load leaves nothing visible.
        lsitview.setVisibility(View.GONE);
        actualListView = lsitview.getRefreshableView();
        mAdapter = new Xindian12ListviewAdapter(anycheckclientApplication.getInstance().mainContext, Xindian12list);
        actualListView.setOnItemClickListener(this);
        actualListView.setAdapter(mAdapter);


        showMyDialog(true, "正在获取");
        String url = "https://health-records.example//rest/data/record/request";
        RequestParams params = new RequestParams();
        params.add("patientId", anycheckclientApplication.getInstance().accountId);
        // The first load asks for page 1, also when the view is recreated after paging forward.
        currentPage = 1;
        params.add("currentPage", currentPage + "");
        params.add("pageSize", pagesize + "");
        params.add("dataCode", "xindian");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("xindianType", "dao12");
        params.add("queryBody", new Gson().toJson(map));
        RequstClient2.post(url, params,
                new AsyncHttpResponseHandler() {


                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Gson gson = new Gson();
                        showMyDialog(false, "");
                        Type classType = new TypeToken<AllResult<Xindian12Result>>() {
                        }.getType();
                        AllResult<Xindian12Result> resultObj = gson.fromJson(new String(responseBody), classType);
                        if (resultObj.result == true) {
                            Xindian12Result xindian = resultObj.data;
                            ArrayList<Xindiandao12listbean> contents = xindian.getContent();

                            // Unlike a page added by a pull, a non-null but empty first page still
                            // clears the placeholders and shows an empty list. Null content leaves
                            // the list hidden.
                            if (contents != null) {

                                totalcount = resultObj.data.getCount();
                                // Only this reply sets totalpage. For example, getPageNum 4 allows
                                // three pulls, which load pages 2, 3 and 4.
                                totalpage = resultObj.data.getPageNum();
                                Xindian12list.clear();

                                for (int i = 0; i < contents.size(); i++) {
                                    Xindiandao12listbean bean = new Xindiandao12listbean();
                                    bean.setCreateTime(contents.get(i).getCreateTime());
                                    bean.setRemark(contents.get(i).getRemark());
                                    bean.getXindian12().getFormatData().setPr(contents.get(i).getXindian12().getFormatData().getPr());
                                    bean.getXindian12().getFormatData().setHr(contents.get(i).getXindian12().getFormatData().getHr());
                                    bean.getXindian12().getFormatData().setQrs(contents.get(i).getXindian12().getFormatData().getQrs());
                                    bean.getXindian12().getFormatData().setpAxis(contents.get(i).getXindian12().getFormatData().getpAxis());
                                    bean.getXindian12().getFormatData().setQtQtc(contents.get(i).getXindian12().getFormatData().getQtQtc());
                                    bean.getXindian12().getFormatData().setQrsAxis(contents.get(i).getXindian12().getFormatData().getQrsAxis());
                                    bean.getXindian12().getFormatData().setRv5Sv1(contents.get(i).getXindian12().getFormatData().getRv5Sv1());
                                    bean.getXindian12().getFormatData().settAxis(contents.get(i).getXindian12().getFormatData().gettAxis());

                                    Xindian12list.add(bean);
                                }
                                // Visibility is switched on only after the rows have been
                                // replaced, so the zeroed placeholders are never displayed.
                                lsitview.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();


                            }
                        } else {
                            // A result of false shows the server's msg and leaves the list hidden
                            // with totalpage unchanged.
                            Toast.makeText(anycheckclientApplication.getInstance().mainContext, resultObj.msg, Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A failed first load only closes the dialog. currentPage is left alone
                        // because it was set to 1 for this request.
                        showMyDialog(false, "");
                    }
                });


        return mView;
    }


    /**
     * Row clicks are accepted but have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
