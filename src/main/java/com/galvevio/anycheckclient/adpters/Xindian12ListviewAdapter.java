/*
 * Binds a list of Xindiandao12listbean records to list rows, reusing each inflated row through a
 * holder kept as its tag. For every row it shows the creation time and the remark. It then reads
 * eight values from the record's nested format data and writes each into its own text view with a
 * unit suffix. Six of those values are cast to int before printing, which drops any fraction, and
 * two are printed as the getters return them.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Xindiandao12listbean;
import com.galvevio.manbingclient.anycheckclient.R;

import java.util.ArrayList;

public class Xindian12ListviewAdapter extends BaseAdapter{
	

	public int clickTemp = -1;

	private Context context;
	/**
	 * Held by reference, so the row count and contents follow the caller's list rather than a
	 * snapshot.
	 */
	private ArrayList<Xindiandao12listbean> list;   //检测结果列表
	
	private LayoutInflater mInflater;  

    public Xindian12ListviewAdapter(Context contextInit,ArrayList<Xindiandao12listbean> listinit) {  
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
	        
	  ViewXindian12 holder;  
	     if (convertView == null) {  
	          
	         // Inflated without a parent; the list view attaches the returned row itself.
	         convertView = mInflater.inflate(R.layout.xindian12list_item, null);     
	         
	         holder = new ViewXindian12();  
	         
	         holder.testtime = (TextView)convertView.findViewById(R.id.testtime);
	         holder.testreult = (TextView)convertView.findViewById(R.id.testreult);
	         holder.prdue1 = (TextView)convertView.findViewById(R.id.prdue1);
	         holder.prdueValue1 = (TextView)convertView.findViewById(R.id.prdueValue1);
	         holder.prdue2 = (TextView)convertView.findViewById(R.id.prdue2);
	         holder.prdueValue2 = (TextView)convertView.findViewById(R.id.prdueValue2);
	         holder.prdue3 = (TextView)convertView.findViewById(R.id.prdue3);
	         holder.prdueValue3 = (TextView)convertView.findViewById(R.id.prdueValue3);
	         holder.prdue4 = (TextView)convertView.findViewById(R.id.prdue4);
	         holder.prdueValue4 = (TextView)convertView.findViewById(R.id.prdueValue4);
	         
	         convertView.setTag(holder);   //绑定ViewHolder对象  
	          
	         
	     }  
	     else{  
	    	 // A recycled row already carries its holder, so no lookups repeat. All eight value
	    	 // fields are rewritten below, so no numbers from the row's previous record remain.
	    	 holder = (ViewXindian12)convertView.getTag();    //取出ViewHolder对象  
	     }  
	     holder.testtime.setText(list.get(position).getCreateTime());
	     holder.testreult.setText(list.get(position).getRemark());
	     
		// The int cast truncates toward zero, so a value of 162.7 is shown as "162 ms".
		holder.prdue1.setText((int)list.get(position).getXindian12()
				.getFormatData().getPr()+" ms");
		
		holder.prdueValue1.setText((int)list.get(position).getXindian12()
				.getFormatData().getHr()+" BPM");
	     
		
		holder.prdue2.setText((int)list.get(position).getXindian12()
				.getFormatData().getQrs()+ " ms");
		
		holder.prdueValue2.setText((int)list.get(position).getXindian12()
				.getFormatData().getpAxis() + "°");
		
		// Not cast, so this value is printed in the getter's own string form, without truncation,
		// followed by the unit.
		holder.prdue3.setText(list.get(position).getXindian12()
				.getFormatData().getQtQtc() + " ms");
		
		holder.prdueValue3.setText((int)list.get(position).getXindian12()
				.getFormatData().getQrsAxis() + "°");
		
		// Like the value above, printed as returned, with " mv" appended.
		holder.prdue4.setText(list.get(position).getXindian12()
				.getFormatData().getRv5Sv1() + " mv");
		
		holder.prdueValue4.setText((int)list.get(position).getXindian12()
				.getFormatData().gettAxis() + "°");
		
	     return convertView; 
	       
	 } 
	 
	 
	
	

}
