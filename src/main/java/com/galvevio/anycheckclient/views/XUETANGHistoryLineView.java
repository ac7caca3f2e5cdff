/*
 * Single-series chart over 0 to 24 with no preset alarm lines. Callers set both limits through
 * setAlarmValue and the readings through setDataList, which passes null as the second series.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 血糖历史走势图，0~24 mmol/L，带上下警戒线
 */
public class XUETANGHistoryLineView extends HistoryLineView {

	public XUETANGHistoryLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 0f, 24f, 4);
	}

	public void setDataList(ArrayList<Float> dataList) {
		setLines(dataList, null);
	}

	/** 上下警戒线 */
	public void setAlarmValue(float high, float low) {
		setAlarm(high, low);
	}
}
