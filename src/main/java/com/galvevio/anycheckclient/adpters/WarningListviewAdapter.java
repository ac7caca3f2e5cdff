/*
 * Binds a list of Warninglistbean records to list rows, one record per row. Each row layout is
 * inflated once, and its text views are cached in a holder kept as the view's tag, so recycled
 * rows skip the lookups. Each bind rewrites every text and the visibility of the new-marker,
 * because a recycled row still holds the values of the record it last showed. The creation time is
 * parsed once and reformatted for use inside the detail sentence.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Warninglistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WarningListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	/**
	 * The adapter keeps the caller's list itself, not a copy, so rows follow later changes to it
	 * once the list view is told to redraw.
	 */
	private ArrayList<Warninglistbean> list;   //检测结果列表
	
	private LayoutInflater mInflater;  

    public WarningListviewAdapter(Context contextInit,ArrayList<Warninglistbean> listinit) {  
        this.context = contextInit;
        this.list=listinit;      
        mInflater = LayoutInflater.from(contextInit);  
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
	 public View getView(int position, View convertView, ViewGroup parent) { 
	        
	  Viewwarning holder;  
	     if (convertView == null) {  
	          
	         // No parent is passed, so the row is not attached here; the list view attaches the
	         // returned view itself.
	         convertView = mInflater.inflate(R.layout.newswarning_item, null);     
	         
	         holder = new Viewwarning();  
	         
	         holder.asktime = (TextView)convertView.findViewById(R.id.asktime);
	         holder.result = (TextView)convertView.findViewById(R.id.result);
	         holder.resultdetail = (TextView)convertView.findViewById(R.id.resultdetail);
	         holder.testvalue = (TextView)convertView.findViewById(R.id.testvalue);
	         holder.valuerange = (TextView)convertView.findViewById(R.id.valuerange);
	         holder.newtext = (TextView)convertView.findViewById(R.id.newtext);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 // A recycled row already carries its holder, so the findViewById lookups above run
	    	 // only once per inflated row.
	    	 holder = (Viewwarning)convertView.getTag();    //取出ViewHolder对象  

	     }  
	     holder.asktime.setText(list.get(position).getCreateTime().toString());
	     
	     holder.result.setText(list.get(position).getAdviceName().toString()+"参数异常");
	     
	     
	     String dateString="";
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	     // If parsing fails the stack trace is printed and dateString stays empty, so the sentence
	     // shows no time instead of failing.
	     try {
			// Parsing only needs the start of the string to match "yyyy-MM-dd HH:mm", so a time
			// with trailing seconds still parses and the seconds are dropped.
			Date date =sdf.parse(list.get(position).getCreateTime().toString());
			// The leading and trailing spaces in this pattern separate the formatted time from the
			// words around it in the sentence.
			SimpleDateFormat sdf1= new SimpleDateFormat(" yyyy年MM月dd日HH:mm分 ");
			dateString = sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	     
	     holder.resultdetail.setText("您"+dateString+"测量的"+list.get(position).getAdviceName().toString()+list.get(position).getExamsResult().toString()+",请留意！");
	     holder.testvalue.setText(list.get(position).getExamsValue().toString());
	     holder.valuerange.setText("安全范围:"+list.get(position).getStantardValue().toString());
	     
	     // Both branches are needed because a recycled row would otherwise keep the marker state
	     // of the record it showed before.
	     if(list.get(position).getIsRead()){
	    	 holder.newtext.setVisibility(View.GONE);
	     }else{
	    	 holder.newtext.setVisibility(View.VISIBLE);
	     }
	     
	     
	     return convertView; 
	       
	 } 
	 
	 
	
	

}
