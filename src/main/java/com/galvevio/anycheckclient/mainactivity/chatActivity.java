/*
 * Shows one question's chat thread: it loads the history over HTTP, lets the patient add text or
 * gallery images, and appends messages pushed in by broadcast. Every path (history load, text
 * send, image send, push) turns its data into receiveSingleChat items, appends them to
 * mDataArrays_old, notifies the adapter and scrolls to the end. That list is the adapter's backing
 * store, so it is the shared state all of them change. onCreate must run initView before initData,
 * because initData writes the title view and the history callback uses the adapter. The open
 * question id is broadcast when the screen starts, and "finish" is broadcast on destroy.
 */
package com.galvevio.anycheckclient.mainactivity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.adpters.ChatMsgViewAdapter;
import com.galvevio.anycheckclient.beans.receiveChatList;
import com.galvevio.anycheckclient.beans.receiveChatSingle;
import com.galvevio.anycheckclient.beans.receiveInfo;
import com.galvevio.anycheckclient.beans.receiveSingleChat;
import com.galvevio.anycheckclient.beans.sendInfoResult;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.net.RequstClient;
import com.galvevio.anycheckclient.tools.PictureUtils;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;

/**
 * 聊天界面
 */
public class chatActivity extends BaseActivity implements OnClickListener {
	private int flag = 1;
	/* 和聊天相关变量 */
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;
	private ImageView ivTitlebar_back;
	// 文字聊天输入部分
	private LinearLayout del_re;
	private EditText mEditTextContent;
	private ListView mListView;
	private Button picbtn_send;

	/**
	 * Created once in initView over mDataArrays_old; each later change to that list shows up only
	 * after notifyDataSetChanged.
	 */
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Backing list of every row shown, in display order; items are only ever appended, never
	 * removed or reordered.
	 */
	private List<receiveSingleChat> mDataArrays_old = new ArrayList<receiveSingleChat>();
	/**
	 * Replaced wholesale by the server's reply list on each history load; it is only a staging
	 * list for conversion into mDataArrays_old.
	 */
	private List<receiveChatSingle> mDataArrays = new ArrayList<receiveChatSingle>();
	private Bundle bundle;
	private ReceiveBroads reBroadCast;
	private boolean textsend;
	private RelativeLayout titlebar;
	private Bitmap tempPhoto;
	/**
	 * Set when an image is picked and read later by sendPicture's success callback, which shows
	 * the local file rather than a server copy.
	 */
	private String path;
	/**
	 * Filled from the history response and reused as the avatar for messages the patient sends
	 * locally; it stays null until a history load succeeds.
	 */
	private String patientHeadUrl;

	// 发送键
	private Button mBtnSend;
	// 语音键
	private TextView mBtnRcd;
	/**
	 * True while the voice button is shown and the text bar is hidden; the mode button's listener
	 * flips it.
	 */
	private boolean btn_vocie = false;
	// 文字输入栏
	private RelativeLayout mBottom;
	// 聊天方式的切换按钮（可以切换文字和语音聊天）
	private ImageView chatting_mode_btn;
	// 语音弹出框
	private View rcChat_popup;
	// 语音输入过程中，录音中弹出框
	private ImageView img1;
	// 取消语音发送
	private ImageView sc_img1;
	// 录音中的3个状态
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
			voice_rcd_hint_tooshort;
	// 录音中的音量变换
	private ImageView volume;
	/**
	 * Request code passed to the gallery picker and matched again in onActivityResult.
	 */
	private static final int REQUEST_CHOOSEPHOTO = 3;
	private String voiceName;
	private long startVoiceT, endVoiceT;

	/* 消息处理器 */
	private Handler mHandler = new Handler();
	/* 其它变量 */
	private String contString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		// Keeps the soft keyboard closed when the screen opens, so the history list is visible
		// first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		initData();
		reBroadCast = new ReceiveBroads();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mqttsenduserinfo");
		// The receiver only gets "mqttsenduserinfo" broadcasts from senders that hold the given
		// permission. It is unregistered in onDestroy, so this pairing must stay.
		registerReceiver(reBroadCast, intentFilter, "com.galvevio.manbingclient.anycheckclient.permission.PUSH_MESSAGE", null);

