// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
// The transfer is done with OkHttp; callbacks are posted to the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests and downloads files on OkHttp's background threads.
 */
public class HttpUtils {

    /** Least time between two onLoading calls while downloading. */
    private static final long LOADING_RATE_MS = 1000;

    /** Shared so that all instances use one connection pool and thread pool. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int soTimeout = 15 * 1000;

    /** Sets the read timeout in milliseconds. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** Sends params as a multipart body and passes the reply text to onSuccess. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Always multipart, even with text-only params, which xUtils sends URL-encoded.
        Request request = new Request.Builder()
                .url(url)
                .method(method.name(), params.getBody())
                .build();
        enqueue(request, callBack, ResponseBody::string);
    }

    /**
     * Downloads url into the target file, creating its parent folders, and passes the file to
     * onSuccess. autoResume and autoRename are accepted but not acted on: the file is always
     * written from the start under the given name.
     */
    public void download(String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack, body -> {
            File file = new File(target);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = body.contentLength();
            long current = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= LOADING_RATE_MS) {
                        lastReport = now;
                        postLoading(callBack, total, current);
                    }
                }
            }
            postLoading(callBack, total, current);
            return file;
        });
    }

    /** Reads a successful reply's body into the result handed to onSuccess. */
    private interface BodyReader<T> {
        T read(ResponseBody body) throws IOException;
    }

    /**
     * Runs the request: onStart first, then onSuccess with what reader makes of a 2xx body, or
     * onFailure for a network error, another status or a failed read.
     */
    private <T> void enqueue(Request request, final RequestCallBack<T> callBack, final BodyReader<T> reader) {
        mainHandler.post(callBack::onStart);
        newClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        postFailure(callBack, new HttpException(response.code() + " " + response.message()),
                                response.message());
                        return;
                    }
                    final T result = reader.read(body);
                    mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private OkHttpClient newClient() {
        return CLIENT.newBuilder()
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        // isUploading is always false; upload progress is never reported here, unlike xUtils.
        mainHandler.post(() -> callBack.onLoading(total, current, false));
    }

    private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        mainHandler.post(() -> callBack.onFailure(error, msg));
    }
}
