package com.galvevio.anycheckclient.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：表单提交（与 RequstClient2 共用一个客户端）
 */
public class RequstClient
{

	/**
	 * Forwards to RequstClient2, so both classes share one AsyncHttpClient and its setup.
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler)
	{
		RequstClient2.post(url, params, responseHandler);
	}

}
