/*
 * Caches a row's six TextViews so a recycled row rebinds without fresh lookups.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示预警键值指数映射类
class Viewwarning {
	public TextView valuerange;
	public TextView testvalue;
	public TextView resultdetail;
	public TextView result;
	public TextView asktime;
	public TextView newtext;
}
