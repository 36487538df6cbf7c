// Stands in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves with these
// classes: a plain stand-in for a sharing service. Only the members this app uses are here.
package com.sina.weibo.sdk.api;

/**
 * What is shared.
 */
public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
