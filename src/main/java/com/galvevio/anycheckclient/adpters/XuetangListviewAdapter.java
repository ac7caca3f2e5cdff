/*
 * Binds Xuetanglistbean records to list rows, reusing inflated rows through a holder kept as the
 * view's tag. Each bind maps the record's type code to one of three fixed labels and shows its
 * reading. It also toggles a flag by the record's source and picks which result text to show from
 * the judge field. The result text is green for the one string treated as normal and red for
 * anything else.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Xuetanglistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

/**
 * Adapter for blood sugar rows.
 */
public class XuetangListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	/**
	 * Held by reference, so the adapter shows the caller's current list contents on each redraw.
	 */
	private ArrayList<Xuetanglistbean> list;   //检测结果列表
	
	private LayoutInflater mInflater;  

    public XuetangListviewAdapter(Context contextInit,ArrayList<Xuetanglistbean> listinit) {  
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
	        
	  ViewXuetang holder;  
	     if (convertView == null) {  
	          
	         convertView = mInflater.inflate(R.layout.xuetanglist_item, null);     
	         
	         holder = new ViewXuetang();  
	         
	         holder.testtime = (TextView)convertView.findViewById(R.id.testtime);
	         holder.testreult = (TextView)convertView.findViewById(R.id.testreult);
	         holder.testvalue = (TextView)convertView.findViewById(R.id.testvalue);
	         holder.handflag = (TextView)convertView.findViewById(R.id.handflag);
	         holder.testBMIvalue = (TextView)convertView.findViewById(R.id.testBMIvalue);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 holder = (ViewXuetang)convertView.getTag();    //取出ViewHolder对象  
	     }  
	     holder.testtime.setText(list.get(position).getCreateTime().toString());
	     
	     // Only "hour2" and "fasting" have their own labels; any other code, including an unknown
	     // one, falls to the third label.
	     if(list.get(position).getSugarType().equals("hour2")){
	    	 holder.testvalue.setText("餐后两小时") ;     
	     }else if(list.get(position).getSugarType().equals("fasting")){
	    	 holder.testvalue.setText("空腹") ;     
	     }else{
	    	 holder.testvalue.setText("随机") ;
	     }
	     
	     
	     // A reading of exactly 0 is shown as empty text rather than "0.0". Any other value is
	     // shown in float's default string form, so 5 shows as "5.0".
	     if(list.get(position).getSugar()!=0.0f){
	    	 holder.testBMIvalue.setText(list.get(position).getSugar()+"") ;     
	     }else{
	    	 holder.testBMIvalue.setText("") ;     
	     }
	     
	     
	     // The flag is hidden only when the source equals this exact string; any other source
	     // shows it.
	     if(list.get(position).getTest().equals("安测包")){
	    	 holder.handflag.setVisibility(View.GONE);
	     }else{
	    	 holder.handflag.setVisibility(View.VISIBLE);
	     }
	     
	     // With judge "auto" the row shows the result field and checks it against one string. Any
	     // other judge value shows the safe result instead, checked against a different string.
	     if(list.get(position).getJudge().toString().equals("auto")){
	    	 holder.testreult.setText(list.get(position).getResult().toString());     
	     
	    	
				// The color is set in both branches, since a recycled row would otherwise keep the
				// color of its previous record.
				if(list.get(position).getResult().toString().equals("血糖正常")){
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
