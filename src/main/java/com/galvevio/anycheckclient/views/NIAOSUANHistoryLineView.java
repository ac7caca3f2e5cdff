/*
 * Single-series trend chart on HistoryLineView over 0 to 1000, with alarm lines preset to 420 and
 * 150; setDataList sends its list as the only line, and setAlarmValue replaces the presets.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 尿酸历史走势图，0~1000 µmol/L，带上下警戒线（默认男性 420/150）
 */
public class NIAOSUANHistoryLineView extends HistoryLineView {

	public NIAOSUANHistoryLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 0f, 1000f, 5);
		setAlarm(420f, 150f);
	}

	public void setDataList(ArrayList<Float> dataList) {
		setLines(dataList, null);
	}

	/** 上下警戒线 */
	public void setAlarmValue(float high, float low) {
		setAlarm(high, low);
	}
}
