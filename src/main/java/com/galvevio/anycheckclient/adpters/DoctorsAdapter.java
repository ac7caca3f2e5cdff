/*
 * Adapts a list of doctor conversations to list_item rows, each showing the contact name, a
 * preview of the last message, its time and an unread-count badge. The adapter holds the list
 * given to the constructor by reference, using an empty list when null is passed, and exposes it
 * through getData, so callers that change it must notify the adapter. updateView finds the
 * on-screen child view for one index in the ListView passed at construction.
 */
package com.galvevio.anycheckclient.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.doctor;
import com.galvevio.anycheckclient.beans.receiveInfo;
import com.galvevio.manbingclient.anycheckclient.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List的适配器
 */
public class DoctorsAdapter extends BaseAdapter {
  /**
   * One formatter is shared by every row; SimpleDateFormat is not thread-safe, so binding must
   * stay on the UI thread.
   */
  private SimpleDateFormat sDateFormat;
  private List<doctor> mList; // 对话列表
  private LayoutInflater layoutInflater;
  private Context mContext;
  private ListView mListView;

  public DoctorsAdapter(Context context, List<doctor> doctorslist,
      ListView listView) {
    // A null list is replaced by an empty one so getCount and getView never see null.
    if (doctorslist == null) {
      mList = new ArrayList<doctor>();
    } else {
      mList = doctorslist;
    }
    mContext = context;
    layoutInflater = LayoutInflater.from(context);
    sDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss"); // 设置日期格式
    this.mListView = listView;
  }

  @Override
  public int getCount() {
    return mList == null ? 0 : mList.size();
  }

  /**
   * 获取ID
   */
  @Override
  public long getItemId(int position) {
    // The position itself serves as the id, so ids shift when items are inserted or removed.
    return position;
  }

  /**
   * 获取指定对话
   */
  @Override
  public Object getItem(int position) {
    // Only the upper bound is checked; a negative position reaches mList.get and throws
    // IndexOutOfBoundsException.
    if (mList != null && position < getCount()) {
      return mList.get(position);
    }
    return null;
  }

  /**
   * 获取所有对话
   */
  public List<doctor> getData() {
    return mList;
  }

  /**
   * 获取视图
   */
  @SuppressLint("SimpleDateFormat")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      // Inflating with the parent and false gives the row the parent's layout params without
      // attaching it yet, as ListView requires.
      convertView = layoutInflater.inflate(R.layout.list_item, parent, false);
      holder = new ViewHolder();
      holder.item_left = (RelativeLayout) convertView
          .findViewById(R.id.item_left);
      holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
      holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
      holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
      holder.tv_noread = (TextView) convertView.findViewById(R.id.tv_noread);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // The item_left layout params are reset to fill the row on every bind, whether the view is new
    // or recycled.
    holder.item_left.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    final doctor msg = mList.get(position); // 第position位置的对话列表

    holder.tv_title.setText(msg.getLinkman());

    // When isSend is true, the preview depends on type: "image" shows [图片], "text" shows the
    // message, and any other type shows [音频]. Otherwise the raw message text is shown whatever its
    // type.
    if (msg.getLastMsg().isSend()) {
      if (msg.getLastMsg().getType().equals("image")) {// 如果最后一条对话是图片
        holder.tv_msg.setText("[图片]");
      } else if (msg.getLastMsg().getType().equals("text")) {// text
        holder.tv_msg.setText("" + msg.getLastMsg().getMsg());
      } else {// 音频
        holder.tv_msg.setText("[音频]");
      }

    } else {
      holder.tv_msg.setText("" + msg.getLastMsg().getMsg());
    }
    // The last date-time is read as epoch milliseconds and shown as yy/MM/dd HH:mm:ss, e.g. 0
    // formats as 70/01/01 08:00:00 in a UTC+8 zone.
    holder.tv_time.setText(""
        + sDateFormat.format(new Date(msg.getLastDateTime())));
    // A zero unread count hides the badge; any other count, negative included, is shown as its
    // number.
    if (msg.getNotReadCount() == 0) {
      holder.tv_noread.setVisibility(View.GONE);
    } else {
      holder.tv_noread.setVisibility(View.VISIBLE);
      holder.tv_noread.setText(msg.getNotReadCount() + "");
    }
    return convertView;
  }

  /**
   * ListView更新单项
   * 
   * @param itemIndex
   * @param msg
   */
  public void updateView(int itemIndex, receiveInfo msg) {
    int visiblePosition = mListView.getFirstVisiblePosition();
    // Only rows currently on screen are handled, and indexes outside that range are ignored. The
    // child index is relative to the first visible position, e.g. first visible 4 and itemIndex 6
    // gives child 2.
    if (itemIndex - visiblePosition >= 0 && itemIndex <= mListView.getLastVisiblePosition()) {
      View view = mListView.getChildAt(itemIndex - visiblePosition);
      ViewHolder holder = (ViewHolder) view.getTag();
      doctor doctor = mList.get(itemIndex);

      holder.item_left = (RelativeLayout) view.findViewById(R.id.item_left);
      holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
      holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
      holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
      holder.tv_noread = (TextView) view.findViewById(R.id.tv_noread);
    }
  }

  /**
   * 重用listitem控件类
   * 
   */
  static class ViewHolder {
    RelativeLayout item_left;// 整个对话
    ImageView iv_icon; // 头像
    TextView tv_title; // 标题
    TextView tv_msg; // 最后一条消息
    TextView tv_time; // 最后一条消息的时间
    TextView tv_noread;// 未读消息
  }

}
