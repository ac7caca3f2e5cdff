/*
 * TraceDetailListviewAdapter caches a row's time, topic and content views here.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示干预详情键值指数映射类
class ViewTraceDetail {
	public TextView asktime;
	public TextView topic;
	public TextView content;
}
