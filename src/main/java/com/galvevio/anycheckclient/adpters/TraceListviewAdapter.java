/*
 * Lists Tracelistbean records in tracelist_item rows: a time, the doctor username, the trimmed
 * content, a lookmore link and two badges, newtext and newtext1. Whole rows are disabled, so
 * lookmore is the only action. Its click calls updateItem to hide newtext and mark the record
 * read, then starts TraceActivity. updateItem2 works the same way on newtext1 and is public, so
 * callers holding a data index can use it. Both methods locate the on-screen row through the
 * ListView given to the constructor and do nothing when it is null.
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

import com.galvevio.anycheckclient.beans.Tracelistbean;
import com.galvevio.anycheckclient.newsdetails.TraceActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

//显示干预类型键值监听适配器
public class TraceListviewAdapter extends BaseAdapter {
	private  LayoutInflater mInflater;
	private Context context;
	private ArrayList<Tracelistbean> list;
	private ListView mListView;
	public int clickTemp=-1;
	
	public TraceListviewAdapter(Context context,ArrayList<Tracelistbean> list,ListView mListView) {
		this.context=context;
		this.list=list;
		this.mListView=mListView;
		this.mInflater=LayoutInflater.from(context);
	}
	@Override
	public boolean isEnabled(int position) {
		// False for every position keeps the list from reacting to taps on whole rows. Only the
		// lookmore listener below acts on a click.
		return false;
	}
	@Override
	public int getCount() {
		return list.size();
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
		ViewTrace holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.tracelist_item,null);
			holder=new ViewTrace();
			holder.asktime=(TextView) convertView.findViewById(R.id.asktime);
			holder.doctor=(TextView) convertView.findViewById(R.id.doctor);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.lookmore=(TextView) convertView.findViewById(R.id.lookmore);
			holder.newtext=(TextView) convertView.findViewById(R.id.newtext);
			holder.newtext1=(TextView) convertView.findViewById(R.id.newtext1);
			convertView.setTag(holder);
		}else{
			//取出ViewHolder
			holder=(ViewTrace) convertView.getTag();
		}
		holder.asktime.setText(list.get(position).getCreateTime().toString());
		holder.doctor.setText(list.get(position).getDoctorUsername().toString());
		holder.content.setText(list.get(position).getContent().trim());
		holder.lookmore.setTag(position);
		holder.lookmore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The intent carries content, createTime, doctorUsername, the id as "interveneId",
				// and the row position. updateItem runs before startActivity, so the badge is
				// hidden and isRead is true when the new screen opens.
				Intent intent=new Intent();
				intent.setClass(context, TraceActivity.class);
				intent.putExtra("content", list.get(position).getContent());
				intent.putExtra("createTime", list.get(position).getCreateTime());
				intent.putExtra("doctorUsername", list.get(position).getDoctorUsername());
				intent.putExtra("interveneId", list.get(position).getId());
				intent.putExtra("position", position);
				updateItem(position);
				context.startActivity(intent);
			}
		});		
		//标记新回复
		if(list.get(position).getIsRead()){
			// The visibility follows isRead. updateItem and updateItem2 both set isRead to true,
			// so after either call the next bind also keeps newtext hidden.
			holder.newtext.setVisibility(View.GONE);
		}else{
			holder.newtext.setVisibility(View.VISIBLE);
		}
		//没有回复数时显示newtext1
		if(list.get(position).getNoReplyCount()==0){
			// Any count other than exactly zero, a negative one included, hides newtext1.
			holder.newtext1.setVisibility(View.VISIBLE);
		}else{
			holder.newtext1.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Picks the child at index minus the first visible position plus one. For example, index 4
	 * with first visible position 2 gives child 3. It then hides that child's newtext and sets
	 * isRead to true in the data.
	 */
	public void updateItem(int index) {
		if (mListView != null) {
			// 得到第一个可显示控件的位置
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(index - visiblePosition + 1);
			TextView txt=(TextView)view.findViewById(R.id.newtext);
	        txt.setVisibility(View.GONE);
	        list.get(index).setIsRead(true);
		}
	}
	/**
	 * Uses the same child mapping as updateItem but works on newtext1. It hides newtext1 and sets
	 * isRead only when that TextView is found.
	 */
	public void updateItem2(int index) {
		if (mListView != null) {
			// 得到第一个可显示控件的位置
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(index - visiblePosition + 1);
			TextView txt=(TextView)view.findViewById(R.id.newtext1);
			if(txt!=null){
				txt.setVisibility(View.GONE);
				list.get(index).setIsRead(true);
			}

		}
	}

}
