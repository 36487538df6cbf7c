// Stands in for the okhttputils library (com.zhy:okhttputils), which no registry serves.
// Only the members this app uses are here.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the result of a request. {@link #parseNetworkResponse} runs on the OkHttp thread;
 * {@link #onResponse} and {@link #onError} run on the main thread.
 */
public abstract class Callback<T> {

    /** Turns a successful (2xx) response into the result. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Called for a network failure, a non-2xx response or a parse failure. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
