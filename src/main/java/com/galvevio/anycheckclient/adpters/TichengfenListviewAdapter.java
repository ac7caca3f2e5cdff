/*
 * Shows Tichengfenlistbean records in tichengfenlist_item rows: a time, six measured values with
 * six matching ranges, and a lookmore link. getView fills a cached ViewTichengfen holder and
 * attaches a click listener that calls showInfo with the row's position. showInfo puts the whole
 * bean into a Bundle as a Serializable under the key "MyData" and starts TichengfenDetailActivity
 * with it. Passing the bean through putSerializable requires the bean type to implement
 * Serializable.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Tichengfenlistbean;
import com.galvevio.anycheckclient.testactivity.TichengfenDetailActivity;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

//显示提测分键值监听适配器
public class TichengfenListviewAdapter extends BaseAdapter {
	private  LayoutInflater mInflater;
	private Context context;
	private ArrayList<Tichengfenlistbean> list;
	public int clickTemp=-1;
	
	public TichengfenListviewAdapter(Context context,ArrayList<Tichengfenlistbean> list) {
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
		ViewTichengfen holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.tichengfenlist_item,null);
			holder=new ViewTichengfen();
			holder.testtime=(TextView) convertView.findViewById(R.id.testtime);
			holder.valuetest1=(TextView) convertView.findViewById(R.id.valuetest1);
			holder.valuetest2=(TextView) convertView.findViewById(R.id.valuetest2);
			holder.valuetest3=(TextView) convertView.findViewById(R.id.valuetest3);
			holder.valuetest4=(TextView) convertView.findViewById(R.id.valuetest4);
			holder.valuetest5=(TextView) convertView.findViewById(R.id.valuetest5);
			holder.valuetest6=(TextView) convertView.findViewById(R.id.valuetest6);
			holder.valuerange1=(TextView) convertView.findViewById(R.id.valuerange1);
			holder.valuerange2=(TextView) convertView.findViewById(R.id.valuerange2);
			holder.valuerange3=(TextView) convertView.findViewById(R.id.valuerange3);
			holder.valuerange4=(TextView) convertView.findViewById(R.id.valuerange4);
			holder.valuerange5=(TextView) convertView.findViewById(R.id.valuerange5);
			holder.valuerange6=(TextView) convertView.findViewById(R.id.valuerange6);
			holder.lookmore=(TextView) convertView.findViewById(R.id.lookmore);
			convertView.setTag(holder);
		}else{
			//取出ViewHolder
			holder=(ViewTichengfen) convertView.getTag();
		}
		// Slots one to six take fatRate, fat, muscle, waterRate, viscera and basicMetabolism in
		// that order. The range views follow the same order from getScope, so a value and its
		// range stay in matching slots.
		holder.testtime.setText(list.get(position).getCreateTime());
		holder.valuetest1.setText(list.get(position).getFatRate());
		holder.valuetest2.setText(list.get(position).getFat());
		holder.valuetest3.setText(list.get(position).getMuscle());
		holder.valuetest4.setText(list.get(position).getWaterRate());
		holder.valuetest5.setText(list.get(position).getViscera());
		holder.valuetest6.setText(list.get(position).getBasicMetabolism());
		holder.valuerange1.setText(list.get(position).getScope().getFatRate());
		holder.valuerange2.setText(list.get(position).getScope().getFat());
		holder.valuerange3.setText(list.get(position).getScope().getMuscle());
		holder.valuerange4.setText(list.get(position).getScope().getWaterRate());
		// The fifth range is the fixed text "1-9" rather than a scope field. The sixth turns
		// getMetabolism into text by concatenating it with an empty string.
		holder.valuerange5.setText("1-9");
		holder.valuerange6.setText(list.get(position).getScope().getMetabolism()+"");
		holder.lookmore.setTag(position);
		// The listener is replaced on each bind and captures this call's position, so a recycled
		// row opens the record it currently shows.
		holder.lookmore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showInfo(position);
			}
		});		
		return convertView;
	}

	/**
	 * Opens the detail screen for one record. An index outside 0 to size minus one makes list.get
	 * throw IndexOutOfBoundsException before any activity starts.
	 */
	public void showInfo(int index) {
		Intent intent = new Intent();  
		Bundle bundle = new Bundle();  
		bundle.putSerializable("MyData",list.get(index));
		intent.putExtras(bundle);
		intent.setClass(context, TichengfenDetailActivity.class);
		context.startActivity(intent);
	}
}
