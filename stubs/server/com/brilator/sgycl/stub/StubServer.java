/*
 * Stands in for the app's vendor server (the hosts under .example: splash.example, api.example,
 * server.example, shop.example, ...), which can't be had. It runs in-process on 127.0.0.1, http on
 * port 80 and https on port 443, with the same routes on both; the JVM is pointed at it through
 * -Djdk.net.hosts.file. Its data is a small seed file, /stub-server/seed.json on the class path,
 * loaded once and kept in memory so that endpoints can change it.
 */
package com.brilator.sgycl.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer instance;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final JsonObject state;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;

    /**
     * Starts the server on first call and returns the running one afterwards.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
        return instance;
    }

    private StubServer() throws Exception {
        state = new JsonParser().parse(new InputStreamReader(
                resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        addRoutes();

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::dispatch);
            server.setExecutor(executor);
            server.start();
        }
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            https.stop(0);
            executor.shutdown();
            if (instance == this)
                instance = null;
        }
    }

    /**
     * Adds or replaces the handler for a path. Paths match exactly, on any host and any method.
     */
    public StubServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /**
     * Serves a path as another path is served.
     */
    public void alias(String path, String existing) {
        routes.put(path, routes.get(existing));
    }

    /**
     * The seed data as loaded, changed in place by the endpoints. Handlers run one at a time, so
     * a handler may read and write it freely.
     */
    public JsonObject state() {
        return state;
    }

    /**
     * The seed user with this tel, or null.
     */
    public JsonObject user(String tel) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("tel").getAsString().equals(tel))
                return user;
        }
        return null;
    }

    private void addRoutes() {
        for (Map.Entry<String, JsonElement> file : state.getAsJsonObject("files").entrySet()) {
            String name = file.getValue().getAsString();
            route(file.getKey(), req -> Reply.bytes(contentType(name), read(resource(name))));
        }

        // SplashActivity.initData: "data" is the splash image url.
        route("/index.php/ApiEcar/StartUp", req -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", state.get("splash"));
            return Reply.json(reply);
        });

        // UserModel (reqid, sign, tel, rand) and UserService.checkUser (tel, rand): rand is the
        // login cookie. "data" is the survey account of a survey user, "" for a plain user.
        route("/apiEcar/randChakan.php", req -> {
            JsonObject user = user(req.param("tel"));
            JsonObject reply = new JsonObject();
            if (user == null || !user.get("rand").getAsString().equals(req.param("rand"))) {
                reply.addProperty("code", 400);
                reply.addProperty("msg", "登录已失效，请重新登录");
                reply.addProperty("data", "");
                return Reply.json(reply);
            }
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            JsonObject survey = user.getAsJsonObject("survey");
            if (survey == null) {
                reply.addProperty("data", "");
            } else {
                JsonObject data = survey.deepCopy();
                data.add("surveyId", survey.get("id"));
                data.add("tel", user.get("tel"));
                reply.add("data", data);
            }
            return Reply.json(reply);
        });

        // UserService.getUserInfo and UserBiz.getUserInfo: data[0] is the user.
        route("/apiEcar/userinfo.php", req -> {
            JsonObject user = user(req.param("tel"));
            JsonObject reply = new JsonObject();
            JsonArray data = new JsonArray();
            if (user == null) {
                reply.addProperty("code", "400");
            } else {
                reply.addProperty("code", "200");
                JsonObject info = new JsonObject();
                for (String key : new String[]{"id", "mid", "integral", "name", "tel",
                        "carnum", "framenum", "enginenum", "imgurl"})
                    info.add(key, user.get(key));
                data.add(info);
            }
            reply.add("data", data);
            return Reply.json(reply);
        });

        // AccidentBiz.upLoadPhoto (reqid, sign, num, imgtype, images): keeps the photo of the
        // accident num; an upload with no accident number or no image is refused.
        route("/api/images.php", req -> {
            Upload image = req.files.get("images");
            String num = req.param("num");
            JsonObject reply = new JsonObject();
            if (image == null || num == null || num.isEmpty()) {
                reply.addProperty("code", "401");
                reply.addProperty("message", "上传失败");
                return Reply.json(reply);
            }
            if (!state.has("accidentPhotos"))
                state.add("accidentPhotos", new JsonArray());
            JsonObject photo = new JsonObject();
            photo.addProperty("num", num);
            photo.addProperty("imgtype", req.param("imgtype"));
            photo.addProperty("size", image.data.length);
            // A new photo of a slot replaces the old one and waits for review ("shenhe" 0); the
            // file is served under the name AccidentBiz.getAccidentPhoto puts in front of imgurl.
            JsonArray photos = state.getAsJsonArray("accidentPhotos");
            for (int i = photos.size() - 1; i >= 0; i--) {
                JsonObject old = photos.get(i).getAsJsonObject();
                if (old.get("num").getAsString().equals(num) && old.get("imgtype").equals(photo.get("imgtype")))
                    photos.remove(i);
            }
            String name = num + "_" + req.param("imgtype") + "_" + System.nanoTime() + ".jpg";
            photo.addProperty("imgurl", name);
            photo.addProperty("shenhe", "0");
            route("/APP/Home/View/Uploads/images/" + name, r -> Reply.bytes("image/jpeg", image.data));
            photos.add(photo);
            reply.addProperty("code", "200");
            return Reply.json(reply);
        });

        // The areas' routes, each in its own class.
        HomeRoutes.add(this);
        ShopRoutes.add(this);
        RescueRoutes.add(this);
        PostRoutes.add(this);
        PushRoutes.add(this);
        MemberRoutes.add(this);
        AccidentRoutes.add(this);
        UserRoutes.add(this);
    }

    /**
     * Adds the top-level keys of another seed file, /stub-server/NAME on the class path, to the state.
     */
    public void seed(String name) {
        JsonObject more = new JsonParser().parse(new InputStreamReader(
                resource(name), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : more.entrySet())
            state.add(entry.getKey(), entry.getValue());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        Reply reply;
        if (handler == null) {
            reply = Reply.status(404);
        } else {
            try {
                Request request = new Request(exchange);
                synchronized (this) {
                    reply = handler.handle(request);
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                reply = Reply.status(500);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static InputStream resource(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stub-server/" + name);
        if (in == null)
            throw new IllegalStateException("missing class path resource /stub-server/" + name);
        return in;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".jpg"))
            return "image/jpeg";
        return "application/octet-stream";
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Answers one route.
     */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /**
     * An incoming request: query, form and multipart fields in {@link #params}, multipart files
     * in {@link #files}.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = read(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null)
                type = "";
            if (type.startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(body, StandardCharsets.ISO_8859_1));
            else if (type.startsWith("multipart/form-data"))
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }

        /**
         * A query, form or multipart field, or null.
         */
        public String param(String name) {
            return params.get(name);
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty())
                return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        /**
         * Splits the body on the boundary; ISO-8859-1 keeps one char per byte, so file bytes
         * survive the round trip.
         */
        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0)
                    continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n"))
                    content = content.substring(0, content.length() - 2);
                String name = null;
                String fileName = null;
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                if (name == null)
                    continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName == null)
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                else
                    files.put(name, new Upload(new String(fileName.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8), type, bytes));
            }
        }

        private static String attribute(String header, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }
    }

    /**
     * A file sent in a multipart/form-data request.
     */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /**
     * What a handler sends back.
     */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /**
         * 200 with the JSON of a Gson tree, a map or any object Gson can write.
         */
        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain; charset=utf-8", new byte[0]);
        }
    }
}
