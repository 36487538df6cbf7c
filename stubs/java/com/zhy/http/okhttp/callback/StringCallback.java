// Stands in for the okhttputils library (com.zhy:okhttputils), which no registry serves.
// Only the members this app uses are here.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** A callback that hands over the response body as a string. */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
