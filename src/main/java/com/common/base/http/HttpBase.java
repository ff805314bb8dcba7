/*
 * Sends one HTTP request through xUtils and acts as its own reply callback. Subclasses set
 * mHttpMethod before calling onInit, which sends the request and starts a 2-second timer; if no
 * reply has arrived by then, the handler shows a loading dialog. A successful reply is parsed with
 * Gson into the type the concrete subclass gives for T and then passed to onParseSuccess and to
 * every listener; a reply that fails to parse goes to onParseError as a GsonObjModel. bRecvOver
 * and mTimer are shared between the reply callbacks and the timer path.
 */
package com.common.base.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.common.base.R;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.MyUrlUtils;
import com.common.base.view.ProgressDialogF;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is read from getClass()'s generic superclass in onSuccess, so callers create anonymous
 * subclasses such as new HttpGet<Foo>(...) {} to make the reply parse into Foo.
 */
public class HttpBase<T> extends RequestCallBack<String> {

    private static final String TAG = "HttpBase";

    /**
     * These codes are compared with the reply's "code" field in onParseSuccess and onParseError.
     */
    public static final String HTTP_CODE_SUCCESS = "10000";
    public static final String HTTP_CODE_ERROR = "20000";
    public static final String HTTP_CODE_OTHER_ERROR = "30000";

    protected HttpUtils mHttpUtils = new HttpUtils();

    /**
     * The value is in milliseconds and is applied only inside onInit; HttpGet and HttpPost call
     * onInit from their constructors, so setTimeOut affects only a later sendRequest.
     */
    protected int mTimeOut = 10 * 1000;
    protected RequestParams mParams = null;
    protected Context mContext;
    private ProgressDialog mProgressDialog;
    private ProgressDialogF mProgressDialogF;
    private boolean bRecvOver = false;
    private List<HttpListener<T>> mHttpListeners = new ArrayList<>();
    protected String mURL;
    private Timer mTimer;
    /**
     * The Handler is built without a Looper argument, so it binds to the thread that constructs
     * this object; the Timer thread sends it a message so that the dialog is created on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!bRecvOver)
                showProgressDlg2();

            super.handleMessage(msg);
        }
    };

    /**
     * This flag is static, so it is shared by every request; showProgressDlg shows its dialog only
     * while no other request has set it.
     */
    public static boolean mIsShowProgress = false;
    protected HttpRequest.HttpMethod mHttpMethod;

    public HttpBase(String URL, Context context) {
        mURL = URL;
        mContext = context;
    }

    public HttpBase(String URL, RequestParams params, Context context) {
        mURL = URL;
        mParams = params;
        mContext = context;
    }


    public void AddHttpListener(HttpListener<T> listener) {
        mHttpListeners.add(listener);
    }

    public void RemoveListener(HttpListener<T> listener) {
        // The loop walks backwards so that removing an entry does not skip the next one, and it
        // drops every entry identical to the listener, including duplicates added twice.
        for (int i = mHttpListeners.size() - 1; i >= 0; i--) {
            if (mHttpListeners.get(i) == listener) {
                mHttpListeners.remove(i);
            }
        }
    }

