/*
 * Reads the search history, stored as one comma-separated string in SharedPreferences, into
 * SearchAutoData entries and shows a filtered subset of them. performFiltering rebuilds the shown
 * list from the full history by substring match, capped at mMaxMatch, and then refreshes the list.
 * getView binds each shown entry to a row and hands it to the shared click listener through the
 * button's tag.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.SearchAutoData;
import com.galvevio.anycheckclient.doctoractivity.DoctorSearchActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * 医生搜索历史列表：按输入内容过滤，每行右侧按钮把该条填入输入框
 */
public class SearchAutoAdapter extends BaseAdapter {
	private Context mContext;
	/** 最多显示的条数，-1 表示全部 */
	private int mMaxMatch;
	private View.OnClickListener mOnClickListener;
	/** 全部历史 */
	private ArrayList<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
	/** 当前显示的历史 */
	private ArrayList<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		this.mOnClickListener = onClickListener;
		initSearchHistory();
		// Both fields name the same list until performFiltering assigns a new one to mObjects.
		mObjects = mOriginalValues;
	}

	/** 从 SharedPreferences 读取搜索历史（逗号分隔） */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(DoctorSearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE);
		String longhistory = sp.getString(DoctorSearchActivity.SEARCH_HISTORY, "");
		// The preference file and the key share one constant. Splitting "a,,b" gives a, an empty
		// piece and b, and the length check keeps only the two non-empty ones, so blank entries
		// never reach the list.
		String[] hisArrays = longhistory.split(",");
		mOriginalValues = new ArrayList<SearchAutoData>();
		for (int i = 0; i < hisArrays.length; i++) {
			if (hisArrays[i].length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(hisArrays[i]);
				mOriginalValues.add(data);
			}
		}
	}

	/** 显示包含 prefix 的历史；prefix 为空时显示全部 */
	public void performFiltering(CharSequence prefix) {
		ArrayList<SearchAutoData> newValues = new ArrayList<SearchAutoData>();
		for (int i = 0; i < mOriginalValues.size(); i++) {
			SearchAutoData data = mOriginalValues.get(i);
			// Uses contains, so a match can sit anywhere in the entry, and a null or empty prefix
			// keeps every entry. With mMaxMatch 3, the loop stops as soon as the third match is
			// added.
			if (prefix == null || prefix.length() == 0 || data.getContent().contains(prefix)) {
				newValues.add(data);
			}
			if (mMaxMatch > 0 && newValues.size() >= mMaxMatch) {
				break;
			}
		}
		mObjects = newValues;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_auto_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.auto_content);
			holder.addButton = (ImageView) convertView.findViewById(R.id.auto_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchAutoData data = mObjects.get(position);
		holder.content.setText(data.getContent());
		// The tag carries this row's entry, so the shared listener reads the clicked one from the
		// view instead of from a position; it is set on every bind because the button is reused
		// across rows.
		holder.addButton.setTag(data);
		holder.addButton.setOnClickListener(mOnClickListener);
		return convertView;
	}

	static class ViewHolder {
		TextView content;
		ImageView addButton;
	}
}
