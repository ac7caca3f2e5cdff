/*
 * Caches one row's four TextViews and its ImageView so recycled rows skip view lookups.
 */
package com.galvevio.anycheckclient.adpters;

import android.widget.ImageView;
import android.widget.TextView;

//显示医生列表键值指数映射类
class ViewDoctorList {
	public TextView name;
	public ImageView picture;
	public TextView phonefalg;
	public TextView doctordetail;
	public TextView mydoctor;
}
