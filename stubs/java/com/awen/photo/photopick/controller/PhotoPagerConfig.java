// Stands in for the awen photo picker/viewer library (com.awen.photo), which no registry serves.
// Only the members this app uses are here: the pager that shows image URLs full screen.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;

import com.awen.photo.photopick.ui.PhotoPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerConfig {

    /**
     * Collects the image URLs and the page to open at; build() opens the pager.
     */
    public static class Builder {
        private final Activity activity;
        private ArrayList<String> urls = new ArrayList<>();
        private int position;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBigImageUrls(List<String> urls) {
            this.urls = new ArrayList<>(urls);
            return this;
        }

        /** Whether the pager offers to save images: this one never does. */
        public Builder setSavaImage(boolean save) {
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Whether the pager opens with a zoom animation: this one has none. */
        public Builder setOpenDownAnimate(boolean animate) {
            return this;
        }

        public PhotoPagerConfig build() {
            activity.startActivity(new Intent(activity, PhotoPagerActivity.class)
                    .putStringArrayListExtra(PhotoPagerActivity.EXTRA_URLS, urls)
                    .putExtra(PhotoPagerActivity.EXTRA_POSITION, position));
            return new PhotoPagerConfig();
        }
    }
}
