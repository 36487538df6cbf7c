package com.brilator.sgycl.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of apiEcar/NewsPostInfoQny (one post by id), parsed by Gson: "data" is a list whose
 * first entry is the post.
 */
public class NewsDetailData {

    /**
     * Null if the reply has no "data" key; check it and its size before taking entry 0.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The post. Field names are the reply's keys. photo and photo_logo are file names to be
     * prefixed with path; addtime is epoch seconds as a string; exts is "1" for a video.
     */
    public static class DataBean {
        private String userid;
        private String title;
        /**
         * "abstract" is a Java keyword, so the field needs another name and this annotation maps
         * the key to it.
         */
        @SerializedName("abstract")
        private String abstracta;
        private String post_logo;
        private String postname;
        /**
         * Epoch seconds as text: multiply by 1000 for Java time, e.g. "1500000000" gives
         * 1500000000000 ms.
         */
        private String addtime;
        private String count;
        private String content;
        private String address;
        private String exts;
        private String path;
        private String photo_logo;
        private ArrayList<String> photo;
        /**
         * Gson leaves any missing key null, lists included; the getters return the stored list,
         * not a copy.
         */
        private List<LikeBean> like;

        public String getUserid() {
            return userid;
        }

        public String getTitle() {
            return title;
        }

        public String getAbstracta() {
            return abstracta;
        }

        public String getPost_logo() {
            return post_logo;
        }

        public String getPostname() {
            return postname;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getCount() {
            return count;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public String getExts() {
            return exts;
        }

        public String getPath() {
            return path;
        }

        public String getPhoto_logo() {
            return photo_logo;
        }

        public ArrayList<String> getPhoto() {
            return photo;
        }

        public List<LikeBean> getLike() {
            return like;
        }
    }

    /**
     * One like on the post, from the keys like_name and user_id.
     */
    public static class LikeBean {
        private String like_name;
        private String user_id;

        public String getLike_name() {
            return like_name;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
