package com.brilator.sgycl.entity;

import java.util.List;

/**
 * One group of an expandable list: a title and its child rows.
 */
public class ItemBaseBean<T> {

    private String groupTitle;
    /**
     * Null until setChild is called; the list is stored as given, not copied.
     */
    private List<T> child;

    public String getGroupTitle() {
        return groupTitle;
    }

    public List<T> getChild() {
        return child;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setChild(List<T> child) {
        this.child = child;
    }
}
