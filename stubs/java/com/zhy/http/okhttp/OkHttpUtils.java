// Stands in for the okhttputils library (com.zhy:okhttputils), which no registry serves.
// Only the members this app uses are here.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Entry point: {@code OkHttpUtils.post().url(..).addParams(..).build().execute(callback)}.
 */
public class OkHttpUtils {

    /** Starts a form POST (multipart once a file is added). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
