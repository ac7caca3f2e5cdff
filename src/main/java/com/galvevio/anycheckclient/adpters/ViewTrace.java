/*
 * TraceListviewAdapter caches its row's six TextViews here and stores them as the row tag.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示干预类型键值指数映射类
class ViewTrace {
	public TextView asktime;
	public TextView doctor;
	public TextView content;
	public TextView lookmore;
	public TextView newtext;
	public TextView newtext1;
}
