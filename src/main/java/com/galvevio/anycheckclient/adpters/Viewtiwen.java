/*
 * Caches a row's four TextViews so recycling skips lookups.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示体温键值指数映射类
class Viewtiwen {
	public TextView testtime;
	public TextView testreult;
	public TextView testvalue;
	public TextView handflag;
}
