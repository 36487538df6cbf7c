/*
 * Stand-in routes of the accident platform, host pt.accident-platform.example: whether
 * reports are taken now, the area list, filing a report, submitting it, the user's reports, one
 * report and its photos, plus the operator's review of a photo. The photos themselves are taken by
 * /api/images.php in StubServer (state "accidentPhotos"). Also the user's stored photos
 * (server.example/apiEcar/userimginfo.php, field "images" of the seed users). Every request must
 * carry reqid and its sign, MD5(reqid + the app's salt), as the app makes them.
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

class AccidentRoutes {

    static void add(StubServer server) {
        server.seed("accident.json");
        JsonObject state = server.state();
        if (!state.has("accidentPhotos"))
            state.add("accidentPhotos", new JsonArray());

        // AccidentBiz.isUploadAccident: data "true" while reports are taken.
        server.route("/api/istime.php", req -> {
            if (!signed(req))
                return answer("403", "签名错误");
            JsonObject reply = reply("200", "");
            reply.addProperty("data", String.valueOf(state.get("accidentOpen").getAsBoolean()));
            return StubServer.Reply.json(reply);
        });

        // AccidentBiz.getAreas: the province with its cities and their districts.
        server.route("/api/areaCode.php", req -> {
            JsonObject reply = reply("200", "");
            reply.add("data", state.get("accidentAreas"));
            return StubServer.Reply.json(reply);
        });

        // AccidentBiz.upLoadAccidentInfo: files a report (state "-1", not submitted) and answers
        // its number. Type 1 and 4 need the reporter and one party, 2 two parties, 3 three. The
        // same form code filed again answers the number it got the first time.
        server.route("/api/sgyclAdd.php", req -> {
            if (!signed(req))
                return answer("403", "签名错误");
            String type = String.valueOf(req.param("accidenttype"));
            int parties = type.equals("2") ? 2 : type.equals("3") ? 3 : 1;
            if (!type.matches("[1-4]") || empty(req.param("address")) || empty(req.param("shiGuType"))
                    || empty(req.param("code")))
                return answer("400", "信息不完整");
            for (int i = 1; i <= parties + 1; i++)
                if (!String.valueOf(req.param("phoneNum" + i)).matches("1\\d{10}"))
                    return answer("400", "手机号码有误");
            for (JsonElement e : state.getAsJsonArray("accidents"))
                if (e.getAsJsonObject().get("code").getAsString().equals(req.param("code"))) {
                    JsonObject reply = reply("200", "");
                    reply.add("data", e.getAsJsonObject().get("num"));
                    return StubServer.Reply.json(reply);
                }
            int seq = state.get("accidentSeq").getAsInt();
            state.addProperty("accidentSeq", seq + 1);
            JsonObject accident = new JsonObject();
            accident.addProperty("id", String.valueOf(seq));
            accident.addProperty("num", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq));
            accident.addProperty("code", req.param("code"));
            for (int i = 1; i <= 6; i++)
                accident.addProperty("tel" + i, req.param("phoneNum" + i) == null ? "" : req.param("phoneNum" + i));
            accident.addProperty("accidenttype", type);
            accident.addProperty("type", req.param("shiGuType"));
            accident.addProperty("address", req.param("address"));
            accident.addProperty("latitude", req.param("latitude"));
            accident.addProperty("longitude", req.param("longitude"));
            accident.addProperty("shenhe", "-1");
            accident.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            state.getAsJsonArray("accidents").add(accident);
            JsonObject reply = reply("200", "");
            reply.add("data", accident.get("num"));
            return StubServer.Reply.json(reply);
        });

        // AccidentBiz.uploadAccidentOK: the report (or its new photos) waits for review. When the
        // reporter is also the first party, the photo pages filled that party's slots with the
        // photos the reporter keeps on file (userimginfo.php) and sent none of them: each of those
        // that the report has no photo of its own for is attached to it.
        server.route("/api/submitEnd.php", req -> {
            JsonObject accident = accident(state, req.param("num"));
            if (!signed(req) || accident == null)
                return answer("400", "案件不存在");
            JsonObject user = server.user(accident.get("tel1").getAsString());
            if (user != null && user.has("images") && accident.get("tel1").equals(accident.get("tel2")))
                for (JsonElement e : user.getAsJsonArray("images"))
                    attach(server, accident.get("num").getAsString(), e.getAsJsonObject());
            accident.addProperty("shenhe", "0");
            return answer("200", "提交成功");
        });

        // AccidentBiz.getAccidentList: the reports filed by tel, newest first, page from 1.
        server.route("/api/makeup.php", req -> {
            if (!signed(req) || empty(req.param("tel")))
                return answer("400", "参数错误");
            int page = Integer.parseInt(req.param("page"));
            int size = Integer.parseInt(req.param("pagesize"));
            JsonArray mine = new JsonArray();
            JsonArray accidents = state.getAsJsonArray("accidents");
            for (int i = accidents.size() - 1; i >= 0; i--)
                if (accidents.get(i).getAsJsonObject().get("tel1").getAsString().equals(req.param("tel")))
                    mine.add(accidents.get(i));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "address", "type", "num", "shenhe", "addtime"})
                    row.add(key, mine.get(i).getAsJsonObject().get(key));
                data.add(row);
            }
            JsonObject reply = reply("200", "");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // AccidentBiz.getAccidentInfo: data[0] is the report.
        server.route("/api/sgyclInfo.php", req -> {
            JsonObject accident = accident(state, req.param("num"));
            if (!signed(req) || accident == null)
                return answer("400", "案件不存在");
            JsonObject reply = reply("200", "");
            JsonArray data = new JsonArray();
            data.add(accident);
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // AccidentBiz.getAccidentPhoto: the report's photos, type, file and review state
        // ("0" waiting, "1" passed, "2" refused).
        server.route("/api/makeupimg.php", req -> {
            if (!signed(req) || accident(state, req.param("num")) == null)
                return answer("400", "案件不存在");
            JsonArray data = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("accidentPhotos")) {
                JsonObject photo = e.getAsJsonObject();
                if (photo.get("num").getAsString().equals(req.param("num"))) {
                    JsonObject row = new JsonObject();
                    row.add("type", photo.get("imgtype"));
                    row.add("imgurl", photo.get("imgurl"));
                    row.add("shenhe", photo.get("shenhe"));
                    data.add(row);
                }
            }
            JsonObject reply = reply("200", "");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // The operator's review (num, imgtype, shenhe "1" pass or "2" refuse): a refused photo
        // sends the report back to the user (state "2"); once every photo passed it is accepted
        // (state "1").
        server.route("/api/admin/review.php", req -> {
            JsonObject accident = accident(state, req.param("num"));
            String verdict = String.valueOf(req.param("shenhe"));
            if (accident == null || !verdict.matches("[12]"))
                return answer("400", "参数错误");
            JsonObject reviewed = null;
            boolean refused = false;
            boolean passed = true;
            for (JsonElement e : state.getAsJsonArray("accidentPhotos")) {
                JsonObject photo = e.getAsJsonObject();
                if (!photo.get("num").getAsString().equals(req.param("num")))
                    continue;
                if (photo.get("imgtype").getAsString().equals(req.param("imgtype"))) {
                    photo.addProperty("shenhe", verdict);
                    reviewed = photo;
                }
                refused |= photo.get("shenhe").getAsString().equals("2");
                passed &= photo.get("shenhe").getAsString().equals("1");
            }
            if (reviewed == null)
                return answer("400", "照片不存在");
            if (refused)
                accident.addProperty("shenhe", "2");
            else if (passed)
                accident.addProperty("shenhe", "1");
            return answer("200", "");
        });

        // UserBiz.getUserImg (reqid, sign, tel): the photos the user keeps on file (licences,
        // insurance mark), type and file.
        server.route("/apiEcar/userimginfo.php", req -> {
            JsonObject user = server.user(String.valueOf(req.param("tel")));
            if (!signed(req) || user == null)
                return answer("400", "用户不存在");
            JsonObject reply = reply("200", "");
            reply.add("data", user.has("images") ? user.get("images") : new JsonArray());
            return StubServer.Reply.json(reply);
        });
    }

    /** Attaches a stored photo to the report for its slot, unless the slot has a photo. */
    private static void attach(StubServer server, String num, JsonObject image) {
        JsonArray photos = server.state().getAsJsonArray("accidentPhotos");
        for (JsonElement e : photos)
            if (e.getAsJsonObject().get("num").getAsString().equals(num)
                    && e.getAsJsonObject().get("imgtype").equals(image.get("type")))
                return;
        JsonObject photo = new JsonObject();
        photo.addProperty("num", num);
        photo.add("imgtype", image.get("type"));
        photo.add("imgurl", image.get("imgurl"));
        photo.addProperty("shenhe", "0");
        photos.add(photo);
        server.alias("/APP/Home/View/Uploads/images/" + image.get("imgurl").getAsString(),
                "/APP/Home/View/User/" + image.get("imgurl").getAsString());
    }

    private static JsonObject accident(JsonObject state, String num) {
        for (JsonElement e : state.getAsJsonArray("accidents"))
            if (e.getAsJsonObject().get("num").getAsString().equals(num))
                return e.getAsJsonObject();
        return null;
    }

    private static boolean signed(StubServer.Request req) {
        String reqid = req.param("reqid");
        if (reqid == null || req.param("sign") == null)
            return false;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((reqid + "YOUR_APP_SALT").getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(req.param("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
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
