/*
 * NotifyListviewAdapter keeps this as the row tag, caching the row's five TextViews.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示通知键值指数映射类
class ViewNotify {
	public TextView asktime;
	public TextView doctor;
	public TextView content;
	public TextView lookmore;
	public TextView newtext;
}
