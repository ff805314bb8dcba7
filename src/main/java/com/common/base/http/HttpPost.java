package com.common.base.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends a POST request through HttpBase. Each constructor sets the method and sends right away,
 * after first registering the listener where one is given.
 */
public class HttpPost<T> extends HttpBase<T> {

	public HttpPost(String URL,Context context) {
		super(URL, context);
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}

	public HttpPost(String URL, RequestParams params,Context context) {
		super(URL, params,context);
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}

	public HttpPost(String URL,Context context,HttpListener<T> listener) {
		super(URL, context);
		mHttpMethod = HttpRequest.HttpMethod.POST;

		AddHttpListener(listener);

		onInit();
	}

	public HttpPost(String URL, RequestParams params,Context context,HttpListener<T> listener) {
		super(URL, params,context);
		mHttpMethod = HttpRequest.HttpMethod.POST;

		AddHttpListener(listener);

		onInit();
	}
	
}
