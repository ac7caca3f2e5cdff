/*
 * Lets the user search the organization's doctors by name and keeps past queries in shared
 * preferences to feed an autocomplete list. Typing in or focusing the edit field shows the
 * suggestion views and hides the results. Tapping a suggestion or the search button saves the
 * query to history, reloads the suggestions and posts one page request. A successful response
 * refills the lists field in place and swaps the results back into view, and tapping a result
 * opens the detail screen with that doctor's id.
 */
package com.galvevio.anycheckclient.doctoractivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.adpters.DoctorListviewAdapter;
import com.galvevio.anycheckclient.adpters.SearchAutoAdapter;
import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.DoctorResult;
import com.galvevio.anycheckclient.beans.Doctorlistbean;
import com.galvevio.anycheckclient.beans.ImageLoaderBean;
import com.galvevio.anycheckclient.beans.SearchAutoData;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.listener.ImageLoaderListener;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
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
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.Header;

public class DoctorSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Used both as the preferences file name and as the key of the comma-joined history string
	 * stored inside that file.
	 */
	public static final String SEARCH_HISTORY = "anycheckclient_search_history";

	private PullToRefreshListView lsitview;
	private ListView actualListView;
	private ListView mAutoListView; // 自动补全列表
	private ImageLoaderBean imageLoaderBean;
	private ImageLoaderListener imageLoaderListener;
	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place, so
	 * notifyDataSetChanged is enough for the adapter to show new rows.
	 */
	private ArrayList<Doctorlistbean> lists = new ArrayList<Doctorlistbean>();
	private DoctorListviewAdapter mAdapter;
	private SearchAutoAdapter mSearchAutoAdapter;
	private TextView mSearchButtoon;
	private TextView search_flag;
	private TextView clear;
	private EditText mAutoEdit;
	/**
	 * Count and page number copied from the last successful response.
	 */
	private int totalcount = 0;
	private int currentPage = 1;
	private int totalpage = 1;
	private ImageView ivTitlebar_back;
	/**
	 * Page size sent with each query; with currentPage at 1, a request asks for the first 50
	 * matches.
	 */
	private int pagesize = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serch);
		init();
	}

	/**
	 * Wires every view listener, then reads the stored history only to decide whether the clear
	 * button starts visible.
	 */
	private void init() {
		ivTitlebar_back = (ImageView) findViewById(R.id.ivTitlebar_back);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoctorSearchActivity.this.finish();
			}
		});
		// Passing the activity as a listener lets the adapter route clicks to onClick, whose
		// non-search branch expects a SearchAutoData tag on the clicked view.
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);
		mAutoListView = (ListView) findViewById(R.id.auto_listview);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fills the field with the chosen suggestion, moves the cursor to its end, then
				// clicks the search button in code, so it follows the same save-and-search path as
				// a manual search.
				SearchAutoData autoText = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				mAutoEdit.setText(autoText.getContent());
				mAutoEdit.setSelection(autoText.getContent().length());
				mSearchButtoon.performClick();

			}
		});

		search_flag = (TextView) findViewById(R.id.search_flag);

		clear = (TextView) findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearSearchHistory();
				// Refilters the suggestions right after the stored history is wiped, so the
				// visible list matches the empty history.
				mSearchAutoAdapter.performFiltering("\u4d95");
			}
		});

		mSearchButtoon = (TextView) findViewById(R.id.search_button);
		mSearchButtoon.setOnClickListener(this);

		mAutoEdit = (EditText) findViewById(R.id.auto_edit);
		// Any edit, including setText from a suggestion, switches back to suggestion mode and then
		// filters the suggestions by the current text.
		mAutoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lsitview.setVisibility(View.GONE);
				mAutoListView.setVisibility(View.VISIBLE);
				search_flag.setVisibility(View.VISIBLE);
				clear.setVisibility(View.VISIBLE);

				mSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Gaining focus shows the same suggestion views as typing but does not refilter.
		mAutoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lsitview.setVisibility(View.GONE);
					mAutoListView.setVisibility(View.VISIBLE);
					search_flag.setVisibility(View.VISIBLE);
					clear.setVisibility(View.VISIBLE);
				}
			}
		});

		lsitview = (PullToRefreshListView) findViewById(R.id.listview1);
		// Pull-to-refresh is disabled; the results change only through SearchDoctor.
		lsitview.setMode(PullToRefreshBase.Mode.DISABLED);
		lsitview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		actualListView = lsitview.getRefreshableView();
		mAdapter = new DoctorListviewAdapter(DoctorSearchActivity.this, lists, imageLoaderBean);
		actualListView.setOnItemClickListener(this);
		actualListView.setAdapter(mAdapter);
		// Results stay hidden until a search succeeds.
		lsitview.setVisibility(View.GONE);

		/* 获取本地搜索历史 */
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		String historyText = sp.getString(SEARCH_HISTORY, "");
		// an empty stored history hides the clear button
		ArrayList<String> history = new ArrayList<String>();
		if (historyText.length() == 0) {
			clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_button) {
			// An empty field only shows a toast. Whitespace-only text passes this check;
			// saveSearchHistory then trims it and returns without saving, but the search is still
			// sent.
			if (mAutoEdit.getText().toString().equals("")) {
				toast("搜索不能为空");
			} else {	
				// The query is saved before initSearchHistory runs, so the reloaded suggestions
				// can include the new entry.
				saveSearchHistory();
				mSearchAutoAdapter.initSearchHistory();
				SearchDoctor();
			}
		} else {
			// Other clicks come from views tagged with a SearchAutoData. Setting the text here
			// starts no search, unlike a tap on an autocomplete row.
			SearchAutoData autoText = (SearchAutoData) v.getTag();
			mAutoEdit.setText(autoText.getContent());
		}
	}

	/**
	 * Posts the typed name to the doctor page endpoint and, on success, shows the returned doctors
	 * as results.
	 */
	private void SearchDoctor() {
		showMyDialog(true);
		String url = "https://api.service.example//rest/app/org/personal/doctor/page";
		RequestParams params = new RequestParams();
		params.add("currentPage", currentPage + "");
		params.add("pageSize", pagesize + "");
		// The filter is sent as a JSON object string in the query parameter with keys orgId,
		// username and receiverId. Unlike the fragment's list request, it sends no status.
		HashMap<String, String> mapString = new HashMap<String, String>();
		mapString.put("orgId", anycheckclientApplication.getInstance().orgId);
		mapString.put("username", mAutoEdit.getText().toString());
		mapString.put("receiverId", anycheckclientApplication.getInstance().accountId);
		Gson gson = new Gson();
		String sendword = gson.toJson(mapString);
		params.add("query", sendword);
		RequstClient2.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				// The progress dialog is closed on every successful response, before parsing.
				showMyDialog(false);
				Type info = new TypeToken<AllResult<DoctorResult>>() {
				}.getType();
				// The body is decoded with the platform default charset and parsed into the
				// AllResult wrapper.
				AllResult<DoctorResult> root = gson.fromJson(new String(responseBody), info);
				if (root.result) {
					DoctorResult data = root.data;
					ArrayList<Doctorlistbean> datas = data.getContent();
					// A null content list leaves the previous results and the suggestion views
					// unchanged.
					if (datas != null) {
						totalcount = root.data.getCount();
						totalpage = root.data.getPageNum();
						lists.clear();
						// Each row is copied field by field into a new bean rather than added
						// directly.
						for (int i = 0; i < datas.size(); i++) {
							Doctorlistbean doctorlistbean = new Doctorlistbean();
							doctorlistbean.setSummary(datas.get(i).getSummary());
							doctorlistbean.setIndex(datas.get(i).getIndex());
							doctorlistbean.setSex(datas.get(i).getSex());
							doctorlistbean.setPhone(datas.get(i).getPhone());
							doctorlistbean.setStatus(datas.get(i).getStatus());
							doctorlistbean.setGoodArea(datas.get(i).getGoodArea());
							doctorlistbean.setEnable(datas.get(i).isEnable());
							doctorlistbean.setOrgName(datas.get(i).getOrgName());
							doctorlistbean.setId(datas.get(i).getId());
							doctorlistbean.setUsername(datas.get(i).getUsername());
							doctorlistbean.setTitle(datas.get(i).getTitle());
							doctorlistbean.setHeadImage(datas.get(i).getHeadImage());
							doctorlistbean.setAccount(datas.get(i).getAccount());
							doctorlistbean.setTelephone(datas.get(i).getTelephone());
							doctorlistbean.setStatusDesc(datas.get(i).getStatusDesc());
							lists.add(doctorlistbean);
						}

						// Switches from suggestion mode to result mode only after the list has
						// been refilled.
						lsitview.setVisibility(View.VISIBLE);
						mAutoListView.setVisibility(View.GONE);
						search_flag.setVisibility(View.GONE);
						clear.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();

					}

				} else {
					// When the result flag is false, the server's message is shown and the
					// suggestion views stay visible.
					Toast.makeText(DoctorSearchActivity.this, root.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure only closes the dialog and leaves the previous results in place.
				showMyDialog(false);
			}

		});
	}

	/**
	 * Empties the stored history string; the key itself stays in the file.
	 */
	private void ClearSearchHistory() {
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		sp.edit().putString(SEARCH_HISTORY, "").commit();
		clear.setVisibility(View.GONE);
	}
	/**
	 * 保存历史记录
	 */
	private void saveSearchHistory() {
		// The trimmed text is stored, so " li " and "li" share one entry.
		String text = mAutoEdit.getText().toString().trim();
		if (text.length() < 1) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		String longhistory = sp.getString(SEARCH_HISTORY, "");
		// Example: a stored value of "a,b," splits to [a, b] because split drops trailing empty
		// strings. Saving "b" removes it and inserts it first, which gives "b,a,".
		String[] tmpHistory = longhistory.split(",");
		ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			int i = 0;
			// Only the first equal entry is removed, so a repeated query moves to the front
			// instead of being stored twice.
			for (i = 0; i < history.size(); i++) {
				if (text.equals(history.get(i))) {
					history.remove(i);
					break;
				}
			}
			history.add(0, text);
		}

		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < history.size(); i++) {
				// Every entry, including the last, ends with a comma, which the split above
				// expects.
				sb.append(history.get(i) + ",");
			}
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
		}
		// The clear button is shown after each save.
		clear.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Shifts the position down by one before indexing lists, so row position 1 opens
		// lists.get(0).
		intent.putExtra("doctorId", lists.get(position - 1).getId());
		intent.setClass(DoctorSearchActivity.this, DoctorDetailActivity.class);
		startActivity(intent);
	}

}
