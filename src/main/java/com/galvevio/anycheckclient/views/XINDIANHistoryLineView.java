/*
 * Single-series waveform chart over 124 to 140 with dots turned off, so only the connecting line
 * is drawn; setDataList passes its list with null as the second series.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 心电历史波形，124~140（调用方已翻转为 256-v），只画线
 */
public class XINDIANHistoryLineView extends HistoryLineView {

	public XINDIANHistoryLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 124f, 140f, 4);
		setDrawDots(false);
	}

	public void setDataList(ArrayList<Float> dataList) {
		setLines(dataList, null);
	}
}
