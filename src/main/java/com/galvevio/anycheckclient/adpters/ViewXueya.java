/*
 * Caches a row's five TextViews, reused when the row is recycled.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示血压键值指数映射类
class ViewXueya {
	public TextView testtime;
	public TextView testreult;
	public TextView testvalue;
	public TextView testBMIvalue;
	public TextView handflag;
}
