package com.brilator.sgycl.rx;

/**
 * An error as the user is told of it: a code and a message.
 */
public class ApiException extends Exception {

    private int code;
    /**
     * Exception's own getMessage() is never set here, so read the text from getErrorMsg().
     */
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
