/*
 * Single-series trend chart on HistoryLineView over 34 to 42, with a count of 4; setDataList sends
 * its list as the first line and null as the second.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 体温历史走势图，34~42 °C
 */
public class TIWENLineHistoryView extends HistoryLineView {

	public TIWENLineHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs, 34f, 42f, 4);
	}

	public void setDataList(ArrayList<Float> dataList) {
		setLines(dataList, null);
	}
}
