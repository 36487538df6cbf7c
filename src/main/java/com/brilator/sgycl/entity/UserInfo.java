package com.brilator.sgycl.entity;

import java.util.List;

/**
 * Reply of userinfo.php, parsed by Retrofit's Gson converter: the "data" key holds a list, of
 * which callers read the first record.
 */
public class UserInfo<T> {

    /**
     * Callers read element 0, so an empty list has no record. If the "data" key is absent, Gson
     * leaves this null.
     */
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