    public void ClearListener() {
        mHttpListeners.clear();
    }


    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public void onInit() {

        // mTimeOut is passed to xUtils as the cache expiry for this request.
        mHttpUtils.configCurrentHttpCacheExpiry(mTimeOut);

        // Without params the send overload is called without them.
        if (mParams == null)
            mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), this);
        else
            mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), mParams, this);


        // show the loading dialog if no response has arrived after 2 seconds
        mTimer = new Timer();
        // The task runs once, after 2000 ms; a reply that arrives earlier cancels the timer, and
        // bRecvOver stops the handler if the message was already sent.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 2 * 1000);
    }


    public void showProgressDlg2() {
        if (mContext == null)
            return;
        // Only an Activity can host the dialog, so any other Context shows nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        boolean flag;
        // Activity.isDestroyed exists only from API 17, so older devices check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //api>=17
            flag = !activity.isDestroyed() && !activity.isFinishing();
        } else { //17>api>=1
            flag = !activity.isFinishing();
        }
        if (flag) {
            try {
                mProgressDialogF = new ProgressDialogF(activity);
                mProgressDialogF.show();
                mProgressDialogF.setMessage("正在加载");
            } catch (Exception ex) {
            }
        }
    }


    public void showProgressDlg(Context context, String message) {
        if (context == null)
            return;
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity)context;
        boolean flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //api>=17
            flag = !activity.isDestroyed() && !activity.isFinishing();
        } else { //17>api>=1
            flag = !activity.isFinishing();
        }
        if (flag) {
            try {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setIcon(R.drawable.tips);
                mProgressDialog.setMessage(message);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);

                // If another request already shows a dialog, this one is built but not shown.
                if (mIsShowProgress == false) {
                    mIsShowProgress = true;
                    mProgressDialog.show();
                }
            } catch (Exception ex) {

            }


        }
    }

    public void dismissProgressDlg() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mIsShowProgress = false;
            }
        }
    }

    public void dismissProgressDlg2() {
        if (mProgressDialogF != null) {
            if (mProgressDialogF.isShowing()) {
                mProgressDialogF.dismiss();
                mIsShowProgress = false;
            }
        }
    }

    /**
     * Marks the reply as received so the 2-second timer shows no dialog, stops the timer's thread,
     * and closes the dialog if it already appeared.
     */
    @Override
    public void onFailure(HttpException e, String s) {

        DlgUtil.showStringToast(mContext,"请检查wifi设置");
        bRecvOver = true;
        mTimer.cancel();
        dismissProgressDlg2();

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        bRecvOver = true;
        mTimer.cancel();
        Gson gson = new Gson();
        String outJsonStr = responseInfo.result;
        try {
            // response type is the generic argument of the concrete subclass
            Type type = getClass().getGenericSuperclass();
            ParameterizedType pt = (ParameterizedType) type;
            Type[] params = pt.getActualTypeArguments();
            Type resType = responseType(params[0]);

            // An empty reply body parses to null without an exception, and onParseSuccess then
            // receives null.
            T mResponse = gson.fromJson(outJsonStr, resType);

            onParseSuccess(mResponse, outJsonStr);

            // onParseSuccess runs before the listeners, so its toasts appear first.
            for (int i = 0; i < mHttpListeners.size(); i++) {
                mHttpListeners.get(i).parserSuccess(mResponse, outJsonStr);
            }
        } catch (JsonSyntaxException ex) {
            // Reparsing the body as GsonObjModel<String> keeps the server's code and message for
            // onParseError when the reply does not fit T.
            GsonObjModel<String> res = null;
            try {

                Type gsonType = new TypeToken<GsonObjModel<String>>() {
                }
                        .getType();
                res = gson
                        .fromJson(outJsonStr, gsonType);

            } catch (Exception e) {
                // If even that parse fails, a local model with code 30000 carries the exception
                // text, so onParseError shows it.
                res = new GsonObjModel<String>();
                res.code = HTTP_CODE_OTHER_ERROR;
                res.message = "数据转换错误："  + e.getMessage();
            }

            onParseError(res, outJsonStr);
        }
        // The dialog is closed only after the listeners and error handlers have run.
        dismissProgressDlg2();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * The type the reply is parsed into: the generic superclass's argument, unless a subclass
     * that knows it better says otherwise (HttpBean, whose requests name only its variable T).
     */
    protected Type responseType(Type declared) {
        return declared;
    }

    public void onParseSuccess(T response, String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // If "code" or "message" is missing, getString throws, the stack trace is printed and
            // no toast is shown.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            // Example: {"code":"20000","message":"x"} shows the toast "x"; code 10000 shows
            // nothing.
            if (HTTP_CODE_OTHER_ERROR.equals(code)) {
               DlgUtil.showStringToast(mContext,message);
            } else if (HTTP_CODE_ERROR.equals(code)) {
                DlgUtil.showStringToast(mContext,message);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onParseError(GsonObjModel<String> response, String result) {
        // The raw body is checked first, so a plain "server error" reply gets a fixed message
        // whatever the model holds.
        if ("server error".equals(result)) {
            DlgUtil.showStringToast(mContext,"服务失败,请重新加载");

        } else if (HTTP_CODE_OTHER_ERROR.equals(response.code)) {
            DlgUtil.showStringToast(mContext,response.message);
        } else {
            DlgUtil.showStringToast(mContext,"加载失败,请重新访问");
        }
    }

}