		textsend = false;
	}

	/**
	 * Binds the views, wires the back, send, picture and mode buttons, and attaches the adapter to
	 * the list before any data arrives.
	 */
	public void initView() {
		// 实例化
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTitlebar_confirm.setVisibility(View.VISIBLE);
		btnTitlebar_confirm.setText("");
		// The confirm button is made visible but blank and unclickable, so it only takes up
		// title-bar space.
		btnTitlebar_confirm.setClickable(false);
		// 聊天内容显示部分
		mListView = (ListView) findViewById(R.id.listview);
		// Always-scroll transcript mode keeps the list pinned to the newest row as items are
		// appended.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mAdapter = new ChatMsgViewAdapter(chatActivity.this, mDataArrays_old);
		mListView.setAdapter(mAdapter);
		// 聊天编辑输入框部分
		mBtnSend = (Button) findViewById(R.id.btn_send);
		picbtn_send = (Button) findViewById(R.id.picbtn_send);
		mBtnRcd = (TextView) findViewById(R.id.btn_rcd);
		mBtnSend.setOnClickListener(this);
		picbtn_send.setOnClickListener(this);
		// 隐藏部分部件（通过语音输入来进行聊天）
		mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
		chatting_mode_btn = (ImageView) findViewById(R.id.ivPopUp);
		volume = (ImageView) findViewById(R.id.volume);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

		// 语音和文字的切换按钮
		chatting_mode_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (btn_vocie) {
					mBtnRcd.setVisibility(View.GONE);
					mBottom.setVisibility(View.VISIBLE);
					btn_vocie = false;
					chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);
				} else {
					mBtnRcd.setVisibility(View.VISIBLE);
					mBottom.setVisibility(View.GONE);
					chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_voice_btn);
					btn_vocie = true;
				}

			}
		});

	}

	/**
	 * Reads the question id and doctor name from the launching intent, announces the id by
	 * broadcast, then starts the history request.
	 */
	public void initData() {
		Intent intent = getIntent();
		String idString = intent.getStringExtra("questionId");
		String name = intent.getStringExtra("doctorname");
		// Expects the doctorname extra to be present; an empty name leaves the title blank, as
		// initView set it.
		if (!name.equals("")) {
			tvTitlebar_title.setText(name);
		}
		Intent questionIdIntent = new Intent();
		questionIdIntent.putExtra("qustionId", idString);
		questionIdIntent.setAction("qustionId");
		sendBroadcast(questionIdIntent);
		getUserChat(idString);
	}

	/**
	 * Posts the question id with a count of 100, direction forward and an empty time, then
	 * rebuilds the thread from the response. The loading dialog opened here is closed in both
	 * success and failure.
	 */
	private void getUserChat(String id) {
		String url = "https://chat.clinic.example//rest/question/id/count";
		RequestParams params = new RequestParams();
		params.add("questionId", id);
		params.add("sponsorType", "patient");
		params.add("count", "100");
		params.add("time", "");
		params.add("direction", "forward");
		showMyDialog(true);
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				showMyDialog(false);
				Gson gson = new Gson();
				receiveChatList resultObj = gson.fromJson(new String(responseBody), receiveChatList.class);
				if (resultObj != null) {
					if (resultObj.getResult()) {
						// The question itself becomes the first row, a patient text item carrying
						// the question's time and content.
						receiveSingleChat questionBean = new receiveSingleChat();
						questionBean.setType("text");
						questionBean.setCreateTime(resultObj.getData().getCreateTime());
						questionBean.setMsg(resultObj.getData().getContent());
						questionBean.setSponsorType("patient");
						patientHeadUrl = resultObj.getData().getPatientHeadImage();
						questionBean.setPatientHeadImage(resultObj.getData().getPatientHeadImage());
						questionBean.setSend(true);
						mDataArrays_old.add(questionBean);
						// An empty images string adds no rows. Otherwise it is split on commas, so
						// "a.jpg,b.jpg" adds two image rows right after the question text.
						if (!resultObj.getData().getImages().equals("")) {
							String[] images = resultObj.getData().getImages().split(",");
							for (int i = 0; i < images.length; i++) {
								receiveSingleChat imageBean = new receiveSingleChat();
								imageBean.setType("image");
								imageBean.setCreateTime(resultObj.getData().getCreateTime());
								imageBean.setMsg(images[i]);
								imageBean.setPatientHeadImage(resultObj.getData().getPatientHeadImage());
								imageBean.setSponsorType("patient");
								imageBean.setSend(true);
								mDataArrays_old.add(imageBean);
							}
						}
						mDataArrays = resultObj.getData().getReplies();

						// The replies are reversed before conversion, so the reply the server
						// lists last is appended first.
						Collections.reverse(mDataArrays);
						for (int i = 0; i < mDataArrays.size(); i++) {
							receiveSingleChat bean = new receiveSingleChat();
							bean.setId(mDataArrays.get(i).getId());
							// Type, content and sponsor type are trimmed, so a value like " text "
							// becomes "text" before the adapter reads it.
							bean.setType(mDataArrays.get(i).getReplyType().toString().trim());
							bean.setCreateTime(mDataArrays.get(i).getCreateTime());
							bean.setMsg(mDataArrays.get(i).getContent().toString().trim());
							bean.setSponsorType(mDataArrays.get(i).getSponsorType().toString().trim());
							// The head image is taken from the doctor field only for doctor
							// replies and from the patient field for every other sponsor type.
							if (mDataArrays.get(i).getSponsorType().toString().trim().equals("doctor")) {
								bean.setDoctorHeadImage(mDataArrays.get(i).getDoctorHeadImage().toString().trim());
							} else {
								bean.setPatientHeadImage(mDataArrays.get(i).getPatientHeadImage().toString().trim());
							}
							bean.setSendId(mDataArrays.get(i).getSponsorId());
							// Only patient replies are marked as sent; replies from any other
							// sponsor type are marked as received.
							if (mDataArrays.get(i).getSponsorType().equals("patient")) {
								bean.setSend(true);
							} else {
								bean.setSend(false);
							}

							mDataArrays_old.add(bean);

						}
						// A count of zero sends a FinishReadFlag broadcast for "wenda". Any other
						// count sends NoReadFlag for "wenda" and NoFinishFlag for "NewsActivity".
						if (resultObj.getCount() == 0) {
							Intent readFlagIntent = new Intent();
							readFlagIntent.putExtra("whichOne", "wenda");
							readFlagIntent.setAction("FinishReadFlag");
							sendBroadcast(readFlagIntent);
						} else {
							Intent readFlagIntent = new Intent();
							readFlagIntent.putExtra("whichOne", "wenda");
							readFlagIntent.setAction("NoReadFlag");
							sendBroadcast(readFlagIntent);

							Intent noFinishIntent = new Intent();
							noFinishIntent.putExtra("whichOne", "NewsActivity");
							noFinishIntent.setAction("NoFinishFlag");
							sendBroadcast(noFinishIntent);
						}

						// The list is notified once, after all rows are appended, so it redraws a
						// single time.
						mAdapter.notifyDataSetChanged();
						scrollMyListViewToBottom();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showMyDialog(false);
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Dispatches the two buttons registered with this activity: text send, and opening the
		// gallery picker.
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		case R.id.picbtn_send:
			Intent open_album_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(open_album_intent, REQUEST_CHOOSEPHOTO);
			break;
		default:
			break;
		}
	}

	// 选择图片后的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		Cursor cursor;
		int column_index;
		ContentResolver cr;
		String[] proj;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CHOOSEPHOTO:
			if (resultCode == RESULT_OK) {
				cr = this.getContentResolver();
				try {
					uri = data.getData(); // 获得用户选择的图片的URI
					proj = new String[] { MediaStore.Images.Media.DATA };
					cursor = managedQuery(uri, proj, null, null, null);
					column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					PictureUtils.readPictureDegree(path);
					tempPhoto = PictureUtils.getSmallBitmap(path, 480, 800);
					
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The quality of 30 trades image detail for a smaller upload body.
					tempPhoto.compress(CompressFormat.JPEG, 30, out);

					byte[] b = out.toByteArray();

					//// 对字节数组Base64编码
					sendPicture(new String(Base64.encodeBase64(b, true)));

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				} catch (Exception e) {

				}

			}
			break;
		default:
			break;
		}
	}

	private void sendPicture(String string) {
		String url = "https://chat.clinic.example//rest/question/reply/submit";
		RequestParams params = new RequestParams();
		String idString = getIntent().getStringExtra("questionId");
		params.add("question.id", idString);
		params.add("sponsorType", "patient");
		params.add("sponsorId", anycheckclientApplication.getInstance().accountId);
		params.add("replyType", "image");
		params.add("content", string);
		showMyDialog(true);
		RequstClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				showMyDialog(false);
				Gson gson = new Gson();
				sendInfoResult resultObj = gson.fromJson(new String(responseBody), sendInfoResult.class);
				if (resultObj != null) {
					if (resultObj.isResult()) {
						receiveSingleChat bean = new receiveSingleChat();
						bean.setId("");
						bean.setType("image");
						// The timestamp shown for the new row comes from the device clock, not
						// from the server.
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
						bean.setCreateTime(sDateFormat.format(new Date()));
						bean.setMsg("file://" + path);
						bean.setSendId("");
						bean.setSend(true);
						bean.setSponsorType("patient");
						bean.setPatientHeadImage(patientHeadUrl);
						mDataArrays_old.add(bean);
						mAdapter.notifyDataSetChanged();
						scrollMyListViewToBottom();
						mEditTextContent.setText("");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showMyDialog(false);
			}
		});
	}

	// 发送数据
	private void send() {

		contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			String url = "https://chat.clinic.example//rest/question/reply/submit";
			RequestParams params = new RequestParams();
			String idString = getIntent().getStringExtra("questionId");
			params.add("question.id", idString);
			params.add("sponsorType", "patient");
			params.add("sponsorId", anycheckclientApplication.getInstance().accountId);
			if (!anycheckclientApplication.getInstance().accountId.equals("")) {
				params.add("replyType", "text");
				params.add("content", contString);
				showMyDialog(true);
				RequstClient.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						showMyDialog(false);
						Gson gson = new Gson();
						sendInfoResult resultObj = gson.fromJson(new String(responseBody), sendInfoResult.class);
						if (resultObj != null) {
							// The row is added and the input cleared only after the server reports
							// success, so a failed send leaves the typed text in place.
							if (resultObj.isResult()) {
								receiveSingleChat bean = new receiveSingleChat();
								bean.setId("");
								bean.setType("text");
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								bean.setCreateTime(sDateFormat.format(new Date()));
								bean.setMsg(contString);
								bean.setSendId("");
								bean.setSponsorType("patient");
								bean.setPatientHeadImage(patientHeadUrl);
								bean.setSend(true);
								mDataArrays_old.add(bean);
								mAdapter.notifyDataSetChanged();

								scrollMyListViewToBottom();
								mEditTextContent.setText("");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showMyDialog(false);
					}
				});
			}
		} else {
			toast("请输入内容");
		}
	}

	// 设计好显示文字后，ListView的条目自动能到最下面
	private void scrollMyListViewToBottom() {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mAdapter.getCount() - 1);
				// Transcript mode is set again after the manual selection so later appends keep
				// auto-scrolling.
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
		}, 300);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reBroadCast);
		Intent questionIdIntent = new Intent();
		questionIdIntent.putExtra("qustionId", "finish");
		questionIdIntent.setAction("qustionId");
		sendBroadcast(questionIdIntent);
	}

	/**
	 * Turns each pushed JSON payload into an incoming row and appends it. onReceive runs on the
	 * main thread because the receiver was registered without a handler, so updating the adapter
	 * here is allowed.
	 */
	public class ReceiveBroads extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("QustionIddata");
			Gson gson = new Gson();
			receiveInfo recInfo = gson.fromJson(message, receiveInfo.class);
			receiveSingleChat entity = new receiveSingleChat();
			// The pushed sponsor id is stored as the row id and the payload's head image as the
			// doctor avatar, and the row is marked as received.
			entity.setId(recInfo.getData().getSponsorId());
			entity.setType(recInfo.getData().getReplyType());
			entity.setCreateTime(recInfo.getData().getCreateTime());
			entity.setMsg(recInfo.getData().getContent());
			entity.setSponsorType(recInfo.getData().getSponsorType().toString().trim());
			entity.setDoctorHeadImage(recInfo.getData().getHeadImage());
			entity.setSend(false);
			mDataArrays_old.add(entity);
			mAdapter.notifyDataSetChanged();
			scrollMyListViewToBottom();
		}
	}

}
