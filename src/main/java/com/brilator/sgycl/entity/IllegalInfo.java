package com.brilator.sgycl.entity;

/**
 * A traffic violation snapshot (违章随手拍) for IllegalBiz.upLoadIllegalPhoto: the photo path, where
 * it was taken, and a random code sent as "str".
 */
public class IllegalInfo {

    private String address;
    private String code;
    private String path;

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only path can be set here; address and code stay null unless written directly.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "IllegalInfo{" +
                "address='" + address + '\'' +
                ", code='" + code + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
