package com.brilator.sgycl.data.bean;

/**
 * The app payload in a Umeng pass-through message (UMengPushData body.custom), as Gson reads it.
 * postType is the post category as text ("1".."3"), the same key that the JPush news payload
 * carries (MessageReceiver, which also reads "id" and "content" there).
 */
public class NitificationDealMessageData {

    /**
     * null when the payload has no postType, since Gson leaves absent fields unset.
     */
    private String postType;

    public String getPostType() {
        return postType;
    }
}
