/*
 * Two-series chart over 30 to 220. setDataList draws the first list as the first line and the
 * second list as the second; no second range is set, so both use this one range.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 血压历史走势图，30~220 mmHg，收缩压和舒张压两条线
 */
public class XUEYALineHistoryView extends HistoryLineView {

	public XUEYALineHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs, 30f, 220f, 5);
	}

	public void setDataList(ArrayList<Float> sbpList, ArrayList<Float> dbpList) {
		setLines(sbpList, dbpList);
	}
}
