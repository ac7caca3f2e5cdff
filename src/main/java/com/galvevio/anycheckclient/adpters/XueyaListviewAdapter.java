/*
 * Binds Xueyalistbean records to list rows, reusing inflated rows through a holder kept as each
 * view's tag. Each row shows the creation time, the pulse, and the two pressure values joined by a
 * slash. It also shows a result text chosen by the judge field and colored green or red, plus a
 * flag whose visibility depends on the record's source. Every field is written on each bind, so a
 * recycled row shows nothing from its previous record.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Xueyalistbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

public class XueyaListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	private ArrayList<Xueyalistbean> list;   //检测结果列表
	
	private LayoutInflater mInflater;  

    public XueyaListviewAdapter(Context contextInit,ArrayList<Xueyalistbean> listinit) {  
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
	        
	  ViewXueya holder;  
	     if (convertView == null) {  
	          
	         // Inflated without a parent; the list view attaches the returned row itself.
	         convertView = mInflater.inflate(R.layout.xueyalist_item, null);     
	         
	         holder = new ViewXueya();  
	         
	         holder.testtime = (TextView)convertView.findViewById(R.id.testtime);
	         holder.testreult = (TextView)convertView.findViewById(R.id.testreult);
	         holder.testvalue = (TextView)convertView.findViewById(R.id.testvalue);
	         holder.handflag = (TextView)convertView.findViewById(R.id.handflag);
	         holder.testBMIvalue = (TextView)convertView.findViewById(R.id.testBMIvalue);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 holder = (ViewXueya)convertView.getTag();    //取出ViewHolder对象  
	     }  
	     holder.testtime.setText(list.get(position).getCreateTime().toString());
	     // Appending "" turns the number into its plain decimal string.
	     holder.testvalue.setText(list.get(position).getPulse()+"");
	     
	     // "auto" judging shows the result field, which is green for either of two strings. Any
	     // other judge shows the safe result, which is green only for one string; everything else
	     // is red.
	     if(list.get(position).getJudge().toString().equals("auto")){
	    	 holder.testreult.setText(list.get(position).getResult().toString());     
	    	 if(list.get(position).getResult().toString().equals("理想血压")||list.get(position).getResult().toString().equals("正常高值")){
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
	     
	     // The values are joined as sbp/dbp, so 120 and 80 show as "120/80".
	     holder.testBMIvalue.setText(list.get(position).getSbp()+"/"+list.get(position).getDbp());
	     
	     // The flag is hidden only for this exact source string; every other source shows it.
	     if(list.get(position).getTest().equals("安测包")){
	    	 holder.handflag.setVisibility(View.GONE);
	     }else{
	    	 holder.handflag.setVisibility(View.VISIBLE);
	     }
	     
	     
	     return convertView; 
	       
	 } 
	 
	 
	
	

}
