package com.brilator.sgycl.entity;

/**
 * A news item, filled by hand from the news list reply. addtime is epoch seconds and count is the
 * view count, both as strings; info is the detail page URL prefix.
 */
public class NewsInfo {
    /**
     * All fields are raw strings; parse addtime and count before any arithmetic.
     */
    public String id;
    public String title;
    public String addtime;
    public String count;
    public String photo;
    public String info;
}
