package com.brilator.sgycl.entity;

import java.util.List;

/**
 * Reply of apiEcar/CommentList, parsed by Gson: "data" is the list of comments on a post.
 */
public class CommonListBean {

    /**
     * Null when the reply lacks "data"; check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One comment, from the keys content, addtime (epoch seconds as a string), name and logo
     * (the commenter's avatar file name, "" for none).
     */
    public static class DataBean {
        private String content;
        /**
         * Seconds as text. Multiply by 1000 for a millisecond time, e.g. "1500000000" gives
         * 1500000000000.
         */
        private String addtime;
        private String name;
        private String logo;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
