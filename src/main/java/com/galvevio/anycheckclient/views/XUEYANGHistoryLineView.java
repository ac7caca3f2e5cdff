/*
 * Two-series chart without dots. The first list is drawn against 90 to 100, and the second against
 * the second range of 60 to 150 set through setSecondRange.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 血氧历史走势图：血氧 90~100（左侧刻度），脉率 60~150（右侧刻度），只画线
 */
public class XUEYANGHistoryLineView extends HistoryLineView {

	public XUEYANGHistoryLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 90f, 100f, 5);
		setSecondRange(60f, 150f, 5);
		setDrawDots(false);
	}

	/** 第三个参数调用方总是传 null，不使用 */
	public void setDataList(ArrayList<Float> oxygenList, ArrayList<Float> pulseList, ArrayList<Float> unused) {
		// The oxygen list becomes the first line and the pulse list the second.
		setLines(oxygenList, pulseList);
	}
}
