package com.brilator.sgycl.entity;

/**
 * Envelope of the app's JSON replies, parsed by Retrofit's Gson converter:
 * {"code": 200, "data": ...}. The reply's "code" may arrive as a number or a string; Gson reads
 * both into the int field.
 */
public class BaseBean<T> {

    private int code;
    private T data;

    /**
     * Null when the reply has no "data" key, so check it before use.
     */
    public T getData() {
        return data;
    }
}
