/*
 * Caches a row's four TextViews so recycled rows skip lookups.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示心电图键值指数映射类
class ViewXindian {
	public TextView testtime;
	public TextView testreult;
	public TextView testvalue;
	public TextView handflag;
}
