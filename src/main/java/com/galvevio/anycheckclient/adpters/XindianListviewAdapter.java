/*
 * Binds Xindianlistbean records to list rows through a holder cached on each inflated view. It
 * paints the row at the stored selected position with a tinted background and every other row
 * white. The position starts at 0, so the first row is highlighted until setSelectItem stores
 * another. Because setSelectItem only stores the value, the new highlight appears only when the
 * list view next asks for its rows.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Xindianlistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

public class XindianListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	private ArrayList<Xindianlistbean> list;   //检测结果列表
	
	/**
	 * Index of the highlighted row; 0 by default, so the first row starts highlighted.
	 */
	private int selectItem = 0;
	
	private LayoutInflater mInflater;  

    public XindianListviewAdapter(Context contextInit,ArrayList<Xindianlistbean> listinit) {  
        this.context = contextInit;
        this.list=listinit;      
        mInflater = LayoutInflater.from(contextInit);  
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
	        
	  ViewXindian holder;  
	     if (convertView == null) {  
	          
	         convertView = mInflater.inflate(R.layout.xindianlist_item, null);     
	         
	         holder = new ViewXindian();  
	         
	         holder.testtime = (TextView)convertView.findViewById(R.id.testtime);
	         holder.testreult = (TextView)convertView.findViewById(R.id.testreult);
	         holder.testvalue = (TextView)convertView.findViewById(R.id.testvalue);
	         holder.handflag = (TextView)convertView.findViewById(R.id.handflag);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 holder = (ViewXindian)convertView.getTag();    //取出ViewHolder对象  
	     }  
	     holder.testtime.setText(list.get(position).getCreateTime());
	     // Remarks longer than three characters lose their first three, so "abcdefg" shows as
	     // "defg"; shorter ones, including empty, are shown whole.
	     if(list.get(position).getRemark().length()>3){
	    	 holder.testreult.setText(list.get(position).getRemark().substring(3));     
	     }else{
	    	 holder.testreult.setText(list.get(position).getRemark());     
	     }
	     
	     // A heart rate of 0 hides the value field instead of showing "0"; any other rate is shown
	     // as the bare number.
	     if(list.get(position).getHeartRate()==0){
	    	 holder.testvalue.setVisibility(View.GONE);
	     }else{
	    	 holder.testvalue.setVisibility(View.VISIBLE);
	    	 holder.testvalue.setText(list.get(position).getHeartRate()+"");     
	         
	    	 
	     }
	     
	     
	     // Both branches set a color because a recycled row keeps the background of the position
	     // it showed before.
	     if(position == selectItem){
	    	 convertView.setBackgroundColor(Color.parseColor("#e3fbf1"));
	     }else{
	    	 convertView.setBackgroundColor(Color.parseColor("#ffffffff"));
	     }
	     
	     return convertView; 
	       
	 } 
	 
	
	 /**
	  * Only stores the index. The list view must redraw, for example after notifyDataSetChanged,
	  * before the change is visible.
	  */
	 public void setSelectItem(int selectItem) {  
	        this.selectItem = selectItem;  
	    }  
	

}
