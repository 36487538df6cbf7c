/*
 * Stand-in routes of the vendor server for the posts: the boards and my posts, search,
 * one post, comments and likes, a user's profile, views, share points, publishing with its
 * pictures, the post images and the share page. Works on the server's state (users from
 * seed.json, posts from posts.json). Parameters come Base64-encoded (CipherUtils.encode), except
 * page and pagesize.
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class PostRoutes {

    private static final String FILES = "/APP/Home/View/Uploads/post/";

    static void add(StubServer server) {
        server.seed("posts.json");
        JsonObject state = server.state();
        for (Map.Entry<String, JsonElement> file : state.getAsJsonObject("postFiles").entrySet()) {
            byte[] bytes = resource(file.getValue().getAsString());
            server.route(FILES + file.getKey(), req -> StubServer.Reply.bytes("image/png", bytes));
        }

        // SceneActivity (type 1-3) and the home feeds: a board, newest first, page by page.
        server.route("/index.php/ApiEcar/NewsPostQny", req -> {
            String type = dec(req, "type");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : posts(state))
                if (post.get("type").getAsString().equals(type))
                    found.add(post);
            return page(server, req, found);
        });

        // SceneActivity type 5: the user's own posts with their review status.
        server.route("/index.php/ApiEcar/MyNewsPostQny", req -> {
            String uid = dec(req, "uid");
            if (userById(state, uid) == null)
                return answer("400", "请先登录");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : posts(state))
                if (post.get("userid").getAsString().equals(uid))
                    found.add(post);
            return page(server, req, found);
        });

        // SceneActivity.Search: posts of the board whose title or text holds the words.
        server.route("/apiEcar/Search", req -> {
            String type = dec(req, "type");
            String content = dec(req, "content");
            if (content == null || content.trim().isEmpty())
                return answer("400", "请输入搜索内容");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : posts(state))
                if (post.get("type").getAsString().equals(type)
                        && (post.get("title").getAsString().contains(content.trim())
                        || post.get("content").getAsString().contains(content.trim())))
                    found.add(post);
            return page(server, req, found);
        });

        // NewsDetailsActivity opened from a push: the post by id, data[0].
        server.route("/index.php/apiEcar/NewsPostInfoQny", req -> {
            JsonObject post = post(state, dec(req, "id"));
            if (post == null)
                return answer("400", "帖子不存在");
            JsonObject user = userById(state, post.get("userid").getAsString());
            JsonObject info = new JsonObject();
            for (String key : new String[]{"id", "userid", "title", "abstract", "addtime", "count",
                    "content", "address", "exts", "photo_logo", "photo"})
                info.add(key, post.get(key));
            info.addProperty("postname", user.get("name").getAsString());
            info.addProperty("post_logo", user.get("imgurl").getAsString());
            info.add("path", state.get("postPath"));
            info.add("like", post.get("like"));
            JsonObject reply = reply("200", "获取成功");
            JsonArray data = new JsonArray();
            data.add(info);
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // NewsDetailsActivity: the comments of a post, newest first.
        server.route("/apiEcar/CommentList", req -> {
            JsonObject post = post(state, dec(req, "compose_id"));
            if (post == null)
                return answer("400", "帖子不存在");
            JsonArray data = new JsonArray();
            for (JsonElement c : post.getAsJsonArray("comment"))
                data.add(c.deepCopy());
            JsonArray newest = new JsonArray();
            for (int i = data.size() - 1; i >= 0; i--)
                newest.add(data.get(i));
            JsonObject reply = reply("200", "获取成功");
            reply.add("data", newest);
            return StubServer.Reply.json(reply);
        });

        // NewsDetailsActivity and JournalismListAdapter: a comment by a user on a post.
        server.route("/index.php/ApiEcar/Comment", req -> {
            JsonObject user = userById(state, dec(req, "uid"));
            JsonObject post = post(state, dec(req, "compose_id"));
            String content = dec(req, "content");
            if (user == null)
                return answer("400", "请先登录");
            if (post == null)
                return answer("400", "帖子不存在");
            if (content == null || content.trim().isEmpty())
                return answer("400", "评论内容不能为空");
            JsonArray comments = post.getAsJsonArray("comment");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(nextId(comments)));
            comment.add("compose_id", post.get("id"));
            comment.add("compose_type", post.get("type"));
            comment.addProperty("content", content);
            comment.add("from_userid", user.get("id"));
            comment.addProperty("zan", "0");
            comment.addProperty("name", dec(req, "name"));
            comment.add("logo", user.get("imgurl"));
            comment.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            comments.add(comment);
            return answer("200", "评论成功");
        });

        // Likes (status 1) and unlikes (status 0) of a post by a user.
        server.route("/index.php/ApiEcar/Like", req -> {
            JsonObject user = userById(state, dec(req, "uid"));
            JsonObject post = post(state, dec(req, "type_id"));
            String status = dec(req, "status");
            if (user == null)
                return answer("400", "请先登录");
            if (post == null)
                return answer("400", "帖子不存在");
            JsonArray likes = post.getAsJsonArray("like");
            int mine = -1;
            for (int i = 0; i < likes.size(); i++)
                if (likes.get(i).getAsJsonObject().get("user_id").equals(user.get("id")))
                    mine = i;
            if ("1".equals(status)) {
                if (mine >= 0)
                    return answer("400", "已经赞过了");
                JsonObject like = new JsonObject();
                like.addProperty("id", String.valueOf(nextId(likes)));
                like.addProperty("type", dec(req, "type"));
                like.add("user_id", user.get("id"));
                like.addProperty("status", "1");
                like.add("type_id", post.get("id"));
                like.addProperty("like_name", dec(req, "like_name"));
                like.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                likes.add(like);
                return answer("200", "点赞成功");
            }
            if ("0".equals(status)) {
                if (mine < 0)
                    return answer("400", "还没有赞过");
                likes.remove(mine);
                return answer("200", "已取消点赞");
            }
            return answer("400", "参数错误");
        });

        // PersonalDetailsActivity: a user's counters and posts.
        server.route("/index.php/ApiEcar/PostPersenQny", req -> {
            JsonObject user = userById(state, dec(req, "uid"));
            if (user == null)
                return answer("400", "用户不存在");
            List<JsonObject> found = new ArrayList<>();
            int likes = 0;
            int views = 0;
            for (JsonObject post : posts(state)) {
                if (post.get("userid").equals(user.get("id"))) {
                    found.add(post);
                    likes += post.getAsJsonArray("like").size();
                    views += post.get("count").getAsInt();
                }
            }
            JsonObject persen = new JsonObject();
            persen.addProperty("posts", String.valueOf(found.size()));
            persen.add("integral", user.get("integral"));
            persen.addProperty("zan_sum", String.valueOf(likes));
            persen.addProperty("count", String.valueOf(views));
            JsonArray persens = new JsonArray();
            persens.add(persen);
            JsonObject reply = page(server, req, found, "200", "获取成功");
            reply.add("persens", persens);
            return StubServer.Reply.json(reply);
        });

        // SceneActivity and PersonalDetailsActivity on leaving: the posts seen get a view each.
        server.route("/index.php/ApiEcar/addCount", req -> {
            String nid = dec(req, "nid");
            if (nid == null || nid.isEmpty())
                return answer("400", "参数错误");
            for (String id : nid.split(",")) {
                JsonObject post = post(state, id);
                if (post != null)
                    post.addProperty("count", String.valueOf(post.get("count").getAsInt() + 1));
            }
            return answer("200", "ok");
        });

        // A view of one post.
        server.route("/ApiEcar/count", req -> {
            JsonObject post = post(state, dec(req, "id"));
            if (post == null)
                return answer("400", "帖子不存在");
            post.addProperty("count", String.valueOf(post.get("count").getAsInt() + 1));
            return answer("200", "ok");
        });

        // Points for sharing a post (SP "nid"): 5 to the user.
        server.route("/index.php/ApiEcar/integral", req -> {
            JsonObject user = userById(state, dec(req, "uid"));
            if (user == null)
                return answer("400", "请先登录");
            if (post(state, dec(req, "nid")) == null)
                return answer("400", "帖子不存在");
            user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() + 5));
            return answer("200", "分享成功,积分+5");
        });

        // ReleasePostActivity: one picture of a post to come; "data" is its file name.
        server.route("/index.php/ApiEcar/uploadImg", req -> {
            StubServer.Upload img = req.files.get("img");
            if (userById(state, dec(req, "uid")) == null)
                return answer("400", "请先登录");
            if (img == null || img.data.length == 0)
                return answer("400", "图片上传失败");
            String name = "post_" + System.nanoTime() + ".jpg";
            server.route(FILES + name, r -> StubServer.Reply.bytes("image/jpeg", img.data));
            state.getAsJsonObject("postFiles").addProperty(name, name);
            JsonObject reply = reply("200", "上传成功");
            reply.addProperty("data", name);
            return StubServer.Reply.json(reply);
        });

        // ReleasePostActivity: a new post of a board with the pictures uploaded before; it waits
        // for review (status 0).
        server.route("/index.php/ApiEcar/UploadPost", req -> {
            JsonObject user = userById(state, dec(req, "uid"));
            String type = dec(req, "type");
            String content = dec(req, "content");
            if (user == null)
                return answer("400", "请先登录");
            if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type))
                return answer("400", "栏目错误");
            if (content == null || content.trim().isEmpty())
                return answer("400", "内容未填写");
            JsonArray photo = new JsonArray();
            String names = dec(req, "photo");
            for (String name : names == null ? new String[0] : names.split(",")) {
                if (name.isEmpty())
                    continue;
                if (!state.getAsJsonObject("postFiles").has(name))
                    return answer("400", "图片不存在");
                photo.add(name);
            }
            JsonArray posts = state.getAsJsonArray("posts");
            JsonObject post = new JsonObject();
            post.addProperty("id", String.valueOf(nextId(posts)));
            post.addProperty("sort", "0");
            post.addProperty("title", dec(req, "title"));
            post.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            post.addProperty("istop", "0");
            post.addProperty("content", content);
            post.addProperty("abstract", content.length() > 20 ? content.substring(0, 20) : content);
            post.addProperty("type", type);
            post.addProperty("count", "0");
            post.add("userid", user.get("id"));
            post.addProperty("address", dec(req, "address"));
            post.addProperty("jingdu", "");
            post.addProperty("weidu", "");
            post.addProperty("exts", "0");
            post.addProperty("status", "0");
            post.addProperty("photo_logo", "");
            post.addProperty("photo_logo_qny", "");
            post.add("photo", photo);
            post.add("comment", new JsonArray());
            post.add("like", new JsonArray());
            posts.add(post);
            return answer("200", "发布成功,等待审核");
        });

        // The page a shared link opens: the post's title and text.
        server.route("/sgyclApp/index.php/ApiEcar/News/newspost", req -> {
            JsonObject post = post(state, req.param("id"));
            if (post == null)
                return StubServer.Reply.status(404);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + post.get("title").getAsString()
                    + "</title></head><body><h1>" + post.get("title").getAsString() + "</h1><p>"
                    + post.get("content").getAsString() + "</p></body></html>";
            return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Posts newest first. */
    private static List<JsonObject> posts(JsonObject state) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("posts"))
            posts.add(e.getAsJsonObject());
        posts.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
        return posts;
    }

    private static StubServer.Reply page(StubServer server, StubServer.Request req, List<JsonObject> found) {
        return StubServer.Reply.json(page(server, req, found, "200", "获取成功"));
    }

    /**
     * The page asked for (page from 1, pagesize posts) as the lists read it: each post with its
     * author's name and avatar and the image path; past the last post, code 400.
     */
    private static JsonObject page(StubServer server, StubServer.Request req, List<JsonObject> found,
                                   String code, String message) {
        int page = Integer.parseInt(req.param("page"));
        int size = Integer.parseInt(req.param("pagesize"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject post = found.get(i).deepCopy();
            JsonObject user = userById(server.state(), post.get("userid").getAsString());
            post.addProperty("zan", String.valueOf(post.getAsJsonArray("like").size()));
            post.add("post_name", user.get("name"));
            post.add("post_logo", user.get("imgurl"));
            post.add("path", server.state().get("postPath"));
            post.addProperty("ispush", "0");
            data.add(post);
        }
        JsonObject reply = reply(data.size() == 0 && page > 1 ? "400" : code,
                data.size() == 0 ? "没有更多了" : message);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject post(JsonObject state, String id) {
        for (JsonElement e : state.getAsJsonArray("posts"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject userById(JsonObject state, String id) {
        for (JsonElement e : state.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private static int nextId(JsonArray items) {
        int id = 1;
        for (JsonElement e : items)
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        return id;
    }

    /** A parameter sent through CipherUtils.encode (Base64 of UTF-8), or null. */
    private static String dec(StubServer.Request req, String name) {
        String value = req.param(name);
        if (value == null)
            return null;
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static StubServer.Reply answer(String code, String message) {
        return StubServer.Reply.json(reply(code, message));
    }

    private static JsonObject reply(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static byte[] resource(String name) {
        try (java.io.InputStream in = PostRoutes.class.getResourceAsStream("/stub-server/" + name)) {
            return in.readAllBytes();
        } catch (java.io.IOException | NullPointerException e) {
            throw new IllegalStateException("missing class path resource /stub-server/" + name, e);
        }
    }
}
