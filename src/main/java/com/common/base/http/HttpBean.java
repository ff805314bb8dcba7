package com.common.base.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Sends the request from its constructor. Only GET and POST are handled; any other method sends
 * nothing. Create it as an anonymous subclass, new HttpBean<Foo>(...) {}, so that the reply is
 * parsed into Foo, as with HttpGet and HttpPost.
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
        // The request's generic superclass names only the variable T; the caller's anonymous
        // subclass of HttpBean names the type itself.
        Type superclass = getClass().getGenericSuperclass();
        final Type type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : null;
        if (mMethod == HttpRequest.HttpMethod.GET) {
            // An anonymous subclass, because HttpBase reads the response type from the generic
            // superclass of the runtime class.
            new HttpGet<T>(mUrl, mParams, mContext, mHttpListener) {
                @Override
                public void onParseSuccess(T response, String result) {
                    super.onParseSuccess(response, result);
                }

                @Override
                protected Type responseType(Type declared) {
                    return type != null ? type : declared;
                }

            };

        } else if (mMethod == HttpRequest.HttpMethod.POST) {
            new HttpPost<T>(mUrl, mParams, mContext, mHttpListener) {
                @Override
                public void onParseSuccess(T response, String result) {
                    super.onParseSuccess(response, result);
                }

                @Override
                protected Type responseType(Type declared) {
                    return type != null ? type : declared;
                }
            };
        }
    }
}
