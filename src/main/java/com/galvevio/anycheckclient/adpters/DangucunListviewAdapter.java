/*
 * Binds cholesterol measurement records to dangucunlist_item rows in the same way as the BMI
 * adapter, with a holder cached in the view tag. Each row shows the time, the cholesterol value, a
 * manual marker and a result coloured green or red. The text that counts as green differs by judge
 * mode.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Dangucunlistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * 胆固醇测量list适配器
 * 
 *  * */
public class DangucunListviewAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** loayloutinfalte */
	private LayoutInflater mInflater;
	/** 数据信息列表 */
	private ArrayList<Dangucunlistbean> list;
	public int clickTemp = -1;

	public DangucunListviewAdapter(Context context, ArrayList<Dangucunlistbean> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
		final ViewDangucun holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.dangucunlist_item, null);
			holder = new ViewDangucun();
			holder.testtime = (TextView) convertView.findViewById(R.id.testtime);
			holder.testreult = (TextView) convertView.findViewById(R.id.testreult);
			holder.testvalue = (TextView) convertView.findViewById(R.id.testvalue);
			holder.handflag = (TextView) convertView.findViewById(R.id.handflag);
			convertView.setTag(holder);
		} else {
			holder = (ViewDangucun) convertView.getTag();
		}
		holder.testtime.setText(list.get(position).getCreateTime().toString());
		holder.testvalue.setText(list.get(position).getCholValue()+"");
		// This adapter matches the manual marker against "manual", whereas the BMI adapter matches
		// against "手动".
		if(list.get(position).getTest().equals("manual")){
			holder.handflag.setVisibility(View.VISIBLE);
		}else{
			holder.handflag.setVisibility(View.GONE);
		}
		// Auto-judged rows turn green only when the result is exactly "胆固醇正常". Other judge values
		// show getSafeResult and turn green only on "正常". Any other text shows red.
		if(list.get(position).getJudge().toString().equals("auto")){
			holder.testreult.setText(list.get(position).getResult().toString());
			if(list.get(position).getResult().toString().equals("胆固醇正常")){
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
		return convertView;
	}

}
