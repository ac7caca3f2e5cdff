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
		HealthAdviceBean xueyaBean=new HealthAdviceBean();	
		try {

			JSONObject jsonObject=new JSONObject(jsonString);
			
			xueyaBean.result = jsonObject.optString("result"); 
			xueyaBean.level=jsonObject.optString("level");
			if(jsonObject.has("contents")){
				JSONArray itemArray=jsonObject.optJSONArray("contents");
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject itemObject=itemArray.getJSONObject(i);
					AdviceBean xueyaData=new AdviceBean(); 
					xueyaData.type=itemObject.optString("type");
					xueyaData.content=itemObject.optString("content");
					xueyaBean.adviceDatas.add(xueyaData);
				}
			}
		}catch(Exception e){
			Log.i("zz", "", e);
		}		
		return xueyaBean;
	}
	
	@Override
	public String toString() {
		return "HealthAdviceBean [result=" + result + ", level=" + level
				+ ", adviceDatas个数=" + adviceDatas.size() + "]";
	}


	public static String getXueyAdviceText(String jsonString){
		HealthAdviceBean healthAdviceBean=HealthAdviceBean.getXueyaAdviceFromJson(jsonString);
		StringBuffer resultBuffer=new StringBuffer();
		for (AdviceBean xueyaBean:healthAdviceBean.adviceDatas) {
			resultBuffer.append(xueyaBean.type).append("\n");
			resultBuffer.append(xueyaBean.content).append("\n");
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
