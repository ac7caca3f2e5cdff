/*
 * Plots one BMI series on a fixed 10 to 50 axis with gridlines every 10, using only the first line
 * of HistoryLineView.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * BMI 历史走势图，10~50
 */
public class BMILineHistoryView extends HistoryLineView {

	public BMILineHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs, 10f, 50f, 4);
	}

	public void setDataList(ArrayList<Float> dataList) {
		setLines(dataList, null);
	}
}
