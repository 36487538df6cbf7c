/*
 * Stand-in routes of the vendor server for the home and stations tabs: the banner ads
 * and their images, the text ads and the recommended stations. Works on the server's state
 * (home.json; the stations are rescue.json's, served by station.php in RescueRoutes). The feeds'
 * NewsPostQny is in PostRoutes, UserGrade in UserRoutes.
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

class HomeRoutes {

    private static final String FILES = "/APP/Home/View/Uploads/news/";

    static void add(StubServer server) {
        server.seed("home.json");
        JsonObject state = server.state();
        for (Map.Entry<String, JsonElement> file : state.getAsJsonObject("homeBannerFiles").entrySet()) {
            byte[] bytes = resource(file.getValue().getAsString());
            server.route(FILES + file.getKey(), req -> StubServer.Reply.bytes("image/png", bytes));
        }

        // UserService.getBannerAds (user) and AdBiz.getBannerAd (reqid, sign): all banners, each
        // with the place it is shown in ("type"); the app keeps its own.
        server.route("/apiEcar/banner.php", req -> {
            if (req.param("user") == null && !signed(req))
                return answer(400, new JsonArray());
            return answer(200, state.getAsJsonArray("homeBanners"));
        });

        // UserService.getTextAds (user) and AdBiz.getTextAd (reqid, sign): the text ads.
        server.route("/apiEcar/news.php", req -> {
            if (req.param("user") == null && !signed(req))
                return answer(400, new JsonArray());
            return answer(200, state.getAsJsonArray("homeTextAds"));
        });

        // UserService.getRecommendStation (placeHolder): the recommended stations, in the
        // order they are recommended.
        server.route("/apiEcar/stationTop.php", req -> {
            if (req.param("placeHolder") == null)
                return answer(400, new JsonArray());
            JsonArray data = new JsonArray();
            for (JsonElement id : state.getAsJsonArray("homeRecommendStations"))
                for (JsonElement station : state.getAsJsonArray("rescueStations"))
                    if (station.getAsJsonObject().get("id").equals(id))
                        data.add(station);
            return answer(200, data);
        });
    }

    private static boolean signed(StubServer.Request req) {
        String reqid = req.param("reqid");
        return reqid != null && md5(reqid + "YOUR_APP_SALT").equals(req.param("sign"));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Reply answer(int code, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("data", data);
        return StubServer.Reply.json(reply);
    }

    private static byte[] resource(String name) {
        try (InputStream in = HomeRoutes.class.getResourceAsStream("/stub-server/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
