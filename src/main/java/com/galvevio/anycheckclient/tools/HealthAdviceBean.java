/*
 * Parses a JSON advice reply into result, level and a list of type/content items, and turns those
 * items into newline-separated text. getXueyAdviceText calls getXueyaAdviceFromJson and joins the
 * items. A parse failure therefore gives empty or partial text, not an exception.
 */
package com.galvevio.anycheckclient.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthAdviceBean {
	
	public String result;
	public String level;
	public List<AdviceBean> adviceDatas=new ArrayList<HealthAdviceBean.AdviceBean>();

	
	/**
	 * Parses advice JSON with "result", "level" and a "contents" array of
	 * {"type", "content"} items.
	 */
	public static HealthAdviceBean getXueyaAdviceFromJson(String jsonString) {	
		HealthAdviceBean adviceBean=new HealthAdviceBean();	
		try {

			JSONObject jsonObject=new JSONObject(jsonString);
			
			// optString gives an empty string for a missing key; result and level stay null only
			// if the JSON text itself fails to parse.
			adviceBean.result = jsonObject.optString("result"); 
			adviceBean.level=jsonObject.optString("level");
			if(jsonObject.has("contents")){
				// If "contents" is present but is not an array, optJSONArray returns null and the
				// exception that follows is caught below, which leaves adviceDatas empty.
				JSONArray itemArray=jsonObject.optJSONArray("contents");
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject itemObject=itemArray.getJSONObject(i);
					AdviceBean adviceData=new AdviceBean(); 
					adviceData.type=itemObject.optString("type");
					adviceData.content=itemObject.optString("content");
					adviceBean.adviceDatas.add(adviceData);
				}
			}
		}catch(Exception e){
			// Errors are only logged, and the bean is still returned with whatever was filled in
			// before the failure, so the method never returns null.
			Log.i("zz", "", e);
		}		
		return adviceBean;
	}
	
	@Override
	public String toString() {
		return "HealthAdviceBean [result=" + result + ", level=" + level
				+ ", adviceDatas个数=" + adviceDatas.size() + "]";
	}


	/**
	 * Each item adds its type and then its content, each followed by a newline, e.g. one item with
	 * type A and content B gives "A\nB\n"; with no items the result is empty.
	 */
	public static String getXueyAdviceText(String jsonString){
		HealthAdviceBean healthAdviceBean=HealthAdviceBean.getXueyaAdviceFromJson(jsonString);
		StringBuffer resultBuffer=new StringBuffer();
		for (AdviceBean advice:healthAdviceBean.adviceDatas) {
			resultBuffer.append(advice.type).append("\n");
			resultBuffer.append(advice.content).append("\n");
		}
		return String.valueOf(resultBuffer);		
	}

	public static class AdviceBean {
		public String type;
		public String content;
		@Override
		public String toString() {
			return "XueyaBean [type=" + type + ", content=" + content + "]";
		}
	}
}
