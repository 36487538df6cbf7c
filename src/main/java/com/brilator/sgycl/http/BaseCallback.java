/*
 * Reads each HTTP body as text, has Gson build the type named by the subclass's generic argument,
 * and passes it to onSuccess; parse failures go to onError with no call object.
 */
package com.brilator.sgycl.http;

import com.google.gson.Gson;
import com.brilator.sgycl.util.LoggerUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class BaseCallback<T> extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onResponse(String response, int id) {

        try {
            LoggerUtils.e("请求成功的数据:" + response);
            T t = null;
            try {
                Type type = getClass().getGenericSuperclass();
                // This only works for a class that directly extends BaseCallback with a plain
                // class, such as new BaseCallback<User>(){}; otherwise the cast throws and onError
                // runs.
                Class<T> oType = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];

                //进行由Json转化为实体对象
                Gson gson = new Gson();
                t = gson.fromJson(response, oType);
            } catch (Exception e) {
                e.printStackTrace();
                onError(null, e, id);
            }
            // Gson returns null for an empty body, so neither callback fires then.
            if (t != null) {
                onSuccess(0, t);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // 请求成功
    public abstract void onSuccess(int id, T t);
}
