package com.brilator.sgycl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the scene feeds, filled by hand from the post lists' JSON and passed between screens
 * as the Serializable extra "value". Fields are named after the reply's keys, except abstracta,
 * which holds "abstract". photo holds full URLs (path plus file name); photo_logo is the cover.
 */
public class SceneInfo implements Serializable {
    public String id;
    public String sort;
    public String title;
    public String addtime;
    public String photo_logo;
    public String istop;
    public String content;
    /**
     * Named abstracta because "abstract" is a Java keyword.
     */
    public String abstracta;
    public String type;
    public String count;
    public String zan;
    public String userid;
    public String exts;
    public String address;
    public String jingdu;
    public String weidu;
    public String post_name;
    public String status;
    public String post_logo;
    public String ispush;
    public String path;
    /**
     * The List stored here must itself be Serializable, such as ArrayList, or passing the post
     * fails.
     */
    public List<String> photo;
    /**
     * Comment and like must stay Serializable: passing the post as the "value" extra serializes
     * these lists, and a non-serializable entry throws.
     */
    public List<Comment> comment;
    public List<like> like;

    /**
     * A comment on the post.
     */
    public static class Comment implements Serializable {
        public String id;
        public String compose_id;
        public String compose_type;
        public String content;
        public String from_userid;
        public String zan;
        public String name;
        public String logo;
        public String addtime;
    }

    /**
     * A like on the post; like_name is the liker's display name.
     */
    public static class like implements Serializable {
        public String id;
        public String type;
        public String user_id;
        public String status;
        public String type_id;
        public String like_name;
        public String addtime;
    }
}
