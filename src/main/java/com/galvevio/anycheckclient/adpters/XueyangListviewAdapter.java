/*
 * Binds Xueyanglistbean records to list rows through a holder cached on each inflated view, and
 * highlights the row at the stored selected index. Each bind writes the time, a result text picked
 * and colored by the judge field, the pulse and the oxygen value. It also sets a flag shown only
 * for one source string, and the row background. setSelectItem only stores the index, so the
 * highlight moves only when the list view next binds its rows.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Xueyanglistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * Adapter for blood oxygen rows, with one highlighted row chosen by setSelectItem.
 */
public class XueyangListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	private ArrayList<Xueyanglistbean> list;   //检测结果列表
	
	/**
	 * Highlighted row index; it stays 0 until setSelectItem is called, so the first row starts
	 * highlighted.
	 */
	private int selectItem = 0;

	private LayoutInflater mInflater;  

    public XueyangListviewAdapter(Context contextInit,ArrayList<Xueyanglistbean> listinit) {  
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
	        
	  ViewXueyang holder;  
	     if (convertView == null) {  
	          
	         convertView = mInflater.inflate(R.layout.xueyanglist_item, null);     
	         
	         holder = new ViewXueyang();  
	         
	         holder.testtime = (TextView)convertView.findViewById(R.id.testtime);
	         holder.testreult = (TextView)convertView.findViewById(R.id.testreult);
	         holder.testvalue = (TextView)convertView.findViewById(R.id.testvalue);
	         holder.handflag = (TextView)convertView.findViewById(R.id.handflag);
	         holder.testBMIvalue = (TextView)convertView.findViewById(R.id.testBMIvalue);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 holder = (ViewXueyang)convertView.getTag();    //取出ViewHolder对象  
	     }  
	     holder.testtime.setText(list.get(position).getCreateTime().toString());
	     
	     // For "auto", the result field is shown, green only when it equals one string. Otherwise
	     // the safe result is shown, green only for its own string. Every other text is red.
	     if(list.get(position).getJudge().toString().equals("auto")){
	    	 holder.testreult.setText(list.get(position).getResult().toString());    
	    	 if(list.get(position).getResult().toString().equals("血氧良好")){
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
	     
	     
	     // Appending "" turns the pulse number into its default string form.
	     holder.testvalue.setText(list.get(position).getPulse()+"");
	     
	     
	     // The flag is shown only for this exact source string and hidden for every other, the
	     // reverse of a hide-on-match test.
	     if(list.get(position).getTest().equals("手动输入")){
	    	 holder.handflag.setVisibility(View.VISIBLE);
	     }else{
	    	 holder.handflag.setVisibility(View.GONE);
	     }
	     
	     // The oxygen value goes into the view named testBMIvalue, converted to its default string
	     // form.
	     holder.testBMIvalue.setText(list.get(position).getOxygen()+""); 
	     
	     // Both branches are needed because recycled rows keep the background of the position they
	     // last showed.
	     if(position == selectItem){
	    	 convertView.setBackgroundColor(Color.parseColor("#e3fbf1"));
	     }else{
	    	 convertView.setBackgroundColor(Color.parseColor("#ffffffff"));
	     }
	     
	     return convertView; 
	       
	 } 
	 
	
	 /**
	  * The list view must redraw, for example after notifyDataSetChanged, for the new highlight to
	  * appear.
	  */
	 public void setSelectItem(int selectItem) {  
	        this.selectItem = selectItem;  
	    }  
	

}
