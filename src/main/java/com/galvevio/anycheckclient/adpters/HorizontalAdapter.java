/*
 * Adapts a list of label strings to horizontal_item rows. The row whose position equals the public
 * selectedPosition is painted green on white and every other row grey. The caller sets
 * selectedPosition directly and must then call notifyDataSetChanged, since getView is the only
 * place the colours are applied.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.manbingclient.anycheckclient.R;

import java.util.List;

/**
 * 体征历史顶部横向标签条的适配器，位置等于 id 的标签显示为选中
 */
public class HorizontalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mList;
	/** 选中的位置 */
	public int selectedPosition = 0;

	public HorizontalAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.horizontal_item, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.horizontal_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(mList.get(position));
		// Both branches set text and background colours, because a recycled row may still carry
		// the highlight from its previous position.
		if (position == selectedPosition) {
			holder.label.setTextColor(Color.parseColor("#00702D"));
			holder.label.setBackgroundColor(Color.parseColor("#ffffffff"));
		} else {
			holder.label.setTextColor(Color.parseColor("#878787"));
			holder.label.setBackgroundColor(Color.parseColor("#EAEAEA"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView label;
	}
}
