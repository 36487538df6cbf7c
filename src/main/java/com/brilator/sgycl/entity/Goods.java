package com.brilator.sgycl.entity;

import java.io.Serializable;

/**
 * A shop item, filled by hand from the goods list reply (img_url is "url" plus "main_img_url").
 * The cart stores goods as JSON through Gson, so a goods read back from the cart is a new object.
 * A placeholder item at the end of the shop list has only img_url and a null id.
 */
public class Goods implements Serializable {
    public String id;
    public String name;
    public String price;
    public String integral;
    public String stock;
    public String soldout;
    public String delete_time;
    public String img_url;
    public String from;
    public String create_time;
    public String update_time;
    public String summary;
    public String img_id;
    public String info_url;

    /**
     * Two goods are the same item when their ids match, so the cart and the detail screen find an
     * item again after it was reloaded.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Goods)) {
            return false;
        }
        Goods other = (Goods) o;
        // Two goods with null ids are equal, so placeholder items all match one another.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Must agree with equals, because HashSet and HashMap rely on it. A null id hashes to 0,
        // like every placeholder.
        return id == null ? 0 : id.hashCode();
    }
}
