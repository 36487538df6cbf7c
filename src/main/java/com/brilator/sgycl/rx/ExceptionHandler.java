/*
 * Turns an error from a network or parsing call into a short message and shows it as a toast,
 * using the Context injected at construction. parserException maps the throwable's type to a code
 * and text on an ApiException, then passes only the text to ShowException.
 */
package com.brilator.sgycl.rx;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonParseException;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.inject.Inject;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 捕获错误参数
 */
public class ExceptionHandler {

    private Context mContext;

    @Inject
    public ExceptionHandler(Context context) {
        this.mContext = context;
    }

    /**
     * 根据异常类型生成错误信息并提示
     */
    public void parserException(Throwable e) {
        ApiException apiException = new ApiException();
        // HttpException here is Retrofit's, raised for non-2xx responses, and it shares code 400
        // and its text with socket errors.
        if (e instanceof HttpException) {
            apiException.setCode(400);
            apiException.setErrorMsg("网络错误");
        } else if (e instanceof SocketException) {
            apiException.setCode(400);
            apiException.setErrorMsg("网络错误");
        } else if (e instanceof SocketTimeoutException) {
            apiException.setCode(400);
            apiException.setErrorMsg("网络连接超时");
        } else if (e instanceof JSONException) {
            apiException.setCode(70);
            apiException.setErrorMsg("数据格式错误");
        } else if (e instanceof JsonParseException) {
            apiException.setCode(50);
            apiException.setErrorMsg("数据解析错误");
        } else {
            // Any other throwable falls through to code 1000, and so does null, since instanceof
            // is false for null.
            apiException.setCode(1000);
            apiException.setErrorMsg("未知错误");
        }
        // The code set above never reaches the user; only the message text is shown.
        ShowException(apiException.getErrorMsg());
    }

    /**
     * make toast.
     */
    public void ShowException(String error) {
        // Toast needs a thread with a Looper, normally the main thread, so callers should report
        // errors from there.
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
    }
}
