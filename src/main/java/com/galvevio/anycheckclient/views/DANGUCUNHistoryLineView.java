/*
 * Plots one cholesterol series on a fixed 1.5 to 7.5 axis in four steps of 1.5, using only the
 * first line of HistoryLineView.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 胆固醇历史走势图，1.5~7.5 mmol/L
 */
public class DANGUCUNHistoryLineView extends HistoryLineView {

	public DANGUCUNHistoryLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 1.5f, 7.5f, 4);
	}

	public void setDataList(ArrayList<Float> dataList) {
		setLines(dataList, null);
	}
}
