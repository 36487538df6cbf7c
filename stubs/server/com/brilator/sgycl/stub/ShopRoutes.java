/*
 * Stand-in routes of the vendor server for the members' shop: the goods and their pages,
 * the shop banner and promotion popup, each user's delivery addresses and orders (shop.json). A
 * placed order stays unpaid ("1"): pay only hands out WeChat prepay parameters, and WeChat is not
 * here to pay them. Requests that carry reqid must carry its sign, MD5(reqid + the app's salt);
 * parameters sent through CipherUtils.encode are decoded with UserRoutes.decode.
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

class ShopRoutes {

    static void add(StubServer server) {
        server.seed("shop.json");
        JsonObject state = server.state();

        for (Map.Entry<String, JsonElement> file : state.getAsJsonObject("shopFiles").entrySet()) {
            String name = file.getValue().getAsString();
            server.route(file.getKey(), req -> StubServer.Reply.bytes("image/png", read(name)));
        }

        // MainShopActivity.getData (reqid, sign, page, pagesize): one page of the goods on sale.
        server.route("/index.php/ApiEcar/productlist", req -> {
            if (!signed(req))
                return reply(400, "签名错误", null);
            return reply(200, "ok", page(state.getAsJsonArray("shopGoods"), req));
        });

        // The page a goods' info_url opens in GoodsDetailsActivity (id, from): buying calls the
        // app's JS bridge NativeModel.postMessage(num, tab).
        server.route("/index.php/ApiEcar/goodsDetail", req -> {
            JsonObject goods = byId(state.getAsJsonArray("shopGoods"), req.param("id"));
            if (goods == null)
                return StubServer.Reply.status(404);
            String html = "<html><head><meta charset=\"utf-8\"></head><body>"
                    + "<img src=\"" + goods.get("url").getAsString() + goods.get("main_img_url").getAsString() + "\"/>"
                    + "<h3>" + goods.get("name").getAsString() + "</h3><p>" + goods.get("summary").getAsString() + "</p>"
                    + "<p>￥" + goods.get("price").getAsString() + "</p>"
                    + "<input id=\"num\" type=\"number\" min=\"1\" value=\"1\"/>"
                    + "<button onclick=\"NativeModel.postMessage(document.getElementById('num').value, 'buy')\">立即购买</button>"
                    + "</body></html>";
            return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // MainShopActivity.getBroadcastData (reqid, sign): the banners; the shop shows type "4".
        server.route("/index.php/ApiEcar/bannerlist", req -> {
            if (!signed(req))
                return reply(400, "签名错误", null);
            return reply(200, "ok", state.getAsJsonArray("shopBanners"));
        });

        // MainShopActivity.getPopup (reqid, sign): data[0].imgurl is the popup's image, data[1].url
        // the page its button opens.
        server.route("/apiEcar/alert_jd.php", req -> {
            if (!signed(req))
                return reply(400, "签名错误", null);
            JsonObject alert = state.getAsJsonObject("shopAlert");
            JsonArray data = new JsonArray();
            JsonObject image = new JsonObject();
            image.add("imgurl", alert.get("imgurl"));
            data.add(image);
            JsonObject url = new JsonObject();
            url.add("url", alert.get("url"));
            data.add(url);
            return reply(200, "ok", data);
        });

        // OrderConfirmActivity and UserAddressActivity (uid, reqid, sign): the user's addresses;
        // code "400" when there are none.
        server.route("/index.php/ApiEcar/addresslist", req -> {
            if (!signed(req))
                return stringReply("401", "签名错误", null);
            JsonObject user = user(server, req.param("uid"));
            if (user == null)
                return stringReply("401", "请先登录", null);
            JsonArray data = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("shopAddresses"))
                if (e.getAsJsonObject().get("user_id").getAsString().equals(user.get("id").getAsString()))
                    data.add(e);
            if (data.size() == 0)
                return stringReply("400", "暂无收货地址", null);
            return stringReply("200", "ok", data);
        });

        // EditAddressActivity.AddAddress (name, tel, address, detail, uid, istop, postcode, reqid,
        // sign): a new address of the user; istop "1" makes it the only default.
        server.route("/index.php/ApiEcar/address", req -> {
            JsonObject user = user(server, req.param("uid"));
            String error = addressError(req, user);
            if (error != null)
                return reply(400, error, null);
            JsonArray addresses = state.getAsJsonArray("shopAddresses");
            JsonObject address = new JsonObject();
            address.addProperty("id", String.valueOf(nextId(addresses)));
            address.addProperty("user_id", user.get("id").getAsString());
            address.addProperty("province", "");
            address.addProperty("city", "");
            address.addProperty("country", "");
            address.addProperty("delete_time", "");
            fill(address, req);
            addresses.add(address);
            keepOneDefault(addresses, address);
            return reply(200, "添加成功", null);
        });

        // EditAddressActivity.updateAddress and UserAddressActivity.updateDefault (id, name, tel,
        // address, detail, uid, postcode, istop, reqid, sign): changes the user's address.
        server.route("/index.php/ApiEcar/addressEdit", req -> {
            JsonObject user = user(server, req.param("uid"));
            String error = addressError(req, user);
            if (error != null)
                return reply(400, error, null);
            JsonArray addresses = state.getAsJsonArray("shopAddresses");
            JsonObject address = byId(addresses, req.param("id"));
            if (address == null || !address.get("user_id").getAsString().equals(user.get("id").getAsString()))
                return reply(400, "地址不存在", null);
            fill(address, req);
            keepOneDefault(addresses, address);
            return reply(200, "修改成功", null);
        });

        // UserAddressActivity.delite (id, reqid, sign).
        server.route("/index.php/ApiEcar/addressDel", req -> {
            if (!signed(req))
                return reply(400, "签名错误", null);
            JsonArray addresses = state.getAsJsonArray("shopAddresses");
            JsonObject address = byId(addresses, req.param("id"));
            if (address == null)
                return reply(400, "地址不存在", null);
            addresses.remove(address);
            return reply(200, "删除成功", null);
        });

        // OrderConfirmActivity.generateOrder (id, count, uid, addressId, reqid, sign): an unpaid
        // order ("1") of count goods to one of the user's addresses; data: order_no, total_price,
        // total_count.
        server.route("/index.php/ApiEcar/order", req -> {
            if (!signed(req))
                return reply(400, "签名错误", null);
            JsonObject user = user(server, req.param("uid"));
            if (user == null)
                return reply(400, "请先登录", null);
            JsonObject goods = byId(state.getAsJsonArray("shopGoods"), req.param("id"));
            if (goods == null)
                return reply(400, "商品不存在", null);
            JsonObject address = byId(state.getAsJsonArray("shopAddresses"), req.param("addressId"));
            if (address == null || !address.get("user_id").getAsString().equals(user.get("id").getAsString()))
                return reply(400, "请选择收货地址", null);
            int count = number(req.param("count"));
            if (count < 1)
                return reply(400, "购买数量错误", null);
            if (count > number(goods.get("stock").getAsString()))
                return reply(400, "库存不足", null);

            JsonArray orders = state.getAsJsonArray("shopOrders");
            int id = nextId(orders);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String total = new BigDecimal(goods.get("price").getAsString()).multiply(new BigDecimal(count)).toPlainString();
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(id));
            order.addProperty("order_no", String.format("SC%s%04d", time, id));
            order.add("user_id", user.get("id"));
            order.add("goods_id", goods.get("id"));
            order.addProperty("delete_time", "");
            order.addProperty("create_time", time);
            order.add("price", goods.get("price"));
            order.addProperty("total_price", total);
            order.addProperty("total_fee", "0");
            order.addProperty("status", "1");
            order.addProperty("snap_img", goods.get("url").getAsString() + goods.get("main_img_url").getAsString());
            order.add("snap_name", goods.get("name"));
            order.addProperty("total_count", String.valueOf(count));
            order.addProperty("update_time", time);
            order.addProperty("snap_items", "");
            order.addProperty("snap_address", address.get("address").getAsString() + address.get("detail").getAsString());
            order.add("snap_tel", address.get("mobile"));
            order.add("snap_address_name", address.get("name"));
            for (String key : new String[]{"prepay_id", "str", "transaction_id", "time_end", "trade_type"})
                order.addProperty(key, "");
            orders.add(order);

            JsonObject data = new JsonObject();
            data.add("order_no", order.get("order_no"));
            data.add("total_price", order.get("total_price"));
            data.add("total_count", order.get("total_count"));
            return reply(200, "下单成功", data);
        });

        // OrderConfirmActivity, PendingPaymentFragment and OrderDetailActivity .pay (order_no,
        // reqid, sign): WeChat prepay parameters of an unpaid order, read at the top level.
        server.route("/index.php/ApiEcar/pay", req -> {
            JsonObject order = byOrderNo(state, req.param("order_no"));
            if (!signed(req) || order == null || !order.get("status").getAsString().equals("1"))
                return reply(400, "订单不能支付", null);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id here is just "wx" plus the order number, and the appid and partnerid
            // are fixed, whereas WeChat Pay issues the prepay id from its unified order call. The
            // sign below is the MD5 of the prepay id, nonce and timestamp alone; WeChat Pay's app
            // payment sign is instead the uppercase MD5 of all six parameters, sorted and joined
            // as key=value pairs with &, with the merchant key appended.
            String prepay = "wx" + order.get("order_no").getAsString();
            order.addProperty("prepay_id", prepay);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("appid", "wx0000000000000000");
            reply.addProperty("partnerid", "1000000001");
            reply.addProperty("prepayid", prepay);
            reply.addProperty("package", "Sign=WXPay");
            reply.addProperty("noncestr", nonce);
            reply.addProperty("timestamp", time);
            reply.addProperty("sign", md5(prepay + nonce + time).toUpperCase());
            return StubServer.Reply.json(reply);
        });

        // The order tabs (uid, status, both encoded; page, pagesize): one page of the user's
        // orders in that status, newest first.
        server.route("/index.php/ApiEcar/orderList", req -> {
            JsonObject user = UserRoutes.byUid(server, req.param("uid"));
            if (user == null)
                return reply(400, "请先登录", null);
            String status = UserRoutes.decode(req.param("status"));
            JsonArray orders = new JsonArray();
            JsonArray all = state.getAsJsonArray("shopOrders");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject order = all.get(i).getAsJsonObject();
                if (order.get("user_id").getAsString().equals(user.get("id").getAsString())
                        && order.get("status").getAsString().equals(status))
                    orders.add(order);
            }
            return reply(200, "ok", page(orders, req));
        });

        // GoodsToBeReceivedFragment and OrderDetailActivity .Collect (orderId, encoded): the
        // goods of an order on its way ("2") are received, the order is done ("3").
        server.route("/index.php/ApiEcar/confirm", req -> {
            JsonObject order = byId(state.getAsJsonArray("shopOrders"), UserRoutes.decode(req.param("orderId")));
            if (order == null || !order.get("status").getAsString().equals("2"))
                return reply(400, "该订单不能确认收货", null);
            order.addProperty("status", "3");
            order.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
            return reply(200, "确认收货成功", null);
        });

        // OrderDetailActivity.initData (uid, order_no, both encoded): one order of the user.
        server.route("/index.php/ApiEcar/orderInfo", req -> {
            JsonObject user = UserRoutes.byUid(server, req.param("uid"));
            JsonObject order = byOrderNo(state, UserRoutes.decode(req.param("order_no")));
            if (user == null || order == null || !order.get("user_id").getAsString().equals(user.get("id").getAsString()))
                return reply(400, "订单不存在", null);
            return reply(200, "ok", order);
        });
    }

    /** The user whose id is the plain uid, or null. */
    private static JsonObject user(StubServer server, String uid) {
        for (JsonElement e : server.state().getAsJsonArray("users"))
            if (e.getAsJsonObject().get("id").getAsString().equals(uid))
                return e.getAsJsonObject();
        return null;
    }

    /** Why an address request is refused, or null when it may be stored. */
    private static String addressError(StubServer.Request req, JsonObject user) {
        if (!signed(req))
            return "签名错误";
        if (user == null)
            return "请先登录";
        for (String key : new String[]{"name", "tel", "address", "detail"})
            if (req.param(key) == null || req.param(key).trim().isEmpty())
                return "收货信息不完整";
        if (!req.param("tel").matches("1[3-9]\\d{9}"))
            return "手机号码格式不正确";
        return null;
    }

    private static void fill(JsonObject address, StubServer.Request req) {
        address.addProperty("name", req.param("name"));
        address.addProperty("mobile", req.param("tel"));
        address.addProperty("address", req.param("address"));
        address.addProperty("detail", req.param("detail"));
        address.addProperty("postcode", req.param("postcode") == null ? "" : req.param("postcode"));
        address.addProperty("istop", "1".equals(req.param("istop")) ? "1" : "0");
        address.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** A new default address takes the flag from the user's other addresses. */
    private static void keepOneDefault(JsonArray addresses, JsonObject address) {
        if (!address.get("istop").getAsString().equals("1"))
            return;
        for (JsonElement e : addresses) {
            JsonObject other = e.getAsJsonObject();
            if (other != address && other.get("user_id").getAsString().equals(address.get("user_id").getAsString()))
                other.addProperty("istop", "0");
        }
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement e : items)
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject byOrderNo(JsonObject state, String orderNo) {
        for (JsonElement e : state.getAsJsonArray("shopOrders"))
            if (e.getAsJsonObject().get("order_no").getAsString().equals(orderNo))
                return e.getAsJsonObject();
        return null;
    }

    private static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items)
            max = Math.max(max, number(e.getAsJsonObject().get("id").getAsString()));
        return max + 1;
    }

    /** Page "page" (from 1) of "pagesize" items. */
    private static JsonArray page(JsonArray items, StubServer.Request req) {
        int size = number(req.param("pagesize"));
        int from = (Math.max(number(req.param("page")), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++)
            page.add(items.get(i));
        return page;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** sign = MD5(reqid + the app's salt), as Tools.getCode makes it. */
    private static boolean signed(StubServer.Request req) {
        String reqid = req.param("reqid");
        return reqid != null && md5(reqid + "YOUR_APP_SALT").equals(req.param("sign"));
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** code as a number, the way most shop screens read it. */
    private static StubServer.Reply reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null)
            reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    /** code as a string ("200", "400"), the way the address list is read. */
    private static StubServer.Reply stringReply(String code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null)
            reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ShopRoutes.class.getResourceAsStream("/stub-server/" + name)) {
            if (in == null)
                throw new IOException("missing class path resource /stub-server/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
