// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

/**
 * Result of a successful request: the body text for send, the written file for download.
 */
public class ResponseInfo<T> {

    /**
     * Holds only the result, without the status and headers xUtils keeps.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
