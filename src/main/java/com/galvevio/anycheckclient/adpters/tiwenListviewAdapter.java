/*
 * Binds tiwenlistbean records to list rows, reusing each inflated row through a holder stored as
 * its tag. Each bind writes the time, a result text chosen by the judge field and colored green or
 * red, and the trimmed value. It also sets a flag whose visibility depends on the source text. All
 * visual state is set on every bind, so recycled rows carry over nothing from their previous
 * record.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.tiwenlistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

public class tiwenListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	/**
	 * Held by reference, so the row count follows the caller's list.
	 */
	private ArrayList<tiwenlistbean> list;   //检测结果列表
	
	private LayoutInflater mInflater;  

    public tiwenListviewAdapter(Context contextInit,ArrayList<tiwenlistbean> listinit) {  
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
	        
	  Viewtiwen holder;  
	     if (convertView == null) {  
	          
	         // Inflated without a parent; the list view attaches the returned row itself.
	         convertView = mInflater.inflate(R.layout.tiwenlist_item, null);     
	         
	         holder = new Viewtiwen();  
	         
	         holder.testtime = (TextView)convertView.findViewById(R.id.testtime);
	         holder.testreult = (TextView)convertView.findViewById(R.id.testreult);
	         holder.testvalue = (TextView)convertView.findViewById(R.id.testvalue);
	         holder.handflag = (TextView)convertView.findViewById(R.id.handflag);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 holder = (Viewtiwen)convertView.getTag();    //取出ViewHolder对象  
	     }  
	     holder.testtime.setText(list.get(position).getCreateTime().toString());
	     
	
	     // With judge "auto", the result field is shown and is green only when it equals one fixed
	     // string. Any other judge shows the safe result, green only for its own string and red
	     // otherwise.
	     if(list.get(position).getJudge().toString().equals("auto")){
	    	 holder.testreult.setText(list.get(position).getResult().toString()); 
		    	 if(list.get(position).getResult().toString().equals("体温正常")){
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
	     
	     // trim removes surrounding whitespace, so " 36.5 " is shown as "36.5".
	     holder.testvalue.setText(list.get(position).getTempValue().trim());
	     
	     // contains is used, not equals, so any source text holding the substring shows the flag,
	     // not only an exact match.
	     if(list.get(position).getTest().contains("手动")){
	    	 holder.handflag.setVisibility(View.VISIBLE);
	     }else{
	    	 holder.handflag.setVisibility(View.GONE);

	     }
	     return convertView; 
	       
	 } 
	 
	 
	
	

}
