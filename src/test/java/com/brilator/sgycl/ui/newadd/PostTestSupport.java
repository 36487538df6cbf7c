/*
 * Logs in seed user 1 by setting both the application's user and the stored "uid". Also finds a
 * post in the stub server's state by its string id.
 */
package com.brilator.sgycl.ui.newadd;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The posts tests' logged-in user (seed user 1) and look-ups in the server's posts. */
final class PostTestSupport {

    static void logIn() {
        User user = new User();
        user.setTel("13800000001");
        user.setName("张三");
        user.setCookie("c0ffee01");
        user.setLogin(true);
        MApplication.instance.setUser(user);
        MApplication.SP.put("uid", "1");
    }

    static JsonObject post(StubServer server, String id) {
        for (JsonElement e : server.state().getAsJsonArray("posts"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        // A missing id gives null, so callers that chain get on the result fail with a
        // NullPointerException.
        return null;
    }
}
