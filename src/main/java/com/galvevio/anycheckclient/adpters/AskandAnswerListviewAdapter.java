/*
 * Binds question-and-answer entries to rows of the askandanswerlist_item layout, reusing each
 * inflated row through a holder stored as the view tag. Each row shows the creation time, the
 * doctor name, the content and a badge: a pending-answer marker for "pending" questions, a
 * new-message marker for unread ones, or nothing. Tapping the row's lookmore view opens
 * chatActivity for that question. For a non-pending question, the tap first calls updateItem,
 * which hides the badge on the visible row and marks the bean read, so the list passed in is
 * changed in place.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AskandAnswerlistbean;
import com.galvevio.anycheckclient.mainactivity.chatActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * 问答列表adapter
 * 
 *  * */
public class AskandAnswerListviewAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** loayloutinfalte */
	private LayoutInflater mInflater;
	/** 数据信息列表 */
	private ArrayList<AskandAnswerlistbean> list;
	public int clickTemp = -1;

	/**
	 * The ListView is kept only so updateItem can reach the on-screen row. It may be null, in
	 * which case clicks still open the chat but nothing is marked read.
	 */
	public AskandAnswerListviewAdapter(Context context,
			ArrayList<AskandAnswerlistbean> list,ListView mListView) {
		this.context = context;
		this.list = list;
		this.mListView = mListView;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	private ListView mListView;
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewaskandanswer holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askandanswerlist_item,
					null);
			holder = new Viewaskandanswer();
			holder.asktime = (TextView) convertView.findViewById(R.id.asktime);
			holder.doctor = (TextView) convertView.findViewById(R.id.doctor);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.lookmore = (TextView) convertView
					.findViewById(R.id.lookmore);
			holder.text = (TextView) convertView
					.findViewById(R.id.text);
			holder.newtext = (TextView) convertView
					.findViewById(R.id.newtext);
			convertView.setTag(holder);
		} else {
			holder = (Viewaskandanswer) convertView.getTag();
		}  
		holder.asktime.setText(list.get(position).getCreateTime().toString());
		// An empty doctor name hides the text view and leaves the doctor field unchanged.
		if(list.get(position).getDoctorUsername().equals("")){
			holder.text.setVisibility(View.GONE);
		}else{
			holder.text.setVisibility(View.VISIBLE);
			holder.doctor.setText(list.get(position).getDoctorUsername().toString());
		}
		if(list.get(position).getStatus().equals("pending")){
			holder.newtext.setBackgroundResource(R.drawable.daijieda);
			holder.newtext.setVisibility(View.VISIBLE);
		}else{
			// Only non-pending questions can carry the new-message badge, and it is removed once
			// getIsRead is true.
			if(!list.get(position).getIsRead()){
				holder.newtext.setVisibility(View.VISIBLE);
				holder.newtext.setBackgroundResource(R.drawable.newflag);
			}else{
				holder.newtext.setVisibility(View.GONE);
			}
		}
		holder.content.setText(list.get(position).getContent().trim());
		holder.lookmore.setTag(position);
		holder.lookmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, chatActivity.class);
				intent.putExtra("questionId", list.get(position).getId());//传值
				intent.putExtra("doctorname", list.get(position).getDoctorUsername());
				// Pending questions are never marked read here, so their pending badge stays after
				// the chat closes.
				if(!list.get(position).getStatus().equals("pending")){
					updateItem(position);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * The child index is itemIndex minus the first visible position plus one, e.g. item 5 with
	 * position 3 first visible reads child 3. The bean is marked read only when a ListView was
	 * supplied.
	 */
	private void updateItem(int itemIndex) {
		if(this.mListView!=null){
		int visiblePosition = mListView.getFirstVisiblePosition();
		View view = mListView.getChildAt(itemIndex - visiblePosition+1);
		TextView txt = (TextView)view.findViewById(R.id.newtext);
		txt.setVisibility(View.GONE);
		list.get(itemIndex).setIsRead(true);
		}
	}

}
