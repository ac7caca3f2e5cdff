/*
 * Lists Notifylistbean messages in notifylist_item rows: a time, a sender name shortened to seven
 * characters, the trimmed content, an unread badge and a lookmore link. Whole rows are disabled,
 * so the lookmore click is the only action. That click first calls updateItem to hide the badge
 * and mark the record read, and then starts NotifyActivity with the message id under the key
 * "messagesId". updateItem finds the on-screen row through the ListView passed to the constructor.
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

import com.galvevio.anycheckclient.beans.Notifylistbean;
import com.galvevio.anycheckclient.newsdetails.NotifyActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

//显示问答键值监听适配器
public class NotifyListviewAdapter extends BaseAdapter {
	private  LayoutInflater mInflater;
	private Context context;
	private ArrayList<Notifylistbean> list;
	private ListView mListView;
	public int clickTemp=-1;
	
	/**
	 * mListView may be null. In that case updateItem does nothing, and both the badge and the
	 * record's read flag stay as they were.
	 */
	public NotifyListviewAdapter(Context context,ArrayList<Notifylistbean> list,ListView mListView) {
		this.context=context;
		this.list=list;
		this.mListView=mListView;
		this.mInflater=LayoutInflater.from(context);
	}
	@Override
	public boolean isEnabled(int position) {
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
		ViewNotify holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.notifylist_item,null);
			holder=new ViewNotify();
			holder.asktime=(TextView) convertView.findViewById(R.id.asktime);
			holder.doctor=(TextView) convertView.findViewById(R.id.doctor);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.lookmore=(TextView) convertView.findViewById(R.id.lookmore);
			holder.newtext=(TextView) convertView.findViewById(R.id.newtext);
			convertView.setTag(holder);
		}else{
			//取出ViewHolder
			holder=(ViewNotify) convertView.getTag();
		}
		holder.asktime.setText(list.get(position).getCreateTime().toString());
		// A name whose trimmed length is over seven shows its first seven characters followed by
		// "....". For example, a ten-character name keeps seven characters plus the dots. A name
		// of seven characters or fewer is shown in full.
		if(list.get(position).getSenderName().trim().length()>7){
			holder.doctor.setText((list.get(position).getSenderName().toString()).substring(0, 7)+"....");
		}else{
			holder.doctor.setText(list.get(position).getSenderName().toString());
		}
		holder.content.setText(list.get(position).getContent().trim());
		holder.lookmore.setTag(position);
		if(list.get(position).getIsRead().equals("unread")){
			holder.newtext.setVisibility(View.VISIBLE);
		}else{
			holder.newtext.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, replacing the one from the row's earlier use, and it
		// captures this call's position. updateItem runs before startActivity, so the badge is
		// already hidden and the record marked read when the new screen opens.
		holder.lookmore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, NotifyActivity.class);
				intent.putExtra("messagesId", list.get(position).getId());
				updateItem(position);
				context.startActivity(intent);
			}
		});	
		return convertView;
	}
	/**
	 * Updates the visible row in place instead of rebinding the whole list. It picks the child at
	 * index minus the first visible position plus one: index 5 with first visible position 3 gives
	 * child 3. It hides that child's newtext badge and sets isRead to "read", so later binds keep
	 * the badge hidden.
	 */
	private void updateItem(int index) {
		if (mListView != null) {
			// 得到第一个可显示控件的位置
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(index - visiblePosition + 1);
			TextView txt=(TextView)view.findViewById(R.id.newtext);
	        txt.setVisibility(View.GONE);
	        list.get(index).setIsRead("read");
		}
	}
}
