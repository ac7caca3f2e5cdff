/*
 * NiaosuanListviewAdapter stores this as each row's tag and fills its four TextViews once.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.TextView;

//显示尿酸键值指数映射类
class ViewNiaosuan {
	public TextView testtime;
	public TextView testreult;
	public TextView testvalue;
	public TextView handflag;
}
