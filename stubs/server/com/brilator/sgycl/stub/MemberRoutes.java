/*
 * Stand-in routes of the vendor server for membership: the rescue cards a user holds
 * (member.json), their activation with or without a car, the card benefits (tow and on-site
 * repair with photos, car wash, emergency fund with photos), the cashback withdrawal and the H5
 * pages the member screens open. Parameters sent through CipherUtils.encode are decoded with
 * UserRoutes.decode; the member record (isFee, price...) is on the user in seed.json.
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

class MemberRoutes {

    private static final String[] RESCUE_FIELDS = {"card_no", "type", "content", "name", "userTel",
            "carNum", "color", "brand", "carType", "str", "myAddress", "weidu", "jingdu", "address", "location"};
    private static final String[] FUND_FIELDS = {"card_no", "name", "user_no", "tel", "an_name", "an_tel",
            "username", "bank_no", "bank"};

    static void add(StubServer server) {
        server.seed("member.json");
        JsonObject state = server.state();

        // NotActiveFragment / AlreadyActivatedFragment (uid): all cards of the user.
        server.route("/index.php/ApiEcar/cardlist", req -> {
            JsonObject user = UserRoutes.byUid(server, req.param("uid"));
            if (user == null)
                return json(400, "用户不存在", null);
            JsonArray data = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("memberCards"))
                if (e.getAsJsonObject().get("uid").getAsString().equals(user.get("id").getAsString()))
                    data.add(e);
            return json(200, "ok", data);
        });

        // BindNotCarActivity (uid, card_no, code, name, tel): activates the card without a car.
        server.route("/index.php/ApiEcar/activate", req -> activate(server, req, false));

        // BindHaveCarActivity (uid, card_no, code, name, tel and the car): activates the card
        // bound to the car; the stand-in approves the car at once.
        server.route("/index.php/ApiEcar/bound", req -> activate(server, req, true));

        // CarWashActivity (uid, card_no, car fields, address): uses one car wash of the card.
        server.route("/index.php/ApiEcar/md", req -> {
            JsonObject card = activeCard(server, req.param("card_no"));
            if (card == null)
                return json(400, "救援卡未激活", null);
            if (empty(req, "address"))
                return json(400, "洗车地址未填写", null);
            if (!use(card, "md"))
                return json(400, "洗车次数已使用完", null);
            JsonObject order = fields(req, "card_no", "name", "tel", "carNum", "address", "str");
            state.getAsJsonArray("memberWashOrders").add(order);
            return json(200, "提交成功", null);
        });

        // TrailerActivity (all encoded): a tow (type 2, 3: needs the destination) or an on-site
        // repair (8 to 11); uses one of the card's counters; data is the order number.
        server.route("/index.php/ApiEcar/rescueAdd", req -> {
            JsonObject card = activeCard(server, req.param("card_no"));
            if (card == null)
                return json(400, "救援卡未激活", null);
            String type = UserRoutes.decode(req.param("type"));
            boolean tow = type.equals("2") || type.equals("3");
            if (!tow && !type.matches("8|9|10|11"))
                return json(400, "服务类型错误", null);
            if (empty(req, "myAddress") || empty(req, "content") || tow && empty(req, "address"))
                return json(400, "资料不完整", null);
            if (!use(card, tow ? "accident" : "accident_no"))
                return json(400, tow ? "拖车次数已使用完" : "零小修次数已使用完", null);
            JsonObject order = fields(req, RESCUE_FIELDS);
            String orderNum = "JY" + (100000 + state.getAsJsonArray("memberRescueOrders").size() + 1);
            order.addProperty("orderNum", orderNum);
            order.add("photos", new JsonArray());
            state.getAsJsonArray("memberRescueOrders").add(order);
            return json(200, "提交成功", orderNum);
        });

        // TrailerActivity (orderNum plain, one photo in part "1".."4").
        server.route("/index.php/ApiEcar/uploadRescue", req ->
                upload(req, find(state, "memberRescueOrders", "orderNum", req.param("orderNum")), 4));

        // ApplyActivity (all encoded): an emergency-fund application uses 3000 of the card's fund
        // (as MemberPowerActivity counts it); data is the application number.
        server.route("/index.php/ApiEcar/zijin", req -> {
            JsonObject card = activeCard(server, req.param("card_no"));
            if (card == null)
                return json(400, "救援卡未激活", null);
            for (String key : FUND_FIELDS)
                if (empty(req, key))
                    return json(400, "资料不完整", null);
            BigDecimal fund = new BigDecimal(card.get("cost").getAsString());
            if (fund.signum() <= 0)
                return json(400, "紧急救助资金申请次数已用完", null);
            card.addProperty("cost", fund.subtract(new BigDecimal(3000)).toPlainString());
            JsonObject application = fields(req, FUND_FIELDS);
            String zijinNo = "ZJ" + (100000 + state.getAsJsonArray("memberFundApplications").size() + 1);
            application.addProperty("zijin_no", zijinNo);
            application.add("photos", new JsonArray());
            state.getAsJsonArray("memberFundApplications").add(application);
            return json(200, "提交成功", zijinNo);
        });

        // ApplyActivity (zijin_no encoded, one photo in part "1".."8").
        server.route("/index.php/ApiEcar/uploadZijin", req -> upload(req,
                find(state, "memberFundApplications", "zijin_no", UserRoutes.decode(req.param("zijin_no"))), 8));

        // PutForwardActivity (uid, bank_no, name, bank, price): withdraws from the user's cashback.
        server.route("/index.php/ApiEcar/bank", req -> {
            JsonObject user = UserRoutes.byUid(server, req.param("uid"));
            if (user == null)
                return json(400, "用户不存在", null);
            for (String key : new String[]{"bank_no", "name", "bank"})
                if (empty(req, key))
                    return json(400, "资料不完整", null);
            BigDecimal amount;
            try {
                amount = new BigDecimal(UserRoutes.decode(req.param("price")));
            } catch (NumberFormatException e) {
                return json(400, "提现金额有误", null);
            }
            BigDecimal balance = new BigDecimal(user.has("price") ? user.get("price").getAsString() : "0");
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0)
                return json(400, "提现金额大于可提现余额", null);
            user.addProperty("price", balance.subtract(amount).toPlainString());
            JsonObject withdrawal = fields(req, "bank_no", "name", "bank", "price");
            withdrawal.add("uid", user.get("id"));
            state.getAsJsonArray("memberWithdrawals").add(withdrawal);
            return json(200, "提现申请已提交", null);
        });

        // The H5 pages the member screens open and the card_give page of a shared card.
        String[][] pages = {{"dljy_hyqy", "会员权益"}, {"dljy_rhfx", "如何获得返现"}, {"dljy_hyfw", "免责条款"},
                {"dljy_jmdl", "加盟代理"}, {"card_give", "畅途救援卡"}};
        for (String[] page : pages)
            server.route("/sgyclApp/index.php/H5/Index/" + page[0] + ".html", req -> StubServer.Reply.bytes(
                    "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + page[1]
                            + "</title></head><body><h1>" + page[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Reply activate(StubServer server, StubServer.Request req, boolean withCar) {
        JsonObject user = UserRoutes.byUid(server, req.param("uid"));
        String cardNo = UserRoutes.decode(req.param("card_no"));
        JsonObject card = find(server.state(), "memberCards", "card_no", cardNo);
        if (user == null || card == null || !card.get("uid").getAsString().equals(user.get("id").getAsString()))
            return json(400, "卡号不存在", null);
        if (!card.get("code").getAsString().equals(UserRoutes.decode(req.param("code"))))
            return json(400, "卡密码错误", null);
        if (card.get("status").getAsString().equals("1"))
            return json(400, "该卡已激活", null);
        String[] keys = withCar ? new String[]{"name", "tel", "carnum", "vin", "engine", "brand", "series", "cartype", "color"}
                : new String[]{"name", "tel"};
        for (String key : keys) {
            if (empty(req, key))
                return json(400, "资料不完整", null);
            card.addProperty(key, UserRoutes.decode(req.param(key)));
        }
        long now = System.currentTimeMillis() / 1000;
        card.addProperty("status", "1");
        card.addProperty("type", withCar ? "1" : "2");
        card.addProperty("shenhe", "2");
        card.addProperty("activatetime", String.valueOf(now));
        card.addProperty("starttime", String.valueOf(now));
        card.addProperty("endtime", String.valueOf(now + 365L * 24 * 3600));
        if (withCar)
            card.addProperty("boundtime", String.valueOf(now));
        user.addProperty("isFee", "1");
        return json(200, "激活成功", null);
    }

    /** The active card with this (encoded) number, or null. */
    private static JsonObject activeCard(StubServer server, String cardNo) {
        JsonObject card = find(server.state(), "memberCards", "card_no", UserRoutes.decode(cardNo));
        return card != null && card.get("status").getAsString().equals("1") ? card : null;
    }

    /** Takes one from the card's counter; false when it is used up. */
    private static boolean use(JsonObject card, String counter) {
        int left = Integer.parseInt(card.get(counter).getAsString());
        if (left <= 0)
            return false;
        card.addProperty(counter, String.valueOf(left - 1));
        return true;
    }

    /** Keeps one photo (part "1".."parts") of the record. */
    private static StubServer.Reply upload(StubServer.Request req, JsonObject record, int parts) {
        if (record == null)
            return json(400, "订单不存在", null);
        for (int i = 1; i <= parts; i++) {
            StubServer.Upload file = req.files.get(String.valueOf(i));
            if (file != null && file.data.length > 0) {
                JsonObject photo = new JsonObject();
                photo.addProperty("part", String.valueOf(i));
                photo.addProperty("fileName", file.fileName);
                photo.addProperty("size", file.data.length);
                record.getAsJsonArray("photos").add(photo);
                return json(200, "提交成功", null);
            }
        }
        return json(400, "图片上传失败", null);
    }

    private static JsonObject find(JsonObject state, String list, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static boolean empty(StubServer.Request req, String key) {
        return UserRoutes.decode(req.param(key)).isEmpty();
    }

    /** The decoded request fields. */
    private static JsonObject fields(StubServer.Request req, String... keys) {
        JsonObject record = new JsonObject();
        for (String key : keys)
            record.addProperty(key, UserRoutes.decode(req.param(key)));
        return record;
    }

    private static StubServer.Reply json(int code, String message, Object data) {
        JsonObject reply = UserRoutes.intReply(code, message);
        if (data instanceof JsonElement)
            reply.add("data", (JsonElement) data);
        else
            reply.addProperty("data", data == null ? "" : data.toString());
        return StubServer.Reply.json(reply);
    }
}
