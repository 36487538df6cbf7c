// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Body parameters of a request, sent as multipart/form-data.
 */
public class RequestParams {

    private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public void addBodyParameter(String name, String value) {
        builder.addFormDataPart(name, value);
    }

    /** Adds a file part named after the file, sent as application/octet-stream. */
    public void addBodyParameter(String name, File file) {
        builder.addFormDataPart(name, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /** Builds the multipart body; at least one parameter must have been added. */
    public RequestBody getBody() {
        return builder.build();
    }
}
