/*
 * Turns a list of receiveSingleChat entries into chat rows. Each entry's isSend flag picks the
 * right-hand or left-hand row layout and which head image to show. Its type picks the body: text,
 * an image loaded through the Universal Image Loader singleton, or a fixed voice placeholder.
 * getItemViewType and getViewTypeCount keep the two layouts in separate recycling pools, and a
 * ViewHolder kept in each row's tag saves repeated view lookups.
 */
package com.galvevio.anycheckclient.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.receiveSingleChat;
import com.galvevio.manbingclient.anycheckclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 问答对话列表：患者发出的消息在右侧，医生的在左侧
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/** 医生（收到的）消息 */
	private static final int TYPE_LEFT = 0;
	/** 患者（发出的）消息 */
	private static final int TYPE_RIGHT = 1;

	/**
	 * Held by reference, not copied, so after changing this list the caller must call
	 * notifyDataSetChanged before the ListView reads it again.
	 */
	private List<receiveSingleChat> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<receiveSingleChat> coll) {
		this.coll = coll;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Has to agree with the layout choice in getView; the two values 0 and 1 stay below
		// getViewTypeCount, as the ListView requires.
		return coll.get(position).isSend() ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		receiveSingleChat entity = coll.get(position);
		boolean isSend = entity.isSend();
		ViewHolder holder;
		// A recycled view comes from the same pool as this row's view type, so it already has the
		// matching left or right layout and its tag holds a ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(isSend ? R.layout.chatting_item_right : R.layout.chatting_item_left,
					parent, false);
			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.ivUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_chatimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvSendTime.setText(entity.getCreateTime());
		ImageLoader.getInstance().displayImage(isSend ? entity.getPatientHeadImage() : entity.getDoctorHeadImage(),
				holder.ivUserHead);

		// Each branch sets both visibilities because a recycled row may still carry the previous
		// entry's state; any type other than text or image, null included, falls through to the
		// voice placeholder.
		if ("text".equals(entity.getType())) {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.ivImage.setVisibility(View.GONE);
			holder.tvContent.setText(entity.getMsg());
		} else if ("image".equals(entity.getType())) {
			holder.tvContent.setVisibility(View.GONE);
			holder.ivImage.setVisibility(View.VISIBLE);
			// http 地址或 file:// 本地图片
			ImageLoader.getInstance().displayImage(entity.getMsg(), holder.ivImage);
		} else {
			// 语音
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.ivImage.setVisibility(View.GONE);
			holder.tvContent.setText("[语音]");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		ImageView ivUserHead;
		TextView tvContent;
		ImageView ivImage;
	}
}
