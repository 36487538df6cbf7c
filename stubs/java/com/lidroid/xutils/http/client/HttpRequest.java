// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http.client;

/**
 * Holds the HTTP method names used with {@link com.lidroid.xutils.HttpUtils#send}.
 */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here; xUtils lists the other HTTP methods too.
         */
        POST
    }
}
