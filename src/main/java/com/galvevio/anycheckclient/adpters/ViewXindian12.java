/*
 * Caches one row's time and result views plus four prdue and prdueValue pairs, numbered one to
 * four.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示心电图键值指数映射类
class ViewXindian12 {
	public TextView testtime;
	public TextView testreult;
	public TextView prdue1;
	public TextView prdueValue1;
	public TextView prdue2;
	public TextView prdueValue2;
	public TextView prdue3;
	public TextView prdueValue3;
	public TextView prdue4;
	public TextView prdueValue4;
}
