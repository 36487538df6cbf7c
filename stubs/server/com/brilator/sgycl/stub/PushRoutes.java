/*
 * Stand-in routes of the vendor server for the update check: the app's releases
 * (push.json "appVersions") and the download of a release's APK. The push services themselves are
 * outside; a run delivers their messages as broadcasts.
 */
package com.brilator.sgycl.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class PushRoutes {

    private static final String APK_PATH = "/apk/";

    static void add(StubServer server) {
        server.seed("push.json");
        JsonObject versions = server.state().getAsJsonObject("appVersions");

        // VersionBiz.getNetVersion (reqid, sign, versionCode): data[0] is the newest release, with
        // its APK's url and size; "901" when the installed versionCode is below minVersionCode.
        server.route("/apiEcar/appUpdate.php", req -> {
            String reqid = req.param("reqid");
            JsonObject reply = new JsonObject();
            int installed;
            try {
                installed = Integer.parseInt(req.param("versionCode"));
            } catch (NumberFormatException e) {
                installed = -1;
            }
            if (reqid == null || !md5(reqid + "YOUR_APP_SALT").equals(req.param("sign")) || installed < 0) {
                reply.addProperty("code", "400");
                reply.addProperty("message", "参数错误");
                return StubServer.Reply.json(reply);
            }
            if (installed < versions.get("minVersionCode").getAsInt()) {
                reply.addProperty("code", "901");
                reply.addProperty("message", "版本过低");
                return StubServer.Reply.json(reply);
            }
            JsonObject newest = newest(versions);
            JsonObject release = new JsonObject();
            release.addProperty("versionName", newest.get("versionName").getAsString());
            release.addProperty("versionCode", newest.get("versionCode").getAsString());
            release.addProperty("content", newest.get("content").getAsString());
            release.addProperty("url", "http://api.example" + APK_PATH + newest.get("apk").getAsString());
            release.addProperty("size", String.valueOf(apk(newest).length));
            JsonArray data = new JsonArray();
            data.add(release);
            reply.addProperty("code", "200");
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });

        // The APK of each release, as the update check's url names it; each download is recorded.
        for (JsonElement e : versions.getAsJsonArray("releases")) {
            JsonObject release = e.getAsJsonObject();
            server.route(APK_PATH + release.get("apk").getAsString(), req -> {
                server.state().getAsJsonArray("apkDownloads").add(release.get("apk").getAsString());
                return StubServer.Reply.bytes("application/vnd.android.package-archive", apk(release));
            });
        }
    }

    private static JsonObject newest(JsonObject versions) {
        JsonObject newest = null;
        for (JsonElement e : versions.getAsJsonArray("releases")) {
            JsonObject release = e.getAsJsonObject();
            if (newest == null || release.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())
                newest = release;
        }
        return newest;
    }

    /**
     * The release's package: a zip naming the release. It is not signed by the app's key, so the
     * app's signature check refuses to install it.
     */
    private static byte[] apk(JsonObject release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("release.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("com.brilator.sgycl " + release.get("versionName").getAsString() + " ("
                    + release.get("versionCode").getAsString() + ")").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
