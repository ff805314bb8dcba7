/*
 * Sends a GET request through HttpBase. Every constructor sends at once, except the one taking an
 * int, which only sets the method; sendRequest then stores the params and sends.
 */
package com.common.base.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpGet<T> extends HttpBase<T> {


    public HttpGet(String URL, Context context) {
        super(URL, context);
        mHttpMethod = HttpRequest.HttpMethod.GET;
        onInit();
    }

    public HttpGet(String URL, RequestParams params, Context context) {
        super(URL, params,context);
        mHttpMethod = HttpRequest.HttpMethod.GET;
        onInit();
    }

    public HttpGet(String URL, Context context,int type) {
        super(URL,  context);
        mHttpMethod = HttpRequest.HttpMethod.GET;
    }
    public void sendRequest(RequestParams params){
        mParams=params;
        onInit();
    }


    public HttpGet(String URL,Context context,HttpListener<T> listener) {
        super(URL, context);
        mHttpMethod = HttpRequest.HttpMethod.GET;

        // The listener is registered before onInit so that it is already in place when the reply
        // arrives.
        AddHttpListener(listener);

        onInit();
    }

    public HttpGet(String URL, RequestParams params,Context context,HttpListener<T> listener) {
        super(URL, params,context);
        mHttpMethod = HttpRequest.HttpMethod.GET;

        AddHttpListener(listener);

        onInit();
    }
}
