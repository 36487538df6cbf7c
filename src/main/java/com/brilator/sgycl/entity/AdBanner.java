package com.brilator.sgycl.entity;

/**
 * An image ad from banner.php. Parsed by Gson from the JSON keys id, title, photo, url and type,
 * or filled by hand in AdBiz and Tools. The id is a numeric string that callers sort by.
 */
public class AdBanner {

    /**
     * A numeric string. Compared as text, "10" sorts before "9", so parse it before sorting by
     * number.
     */
    private String id;
    private String title;
    private String photo;
    private String url;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Where the banner is shown; the presenters keep only type "2".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
