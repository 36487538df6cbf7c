/*
 * Stand-in routes of the vendor server for road rescue: the rescue stations, a user's
 * rescue request with its photos, a surveyor's report, the order lookup, and the signing of the
 * Alipay order and the WeChat prepay order. The operator side that reviews an order is review(),
 * which a run calls. Works on the server's state (rescue.json; the surveyors in seed.json).
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RescueRoutes {

    // Sent with every order and not empty; then the ones that may be empty.
    private static final String[] REQUIRED = {"myAddress", "address", "type", "carType", "tel", "carNum", "content"};
    private static final String[] OPTIONAL = {"weidu", "jingdu", "location", "name", "imgurl"};
    private static final String[] SURVEY_FIELDS = {"company", "brand", "color", "weather", "xnumber"};

    static void add(StubServer server) {
        server.seed("rescue.json");
        JsonObject state = server.state();

        // RescueBiz.getRescueStation (reqid, sign): all stations; the app sorts them by distance.
        // UserService.getStation (the stations tab) asks for the same list unsigned,
        // with its one field placeHolder.
        server.route("/apiEcar/station.php", req -> {
            if (req.param("placeHolder") == null && !signed(req))
                return answer("401", new JsonArray());
            return answer("200", state.getAsJsonArray("rescueStations"));
        });

        // RescueBiz.upLoadRescueInfo: a new order awaiting review ("shenhe" 0); "data" is its
        // number. A request sent again with the same "str" gets the order made the first time.
        server.route("/apiEcar/rescueAdd.php", req -> {
            if (!signed(req) || !filled(req) || server.user(req.param("tel")) == null || req.param("str") == null)
                return answer("400", "");
            for (JsonElement e : state.getAsJsonArray("rescueOrders"))
                if (req.param("str").equals(e.getAsJsonObject().get("str").getAsString()))
                    return answer("200", e.getAsJsonObject().get("orderNum"));
            return answer("200", newOrder(state, req).get("orderNum"));
        });

        // RescueBiz.upSurveyLoadRescueInfo: as rescueAdd.php, sent by the surveyor xtel with his
        // PIN's MD5 ("password"); "401" when that is not his PIN.
        server.route("/apiEcar/rescueAddChakan.php", req -> {
            JsonObject user = server.user(req.param("xtel") == null ? "" : req.param("xtel"));
            JsonObject survey = user == null ? null : user.getAsJsonObject("survey");
            if (!signed(req))
                return answer("400", "");
            if (survey == null || !survey.has("password")
                    || !survey.get("password").getAsString().equals(req.param("password")))
                return answer("401", "");
            if (!filled(req) || !sent(req, SURVEY_FIELDS))
                return answer("400", "");
            JsonObject order = newOrder(state, req);
            for (String key : SURVEY_FIELDS)
                order.addProperty(key, req.param(key));
            order.addProperty("xtel", req.param("xtel"));
            return answer("200", order.get("orderNum"));
        });

        // RescueBiz.upLoadPhotos (reqid, sign, images): keeps the photo; "data" is its file name,
        // which the order's imgurl names.
        server.route("/apiEcar/rescueImg.php", req -> {
            StubServer.Upload image = req.files.get("images");
            if (!signed(req) || image == null || image.data.length == 0)
                return answer("400", "");
            JsonObject photo = new JsonObject();
            photo.addProperty("name", image.fileName);
            photo.addProperty("size", image.data.length);
            state.getAsJsonArray("rescuePhotos").add(photo);
            return answer("200", image.fileName);
        });

        // RescueBiz.getRescueInfo (reqid, sign, orderNum): data[0] is the order.
        server.route("/apiEcar/rescueInfo.php", req -> {
            JsonObject order = order(state, req.param("orderNum"));
            if (!signed(req) || order == null)
                return answer("400", new JsonArray());
            JsonArray data = new JsonArray();
            data.add(order);
            return answer("200", data);
        });

        // PayBiz.getOrderSign (reqid, sign, data = the Alipay order string): signs the order of
        // an accepted, unpaid rescue whose fee matches; the SDK sends it on with the order.
        server.route("/apiEcar/alipay.php", req -> {
            String info = req.param("data");
            JsonObject order = order(state, field(info, "out_trade_no"));
            if (!signed(req) || order == null || !"1".equals(order.get("shenhe").getAsString())
                    || Double.parseDouble(order.get("shifu").getAsString()) > 0
                    || Double.parseDouble(order.get("yingfu").getAsString()) != parse(field(info, "total_fee")))
                return answer("400", "");
            // This signature is a Base64 SHA-256 digest under a fixed key, unlike Alipay, which
            // checks an RSA signature made with the merchant's private key, so Alipay would refuse
            // an order signed here.
            return answer("200", Base64.getEncoder().encodeToString(sha256("alipay-stand-in-key&" + info)));
        });

        // PayActivity.pay (order_no, reqid, sign): a WeChat prepay order for an accepted, unpaid
        // rescue, read at the top level.
        server.route("/index.php/ApiEcar/payRescue", req -> {
            JsonObject order = order(state, req.param("order_no"));
            JsonObject reply = new JsonObject();
            if (!signed(req) || order == null || !"1".equals(order.get("shenhe").getAsString())) {
                reply.addProperty("code", "400");
                return StubServer.Reply.json(reply);
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + order.get("orderNum").getAsString();
            reply.addProperty("appid", "wx0000000000000000");
            reply.addProperty("partnerid", "1000000001");
            reply.addProperty("prepayid", prepay);
            reply.addProperty("package", "Sign=WXPay");
            reply.addProperty("noncestr", nonce);
            reply.addProperty("timestamp", time);
            // This sign is the MD5 of three values only, unlike WeChat Pay, which signs all the
            // sorted key=value pairs with the merchant's API key, so WeChat would refuse these
            // parameters.
            reply.addProperty("sign", md5(prepay + nonce + time).toUpperCase());
            return StubServer.Reply.json(reply);
        });
    }

    /**
     * The operator side: sets the review state of an order ("1" accepted, "2" under way, "3"
     * done, "4" cancelled) and, when given, the fee it asks. Returns false for an unknown order.
     */
    public static boolean review(StubServer server, String orderNum, String shenhe, String yingfu) {
        synchronized (server) {
            JsonObject order = order(server.state(), orderNum);
            if (order == null)
                return false;
            order.addProperty("shenhe", shenhe);
            if (yingfu != null) {
                order.addProperty("yingfu", yingfu);
                order.addProperty("heji", yingfu);
            }
            return true;
        }
    }

    private static JsonObject newOrder(JsonObject state, StubServer.Request req) {
        JsonArray orders = state.getAsJsonArray("rescueOrders");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(orders.size() + 1));
        order.addProperty("orderNum", "JY" + (20260001 + orders.size()));
        for (String key : REQUIRED)
            order.addProperty(key, req.param(key));
        for (String key : OPTIONAL)
            order.addProperty(key, req.param(key));
        for (String key : new String[]{"brand", "color", "weather", "xnumber", "beizhu", "apiNumber", "z_juli", "s_juli"})
            order.addProperty(key, "");
        for (String key : new String[]{"yingfu", "shifu", "fjfy", "heji"})
            order.addProperty(key, "0");
        order.addProperty("shenhe", "0");
        order.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("str", req.param("str") == null ? "" : req.param("str"));
        orders.add(order);
        return order;
    }

    public static JsonObject order(JsonObject state, String orderNum) {
        for (JsonElement e : state.getAsJsonArray("rescueOrders"))
            if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum))
                return e.getAsJsonObject();
        return null;
    }

    /** sign = MD5(reqid + the app's salt), as Tools.getCode makes it. */
    private static boolean signed(StubServer.Request req) {
        String reqid = req.param("reqid");
        return reqid != null && md5(reqid + "YOUR_APP_SALT").equals(req.param("sign"));
    }

    private static boolean filled(StubServer.Request req) {
        for (String key : REQUIRED)
            if (req.param(key) == null || req.param(key).isEmpty())
                return false;
        return sent(req, OPTIONAL);
    }

    private static boolean sent(StubServer.Request req, String[] keys) {
        for (String key : keys)
            if (req.param(key) == null)
                return false;
        return true;
    }

    /** The value of key="value" in an Alipay order string, or null. */
    private static String field(String info, String key) {
        if (info == null)
            return null;
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(info);
        return m.find() ? m.group(1) : null;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static StubServer.Reply answer(String code, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (data instanceof JsonElement)
            reply.add("data", (JsonElement) data);
        else
            reply.addProperty("data", String.valueOf(data));
        return StubServer.Reply.json(reply);
    }

    private static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest("MD5", text))
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    private static byte[] sha256(String text) {
        return digest("SHA-256", text);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
