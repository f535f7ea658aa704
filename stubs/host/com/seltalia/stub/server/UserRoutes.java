// Stand-in backend (see StubServer): the start-up routes — the device login, its terminal info,
// the install report and the push registration.
package com.seltalia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class UserRoutes {
    static void register(StubServer server) {
        server.register("user/login", call -> {
            String device = call.str("device");
            if (device == null || device.isEmpty()) {
                throw new StubServer.Answer(400, "缺少设备号", null);
            }
            StubState.User user = call.state.userOfDevice(device);
            Map<String, Object> answer = loginAnswer(user);
            user.firstSignIn = false;
            return answer;
        });
        server.register("user/saveTerminalInfo", call -> {
            StubState.User user = call.requireUser();
            user.terminal = new Gson().fromJson(call.body, Map.class);
            return null;
        });
        server.register("user/installApp", call -> {
            call.requireUser().installReported = true;
            return null;
        });
        server.register("user/uploadDevice", call -> {
            String upload = call.str("uploadData");
            JsonObject device = new Gson().fromJson(upload, JsonObject.class);
            StubState.User user = null;
            for (StubState.User u : call.state.users()) {
                if (device.has("uid") && String.valueOf(u.pkId).equals(device.get("uid").getAsString())) {
                    user = u;
                }
            }
            if (user == null) {
                throw new StubServer.Answer(404, "用户不存在", null);
            }
            user.pushRegistration = device.has("jgid") ? device.get("jgid").getAsString() : null;
            return new JsonObject();
        });
    }

    /** UserBean: the session token and the account. */
    static Map<String, Object> loginAnswer(StubState.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", user.token);
        data.put("consumer", user.consumer());
        return data;
    }
}
