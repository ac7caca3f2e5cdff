package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Tracedetailbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

//显示干预详情键值监听适配器
public class TraceDetailListviewAdapter extends BaseAdapter {
	private  LayoutInflater mInflater;
	private Context context;
	private ArrayList<Tracedetailbean> list;
	public int clickTemp=-1;
	/**
	 * Whether a patient row stands before the row being bound (after row 0), worked out in getView.
	 */
	public boolean patientRowBefore=false; 
	
	public TraceDetailListviewAdapter(Context context,ArrayList<Tracedetailbean> list) {
		this.context=context;
		this.list=list;
		this.mInflater=LayoutInflater.from(context);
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
		ViewTraceDetail holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.tracedetaillist_item,null);
			holder=new ViewTraceDetail();
			holder.asktime=(TextView) convertView.findViewById(R.id.asktime);
			holder.topic=(TextView) convertView.findViewById(R.id.topic);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			//取出ViewHolder
			holder=(ViewTraceDetail) convertView.getTag();
		}
		holder.asktime.setText(list.get(position).getCreateTime().toString());
		// Row 0 always gets the topic title, whoever sent it.
		if(position==0){
			holder.topic.setText("干预主题");
		}else{
			// Doctor rows after the first are labelled as follow-ups. A patient row gets the feedback
			// label when no patient row stands before it, else the follow-up feedback label.
			if(list.get(position).getSponsorType().toString().equals("doctor")){
				holder.topic.setText("干预追加");
			}else{
				patientRowBefore=false;
				for(int i=1;i<position;i++){
					patientRowBefore=patientRowBefore||!list.get(i).getSponsorType().toString().equals("doctor");
				}
				if(!patientRowBefore){
					holder.topic.setText("反馈内容");
				}else{
					holder.topic.setText("反馈追加");
				}
			}
		}
		holder.content.setText(list.get(position).getContent().trim());

		return convertView;
	}
}
