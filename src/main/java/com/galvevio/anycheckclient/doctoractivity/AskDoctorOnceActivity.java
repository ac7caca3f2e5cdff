/*
 * Collects a question and an optional gallery image and posts them to
 * AnyCheckClientConfig.ASKQUESTION. onCreate reads an optional doctorId extra and binds the views.
 * The picture button starts a picker, and onActivityResult turns the chosen image into a reduced
 * JPEG, Base64-encodes it into images and shows a preview. submit then sends the text, the account
 * id and, when present, images and doctor.id. It closes the screen only when the response's result
 * flag is true. The images field carries state from the picker callback to submit, and a later
 * pick replaces an earlier one.
 */
package com.galvevio.anycheckclient.doctoractivity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.LoginResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.anycheckclient.net.RequstClient2;
import com.galvevio.anycheckclient.tools.PictureUtils;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;

/**
 * 立即咨询：向医生提问，可附一张图片
 */
public class AskDoctorOnceActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titlebar;
	private TextView tvTitlebar_title;
	private ImageView ivTitlebar_back;
	private Button btnTitlebar_confirm;
	private EditText questionEdit;
	private Button picButton, submitButton;
	private ImageView picPreview;
	private Bitmap tempPhoto;
	private String path;
	// 图片的Base64编码，没有选图片时为空
	private String images = "";
	/**
	 * Null when the starting Intent had no doctorId extra; submit then leaves doctor.id out of the
	 * request.
	 */
	private String doctorId;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult; results under
	 * any other code are ignored.
	 */
	private static final int REQUEST_CHOOSEPHOTO = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askdoctoronce);
		doctorId = getIntent().getStringExtra("doctorId");
		initView();
	}

	private void initView() {
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("立即咨询");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		ivTitlebar_back.setVisibility(View.VISIBLE);
		ivTitlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTitlebar_confirm.setVisibility(View.GONE);

		questionEdit = (EditText) findViewById(R.id.question);
		picButton = (Button) findViewById(R.id.picbtn);
		picPreview = (ImageView) findViewById(R.id.picpreview);
		submitButton = (Button) findViewById(R.id.submitquestion);
		picButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picbtn:
			// ACTION_PICK on the external images URI returns a content Uri for the chosen picture
			// to onActivityResult.
			Intent open_album_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(open_album_intent, REQUEST_CHOOSEPHOTO);
			break;
		case R.id.submitquestion:
			submit();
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
			// A cancelled pick falls through and keeps any image chosen earlier.
			if (resultCode == RESULT_OK) {
				cr = this.getContentResolver();
				// Any exception along this chain, such as null data, a missing column or an
				// unreadable file, is caught and ignored. If it happens before the encoding,
				// images keeps its earlier value.
				try {
					uri = data.getData(); // 获得用户选择的图片的URI
					proj = new String[] { MediaStore.Images.Media.DATA };
					// Queries only the DATA column, to turn the content Uri into a file path that
					// PictureUtils can open.
					cursor = managedQuery(uri, proj, null, null, null);
					column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					PictureUtils.readPictureDegree(path);
					tempPhoto = PictureUtils.getSmallBitmap(path, 480, 800);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// A quality of 30 out of 100 shrinks the JPEG before it becomes a Base64 form
					// field.
					tempPhoto.compress(CompressFormat.JPEG, 30, out);

					// The bytes are Base64-encoded in chunked form, so the string stored in images
					// has a line break every 76 characters.
					byte[] b = out.toByteArray();

					//// 对字节数组Base64编码
					images = new String(Base64.encodeBase64(b, true));

					picPreview.setImageBitmap(tempPhoto);
					picPreview.setVisibility(View.VISIBLE);
				} catch (Exception e) {

				}

			}
			break;
		default:
			break;
		}
	}

	// 提交问题
	private void submit() {
		String content = questionEdit.getText().toString();
		// Only an empty string is rejected; text made only of spaces is still sent.
		if (content.length() == 0) {
			toast("请输入内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("patient.id", anycheckclientApplication.getInstance().accountId);
		params.add("content", content);
		// An empty images string means no picture was picked, so the field is left out of the
		// request.
		if (images.length() > 0) {
			params.add("images", images);
		}
		if (doctorId != null) {
			params.add("doctor.id", doctorId);
		}
		showMyDialog(true, "正在提交");
		RequstClient2.post(AnyCheckClientConfig.ASKQUESTION, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				showMyDialog(false);
				Gson gson = new Gson();
				// The body is parsed as AllResult<LoginResult>, but only its result flag and msg
				// are read.
				Type classType = new TypeToken<AllResult<LoginResult>>() {
				}.getType();
				AllResult<LoginResult> resultObj = gson.fromJson(new String(responseBody), classType);
				if (resultObj.result) {
					toast("提交成功");
					finish();
				} else {
					toast(resultObj.msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a transport failure the dialog closes with no message, and the screen stays
				// open with the typed text.
				showMyDialog(false);
			}
		});
	}
}
