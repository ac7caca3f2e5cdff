/*
 * Downloads an APK from a URL to a fixed file on external storage and reports progress through a
 * caller's Handler. doUpdate stores the URL, then either starts DownThread at once or first asks
 * the user in a dialog posted to the UI thread. DownThread prepares the target file, copies the
 * HTTP body into it in chunks, and sends messages whose what codes 11, 2, 3 and END_STATE mark the
 * length, each chunk, completion and an IO failure. Dialogs and toasts go through a cast of the
 * context to Activity, so the context must be an Activity.
 */
package com.galvevio.anycheckclient.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.manbingclient.anycheckclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyApkUpdate {
	private String current_version, file_url, file_path;
	private android.app.ProgressDialog down_progress;
	public static final int SHOW_PROGRESS = -7777, END_STATE = -8888;
	private Context mContext;
	private Handler mHandler;
	private anycheckclientApplication mApplication;
	private long start_time_millis;
	private int total_length, current_length;
	private boolean directDownload;

	/**
	 * handler receives every download message, and context must be an Activity because showDialog
	 * and toastString cast it.
	 */
	public MyApkUpdate(Context context, Handler handler, anycheckclientApplication application, boolean directDownload) {
		mContext = context;
		mHandler = handler;
		mApplication = application;
		this.directDownload=directDownload;
	}


	/**
	 * The dialog cannot be dismissed by back or outside taps; only the confirm button starts
	 * DownThread, and cancel just closes it.
	 */
	private void showDialog() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				String formatString = mContext
						.getString(R.string.is_update);
				alert.setTitle(R.string.update);
				alert.setMessage("" + formatString);
				alert.setPositiveButton(
						mContext.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DownThread().start();
							}
						});
				alert.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.setCancelable(false);
				alert.create().show();
			}
		});
	}

	/**
	 * file_url must be set before DownThread starts because the thread reads it; directDownload
	 * skips the confirmation dialog.
	 */
	public void doUpdate(String url) {
		try {
			file_url = url;
			if(directDownload){
				new DownThread().start();
			}else{
				showDialog();
			}
		} catch (Exception e) {
			Log.e("Exception", "++do_update++", e);
			e.printStackTrace();
		}
	}

	/**
	 * Reads this app's own versionCode from PackageManager, and throws if the package lookup
	 * fails.
	 */
	private int getVersionCode() throws Exception {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				mContext.getPackageName(), 0);
		return packInfo.versionCode;
	}

	class DownThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				File sd_file = Environment.getExternalStorageDirectory();
				// When CommonUtils.existSDCard() is false, only a toast is shown and the handler
				// gets no message.
				if (!CommonUtils.existSDCard()) {
					toastString(R.string.sd_card_no_exist);
				} else {
					String sd_path = sd_file.getAbsolutePath();
					// The target is always <external storage>/anycheck/androidphone2.apk, so each
					// download replaces the file from the previous one.
					file_path = sd_path
							+ File.separator
							+ "anycheck"
							+ File.separator
							+ "androidphone2" + ".apk";
					File file = new File(file_path);
					// 如果该目录不存在，则创建该目录
					if (!file.getParentFile().exists()
							&& !file.getParentFile().mkdirs()) {
						toastString(R.string.file_operate_failure);
					} else {
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							// An existing file is deleted and recreated empty; createNewFile
							// errors are only printed, and FileOutputStream below creates the file
							// anyway.
							file.delete();
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						System.out.println(file_url);
						URL url = new URL(file_url);
						try {
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.connect();
							// what=11 carries the Content-Length in arg1 before any data is sent,
							// and HttpURLConnection reports it as -1 when it is unknown.
							Message message = new Message();
							message.what = 11;
							message.arg1 = conn.getContentLength();
							mHandler.sendMessage(message);

							InputStream is = conn.getInputStream();

							FileOutputStream fos = new FileOutputStream(
									file);
							byte[] buf = new byte[1024];
							double count = 0;
							if (conn.getResponseCode() >= 400) {
							} else {
								// Copies in chunks of up to 1024 bytes and sends what=2 with that
								// chunk's byte count as an Integer in obj; reading stops once read
								// returns zero or less.
								while (count <= 100) {
									if (is != null) {
										int numRead = is.read(buf);
										if (numRead <= 0) {
											break;
										}
										fos.write(buf, 0, numRead);
										message = new Message();
										message.what = 2;
										message.obj = numRead;
										mHandler.sendMessage(message);
									} else {
										break;
									}
									
									try {
										Thread.sleep(2);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							conn.disconnect();
							fos.close();
							is.close();
							// what=3 with the file path in obj marks the end of the copy.
							message = new Message();
							message.what = 3;
							message.obj = file_path;
							mHandler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(END_STATE);
						}
					}
				
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts to the UI thread so DownThread can show toasts from its background thread.
	 */
	void toastString(final int res_id) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, res_id, 1000).show();
			}

		});
	}
}
