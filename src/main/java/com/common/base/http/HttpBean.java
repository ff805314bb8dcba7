package com.common.base.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends the request from its constructor. Only GET and POST are handled; any other method sends
 * nothing.
 */
public class HttpBean<T> {

    protected String mUrl;

    protected Context mContext;


    protected RequestParams mParams;

    protected HttpRequest.HttpMethod mMethod;

    protected HttpListener<T> mHttpListener;

    public HttpBean(String url, HttpListener<T> httpListener, RequestParams params, Context context, HttpRequest.HttpMethod httpMethod) {

        mUrl = url;
        mParams = params;
        mHttpListener = httpListener;
        mContext = context;
        mMethod = httpMethod;

        run();
    }

    public void run(){
        if (mMethod == HttpRequest.HttpMethod.GET) {
            // An anonymous subclass, because HttpBase reads the response type from the generic
            // superclass of the runtime class.
            new HttpGet<T>(mUrl, mParams, mContext, mHttpListener) {
                @Override
                public void onParseSuccess(T response, String result) {
                    super.onParseSuccess(response, result);
                }

            };

        } else if (mMethod == HttpRequest.HttpMethod.POST) {
            new HttpPost<T>(mUrl, mParams, mContext, mHttpListener) {
                @Override
                public void onParseSuccess(T response, String result) {
                    super.onParseSuccess(response, result);
                }
            };
        }
    }
}
