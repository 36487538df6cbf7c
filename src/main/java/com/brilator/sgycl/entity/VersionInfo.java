/*
 * A mutable data holder for one version record: a public no-argument constructor and a getter and
 * setter for each of its five fields, with no validation, defaults or derived values.
 */
package com.brilator.sgycl.entity;

/**
 * The latest app version on the server (VersionBiz, appUpdate.php). size is in bytes.
 */
public class VersionInfo {

    /**
     * versionName and versionCode are stored independently; nothing here keeps the two consistent.
     */
    private String versionName;
    private int versionCode;
    private String content;
    /**
     * Until their setters run, the String fields stay null and versionCode and size stay 0.
     */
    private String apkDownloadUrl;
    private long size;

    public VersionInfo() {
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
