/*
 * Binds doctor records to doctorlist_item rows showing the name, specialty, head image and a phone
 * control. Images are fetched through the shared ImageLoader singleton, which the constructor
 * resets and reinitialises via the application class before any row is drawn. Tapping the phone
 * control checks the SIM state, then either places a call to that doctor's number or shows a
 * toast.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevio.anycheckclient.beans.Doctorlistbean;
import com.galvevio.anycheckclient.beans.ImageLoaderBean;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.manbingclient.anycheckclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 医生列表adapter
 * 
 *  * */
public class DoctorListviewAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** loayloutinfalte */
	private LayoutInflater mInflater;
	/** 数据信息列表 */
	private ArrayList<Doctorlistbean> list;
	public int clickTemp = -1;
	
	protected ImageLoaderBean imageLoaderBean;

	public DoctorListviewAdapter(Context context, ArrayList<Doctorlistbean> list,ImageLoaderBean imageLoaderBean) {
		this.imageLoaderBean = imageLoaderBean;
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		// The loader is a global singleton, so destroying and reinitialising it here resets it for
		// every other screen that uses ImageLoader.getInstance().
		ImageLoader.getInstance().destroy();
		anycheckclientApplication.initImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewDoctorList holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.doctorlist_item, null);
			holder = new ViewDoctorList();
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mydoctor = (TextView) convertView.findViewById(R.id.mydoctor);
			holder.phonefalg = (TextView) convertView.findViewById(R.id.phonefalg);
			holder.doctordetail = (TextView) convertView.findViewById(R.id.doctordetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewDoctorList) convertView.getTag();
		}
		holder.name.setText(list.get(position).getUsername().toString());
		holder.doctordetail.setText(list.get(position).getGoodArea().toString());
		// The head image URL goes straight to the loader, which fills the recycled ImageView
		// asynchronously.
		ImageLoader.getInstance().displayImage(list.get(position).getHeadImage().toString(), holder.picture);
			holder.phonefalg.setTag(position);
			holder.phonefalg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TelephonyManager telMgr = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Only SIM_STATE_ABSENT counts as unusable; other states, such as locked or
					// unknown, still attempt the call.
					int simState = telMgr.getSimState();
					if (simState != TelephonyManager.SIM_STATE_ABSENT) {
						// 拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + list.get(position).getPhone()));
						// ACTION_CALL dials at once without showing the dialer, and Android
						// requires the CALL_PHONE permission for it.
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "请确认sim卡是否插入或者sim卡暂时不可用！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		return convertView;
	}
}
