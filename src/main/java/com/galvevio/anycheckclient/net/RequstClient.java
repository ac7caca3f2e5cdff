package com.galvevio.anycheckclient.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：表单提交
 */
public class RequstClient
{

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler)
	{
		client.post(url, params, responseHandler);
	}

}
