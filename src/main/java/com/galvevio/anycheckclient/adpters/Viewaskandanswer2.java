/*
 * Caches a row's five TextViews, reused whenever that row is recycled.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示问答键值指数映射类
class Viewaskandanswer2 {
	public TextView asktime;
	public TextView doctor;
	public TextView content;
	public TextView lookmore;
	public TextView text;
}
