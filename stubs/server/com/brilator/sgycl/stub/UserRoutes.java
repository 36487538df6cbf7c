/*
 * Stand-in routes of the vendor server for login and the user tab: SMS code and login,
 * the user's record, sign-in and points, the surveyor PIN, the update check, the user's order and
 * report lists and the news. Works on the server's state (users from seed.json, the rest from
 * user.json).
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Random;

class UserRoutes {

    static void add(StubServer server) {
        server.seed("user.json");
        JsonObject state = server.state();
        Random random = new Random();

        // UserBiz.sendCode (reqid, sign, tel): the SMS gateway is outside; the code is kept for
        // the tel and written to the log.
        server.route("/apiEcar/code.php", req -> {
            String tel = req.param("tel");
            if (tel == null || !tel.matches("1\\d{10}"))
                return answer("400", "手机号码有误");
            String code = String.format("%06d", random.nextInt(1000000));
            state.getAsJsonObject("loginCodes").addProperty(tel, code);
            System.out.println("stub-server: SMS code for " + tel + ": " + code);
            return answer("200", "发送成功");
        });

        // UserBiz.login (reqid, sign, tel, code): a code works once. A new tel becomes a user.
        // "data" is the login cookie (checked by randChakan.php), "message" the survey account
        // or "".
        server.route("/apiEcar/login.php", req -> {
            String tel = req.param("tel");
            String code = req.param("code");
            JsonObject codes = state.getAsJsonObject("loginCodes");
            JsonObject used = state.getAsJsonObject("usedLoginCodes");
            if (tel == null || code == null || !codes.has(tel) || !codes.get(tel).getAsString().equals(code)) {
                if (tel != null && used.has(tel) && used.get(tel).getAsString().equals(code))
                    return answer("405", "验证码已使用");
                return answer("400", "验证码错误");
            }
            codes.remove(tel);
            used.addProperty(tel, code);
            JsonObject user = server.user(tel);
            if (user == null) {
                user = new JsonObject();
                JsonArray users = state.getAsJsonArray("users");
                int id = 1;
                for (JsonElement e : users)
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
                user.addProperty("tel", tel);
                user.addProperty("id", String.valueOf(id));
                user.addProperty("mid", String.valueOf(1000 + id));
                user.addProperty("integral", "0");
                for (String key : new String[]{"name", "carnum", "framenum", "enginenum", "imgurl"})
                    user.addProperty(key, "");
                users.add(user);
            }
            user.addProperty("rand", Long.toHexString(random.nextLong()));
            JsonObject reply = reply("200", "");
            JsonObject survey = user.getAsJsonObject("survey");
            if (survey != null) {
                JsonObject message = new JsonObject();
                for (String key : new String[]{"id", "name", "number", "mechanism", "company", "isSet"})
                    message.add(key, survey.get(key));
                message.add("tel", user.get("tel"));
                reply.add("message", message);
            }
            reply.add("data", user.get("rand"));
            return StubServer.Reply.json(reply);
        });

        // UserBiz.uploadUserInfo (reqid, sign, tel, name, carnum, framenum, enginenum): stores
        // the fields and answers the record in data[0].
        server.route("/apiEcar/user.php", req -> {
            JsonObject user = server.user(String.valueOf(req.param("tel")));
            if (user == null)
                return answer("400", "用户不存在");
            for (String key : new String[]{"name", "carnum", "framenum", "enginenum"})
                if (req.param(key) != null)
                    user.addProperty(key, req.param(key));
            JsonObject reply = reply("200", "保存成功");
            JsonArray data = new JsonArray();
            JsonObject info = new JsonObject();
            for (String key : new String[]{"name", "carnum", "framenum", "enginenum", "imgurl"})
                info.add(key, user.get(key));
            data.add(info);
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // UserFragment.initSign (uid encoded): 201 when the user signed in today.
        server.route("/index.php/ApiEcar/isSign", req -> {
            JsonObject user = byUid(server, req.param("uid"));
            if (user == null)
                return StubServer.Reply.json(intReply(400, "用户不存在"));
            return StubServer.Reply.json(today().equals(signDate(state, user))
                    ? intReply(201, "已签到") : intReply(200, "未签到"));
        });

        // UserFragment.initData() (uid encoded): signs in once a day for 5 points.
        server.route("/index.php/ApiEcar/Sign", req -> {
            JsonObject user = byUid(server, req.param("uid"));
            if (user == null)
                return StubServer.Reply.json(intReply(400, "用户不存在"));
            JsonObject reply;
            if (today().equals(signDate(state, user))) {
                reply = intReply(201, "今天已经签到过了");
            } else {
                user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() + 5));
                state.getAsJsonObject("signDates").addProperty(user.get("id").getAsString(), today());
                reply = intReply(200, "签到成功");
            }
            JsonObject data = new JsonObject();
            data.add("integral", user.get("integral"));
            data.addProperty("date", today());
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // UserFragment.getIntegralInfo (uid encoded): the user's points.
        server.route("/ApiEcar/integralInfo", req -> {
            JsonObject user = byUid(server, req.param("uid"));
            if (user == null)
                return answer("400", "用户不存在");
            JsonObject reply = reply("200", "ok");
            JsonObject data = new JsonObject();
            data.add("integral", user.get("integral"));
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // UserFragment.initData(from), HomeFragment and MemberCenterActivity (uid encoded): the
        // member record. isFee is "1" once a rescue card is active.
        server.route("/index.php/ApiEcar/UserGrade", req -> {
            JsonObject user = byUid(server, req.param("uid"));
            if (user == null)
                return StubServer.Reply.json(intReply(400, "用户不存在"));
            JsonObject reply = intReply(200, "ok");
            JsonObject data = new JsonObject();
            data.add("mid", user.get("mid"));
            data.add("integral", user.get("integral"));
            data.addProperty("isFee", field(user, "isFee", "0"));
            data.addProperty("usercount", field(user, "usercount", "0"));
            data.addProperty("price", field(user, "price", "0"));
            data.addProperty("usertype", field(user, "usertype", "普通会员"));
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        // UserBiz.checkSurveyPassword (reqid, sign, id, oldpass = MD5 of the PIN): 200 when it
        // is the PIN of survey account id.
        server.route("/apiEcar/ChakanPassInfo.php", req -> {
            JsonObject survey = survey(server, req.param("id"));
            if (survey == null || !survey.has("password")
                    || !survey.get("password").getAsString().equals(req.param("oldpass")))
                return answer("400", "密码错误");
            return answer("200", "ok");
        });

        // UserBiz.changeSurveyPassword (reqid, sign, id, oldpass, newpass): oldpass is "" while
        // no PIN is set; "400" when it is not the PIN.
        server.route("/apiEcar/ChakanPassEdit.php", req -> {
            JsonObject survey = survey(server, req.param("id"));
            String newpass = req.param("newpass");
            if (survey == null || newpass == null || !newpass.matches("[0-9a-f]{32}"))
                return answer("401", "修改失败");
            String old = survey.has("password") ? survey.get("password").getAsString() : "";
            if (!old.equals(req.param("oldpass")))
                return answer("400", "原密码错误");
            survey.addProperty("password", newpass);
            survey.addProperty("isSet", "1");
            return answer("200", "修改成功");
        });

        // RescueBiz.getRescueList (reqid, sign, tel, page, pagesize): the rescue orders of tel,
        // newest first, one page of them.
        server.route("/apiEcar/rescueList.php", req -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("rescueOrders"))
                if (e.getAsJsonObject().get("tel").getAsString().equals(req.param("tel")))
                    mine.add(e);
            return page(mine, req);
        });

        // RescueBiz.getRescueSurveyList (reqid, sign, tel, page, pagesize): the orders the
        // surveyor tel reported, newest first, one page of them.
        server.route("/apiEcar/rescueChakanList.php", req -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("rescueOrders"))
                if (e.getAsJsonObject().has("xtel")
                        && e.getAsJsonObject().get("xtel").getAsString().equals(req.param("tel")))
                    mine.add(e);
            return page(mine, req);
        });

        // NewsActivity (pass encoded, page, pagesize): one page of the news; "info" is the page
        // url the app completes with the id.
        server.route("/index.php/ApiEcar/newslist", req -> {
            if (!"YOUR_API_PASS".equals(decode(req.param("pass"))))
                return StubServer.Reply.json(intReply(401, "无权访问"));
            JsonArray data = new JsonArray();
            int page = number(req.param("page"));
            int size = number(req.param("pagesize"));
            JsonArray news = state.getAsJsonArray("news");
            for (int i = (page - 1) * size; page > 0 && i < page * size && i < news.size(); i++) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "addtime", "count", "photo"})
                    item.add(key, news.get(i).getAsJsonObject().get(key));
                item.addProperty("info", "http://service.example/index.php/ApiEcar/newsinfo?id=");
                data.add(item);
            }
            JsonObject reply = intReply(200, "ok");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // The news page the list links (id, mid, from, share, uid): counts the view.
        server.route("/index.php/ApiEcar/newsinfo", req -> {
            for (JsonElement e : state.getAsJsonArray("news")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("id").getAsString().equals(req.param("id"))) {
                    item.addProperty("count", String.valueOf(item.get("count").getAsInt() + 1));
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + item.get("title").getAsString()
                            + "</title></head><body><h3>" + item.get("title").getAsString() + "</h3><p>"
                            + item.get("content").getAsString() + "</p></body></html>";
                    return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            return StubServer.Reply.status(404);
        });
    }

    /** The survey account with this id, or null. */
    private static JsonObject survey(StubServer server, String id) {
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            JsonObject survey = e.getAsJsonObject().getAsJsonObject("survey");
            if (survey != null && survey.get("id").getAsString().equals(id))
                return survey;
        }
        return null;
    }

    /** One page (page, pagesize, from 1) of the orders, newest first, as code "200" and data[]. */
    private static StubServer.Reply page(JsonArray orders, StubServer.Request req) {
        int page = number(req.param("page"));
        int size = number(req.param("pagesize"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; page > 0 && i < page * size && i < orders.size(); i++)
            data.add(orders.get(orders.size() - 1 - i));
        JsonObject reply = reply("200", "ok");
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user whose id is the Base64 (CipherUtils.encode) of uid, or null. */
    static JsonObject byUid(StubServer server, String uid) {
        String id = decode(uid);
        for (JsonElement e : server.state().getAsJsonArray("users"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** CipherUtils.encode undone; "" for a missing or bad value. */
    static String decode(String value) {
        try {
            return value == null ? "" : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String signDate(JsonObject state, JsonObject user) {
        JsonElement date = state.getAsJsonObject("signDates").get(user.get("id").getAsString());
        return date == null ? null : date.getAsString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String field(JsonObject user, String key, String def) {
        return user.has(key) ? user.get(key).getAsString() : def;
    }

    static JsonObject intReply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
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
}
