/*
 * Shows Niaosuanlistbean records in niaosuanlist_item rows of a ListView: a test time, a value, a
 * result text coloured green or red, and a marker for manually entered records. getView inflates a
 * row only when no recycled view is given, caches its four TextViews in a ViewNiaosuan holder
 * stored as the view's tag, and then rebinds every field. Each field is set on every call so a
 * recycled row never keeps text, colour or visibility from the record it showed before.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Niaosuanlistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

//显示尿酸键值监听适配器
public class NiaosuanListviewAdapter extends BaseAdapter {
	private  LayoutInflater mInflater;
	private Context context;
	private ArrayList<Niaosuanlistbean> list;
	public int clickTemp=-1;
	
	/**
	 * The list is kept by reference, not copied, so getCount and getView always read its current
	 * contents.
	 */
	public NiaosuanListviewAdapter(Context context,ArrayList<Niaosuanlistbean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewNiaosuan holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.niaosuanlist_item,null);
			holder=new ViewNiaosuan();
			holder.testtime=(TextView) convertView.findViewById(R.id.testtime);
			holder.testreult=(TextView) convertView.findViewById(R.id.testreult);
			holder.testvalue=(TextView) convertView.findViewById(R.id.testvalue);
			holder.handflag=(TextView) convertView.findViewById(R.id.handflag);
			convertView.setTag(holder);
		}else{
			//取出ViewHolder
			holder=(ViewNiaosuan) convertView.getTag();
		}
		// When judge is "auto" the row shows getResult and turns green only for the exact text
		// "尿酸正常". Otherwise it shows getSafeResult and turns green only for the exact text "正常".
		// Any other text, even one with an extra space, turns red.
		if(list.get(position).getJudge().toString().equals("auto")){
			holder.testreult.setText(list.get(position).getResult().toString());
			if(list.get(position).getResult().toString().equals("尿酸正常")){
				holder.testreult.setTextColor(Color.parseColor("#00cc00"));
			}else{
				holder.testreult.setTextColor(Color.parseColor("#cc0000"));
			}
		}else{
			holder.testreult.setText(list.get(position).getSafeResult().toString());
			if(list.get(position).getSafeResult().toString().equals("正常")){
				holder.testreult.setTextColor(Color.parseColor("#00cc00"));
			}else{
				holder.testreult.setTextColor(Color.parseColor("#cc0000"));
			}
		}
		holder.testtime.setText(list.get(position).getCreateTime().toString());
		// Concatenating with an empty string turns whatever getUaValue returns into its text form
		// before it is shown.
		holder.testvalue.setText(list.get(position).getUaValue()+"");
		// The marker is made visible only when test equals "manual". Every other value hides it
		// with GONE, which also clears a marker left on a recycled row.
		if(list.get(position).getTest().equals("manual")){
			holder.handflag.setVisibility(View.VISIBLE);
		}else{
			holder.handflag.setVisibility(View.GONE);
		}
		return convertView;
	}
	

}
