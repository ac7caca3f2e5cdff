/*
 * Caches a row's four TextViews so recycled rows skip view lookups.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示胆固醇键值序列映射类
class ViewDangucun {
	public TextView testtime;
	public TextView testreult;
	public TextView testvalue;
	public TextView handflag;
}
