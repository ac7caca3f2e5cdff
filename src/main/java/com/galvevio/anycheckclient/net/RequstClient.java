package com.galvevio.anycheckclient.net;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.AbstractHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：表单提交
 */
public class RequstClient
{

	private static AsyncHttpClient client = new AsyncHttpClient();

	static
	{
		// AsyncHttpClient shares one HttpContext between all requests; httpclient 4.5's RequestProxyAuthentication
		// reads the connection of whichever request ran last from it and fails ("Connection has been shut down")
		// when that one is already released. No proxy is used.
		((AbstractHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler)
	{
		client.post(url, params, responseHandler);
	}

}
