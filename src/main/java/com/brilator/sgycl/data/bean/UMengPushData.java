package com.brilator.sgycl.data.bean;

/**
 * The Umeng message JSON that UmengMessageService hands over in the "body" extra, as Gson reads it
 * in UmengPushMessage. Only body.custom is used: for a pass-through (custom) message it holds the
 * app's own payload, itself JSON (see NitificationDealMessageData).
 */
public class UMengPushData {

    /**
     * null when the message has no "body", so check it before calling getCustom().
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    /** The "body" object of the Umeng message. */
    public static class Body {

        /**
         * This is a JSON string that must be parsed again, not a parsed object.
         */
        private String custom;

        public String getCustom() {
            return custom;
        }
    }
}
