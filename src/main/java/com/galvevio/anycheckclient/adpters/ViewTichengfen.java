/*
 * TichengfenListviewAdapter keeps this as the row tag. valuetestN and valuerangeN with the same N
 * form one slot, a measured value shown beside its range.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示体成分键值序列映射类
class ViewTichengfen {
	public TextView testtime;
	public TextView valuetest1;
	public TextView valuetest2;
	public TextView valuetest3;
	public TextView valuetest4;
	public TextView valuetest5;
	public TextView valuetest6;
	public TextView valuerange1;
	public TextView valuerange2;
	public TextView valuerange3;
	public TextView valuerange4;
	public TextView valuerange5;
	public TextView valuerange6;
	public TextView lookmore;
}
