/*
 * Binds question-and-answer entries like the first adapter, but uses the askandanswerlist_item2
 * layout and a text status label instead of badges. Each row shows the time, the doctor name
 * (blank when there is none), the content and a label chosen from the status "pending", "answer"
 * or "done". Tapping lookmore opens chatActivity with the question id and doctor name. Nothing
 * here marks a question read or changes the list.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AskandAnswerlistbean;
import com.galvevio.anycheckclient.mainactivity.chatActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * 问答列表adapter
 * 
 *  * */
public class AskandAnswerListviewAdapter2 extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** loayloutinfalte */
	private LayoutInflater mInflater;
	/** 数据信息列表 */
	private ArrayList<AskandAnswerlistbean> list;
	public int clickTemp = -1;

	public AskandAnswerListviewAdapter2(Context context,
			ArrayList<AskandAnswerlistbean> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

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
		final Viewaskandanswer2 holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askandanswerlist_item2,
					null);
			holder = new Viewaskandanswer2();
			holder.asktime = (TextView) convertView.findViewById(R.id.asktime);
			holder.doctor = (TextView) convertView.findViewById(R.id.doctor);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.lookmore = (TextView) convertView
					.findViewById(R.id.lookmore);
			holder.text = (TextView) convertView
					.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (Viewaskandanswer2) convertView.getTag();
		}
		holder.asktime.setText(list.get(position).getCreateTime().toString());
		// The name is set to empty explicitly so a recycled row does not keep the previous entry's
		// doctor.
		if(list.get(position).getDoctorUsername().equals("")){
			holder.doctor.setText("");
		}else{
			holder.doctor.setText(list.get(position).getDoctorUsername().toString());
		}
		// A status other than these three sets no label, so the row keeps whatever text its view
		// already held.
		if(list.get(position).getStatus().equals("pending")){//待解答
			holder.text.setText("未解答");
		}else if(list.get(position).getStatus().equals("answer")){//已解答
			holder.text.setText("已解答");
		}else if(list.get(position).getStatus().equals("done")){//结束回答
			holder.text.setText("结束回答");
		}
		holder.content.setText(list.get(position).getContent().trim());
		// This tag is not read back here; the click listener captures position directly through
		// the final parameter.
		holder.lookmore.setTag(position);
		holder.lookmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, chatActivity.class);
				intent.putExtra("questionId", list.get(position).getId());//传值
				intent.putExtra("doctorname", list.get(position).getDoctorUsername());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
