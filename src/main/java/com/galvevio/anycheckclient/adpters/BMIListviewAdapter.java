/*
 * Binds BMI measurement records to bmilist_item rows, reusing rows through a holder kept in the
 * view tag. Each row shows the record time, a result text, the BMI and weight values, and a
 * manual-entry marker. The result is green when it reads "正常" and red otherwise. Which result is
 * shown depends on the record's judge field.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.BMIlistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * BMI测量List适配器
 * 
 *  * */
public class BMIListviewAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** loayloutinfalte */
	private LayoutInflater mInflater;
	/** 数据信息列表 */
	private ArrayList<BMIlistbean> list;
	public int clickTemp = -1;

	public BMIListviewAdapter(Context context, ArrayList<BMIlistbean> list) {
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
		final ViewBMI holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.bmilist_item, null);
			holder = new ViewBMI();
			holder.testtime = (TextView) convertView.findViewById(R.id.testtime);
			holder.testreult = (TextView) convertView.findViewById(R.id.testreult);
			holder.testvalue = (TextView) convertView.findViewById(R.id.testvalue);
			holder.handflag = (TextView) convertView.findViewById(R.id.handflag);
			holder.testBMIvalue = (TextView) convertView.findViewById(R.id.testBMIvalue);
			convertView.setTag(holder);
		} else {
			holder = (ViewBMI) convertView.getTag();
		}
		holder.testtime.setText(list.get(position).getCreateTime().toString());
		// With judge "auto" the computed result is shown; any other judge value uses getSafeResult
		// instead. Both branches apply the same green/red rule.
		if(list.get(position).getJudge().toString().equals("auto")){
			holder.testreult.setText(list.get(position).getResult().toString());
			if(list.get(position).getResult().toString().equals("正常")){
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
		// Appending "" turns the numeric values into strings; testvalue receives the BMI and
		// testBMIvalue receives the weight.
		holder.testvalue.setText(list.get(position).getBmi()+"");
		holder.testBMIvalue.setText(list.get(position).getWeight()+"");
		// The manual marker shows only when the test field equals "手动". Every other value hides
		// it, which also clears it on recycled rows.
		if(list.get(position).getTest().equals("手动")){
			holder.handflag.setVisibility(View.VISIBLE);
		}else{
			holder.handflag.setVisibility(View.GONE);
		}
		return convertView;
	}

}
