// Stand-in backend (see StubServer): the try-play (CPD) routes — the try-play centre's settings with
// the apps handed out before, a task by id, the CPD vendor's detail request (answered in the vendor's
// own JSON, not the envelope), its report links, and the APK files of the apps it hands out.
package com.seltalia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CpdRoutes {
    /** The apps the vendor hands out: each device gets each one once, one per detail request. */
    static final String[][] APPS = {
            {"com.example.trial.reader", "阅读试玩"},
            {"com.example.trial.weather", "天气试玩"},
            {"com.example.trial.puzzle", "拼图试玩"},
    };
    static final int SH_COIN = 300;
    static final int SYD_COIN = 200;

    static void register(StubServer server) {
        server.register("cpd/info", call -> {
            StubState.User user = call.requireUser();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("showMax", 3);
            info.put("needSeconds", 30);
            info.put("shCoin", SH_COIN);
            info.put("surSh", 1);
            info.put("sydCoin", SYD_COIN);
            info.put("surSyd", APPS.length - user.cpdApps.size());
            List<Map<String, Object>> history = new ArrayList<>();
            for (String pkg : user.cpdApps) {
                Map<String, Object> task = task(server, app(pkg), SYD_COIN);
                task.put("state", 1);
                history.add(task);
            }
            info.put("history", history);
            return info;
        });
        server.register("cpd/task", call -> {
            call.requireUser();
            int id = call.integer("taskId", 0);
            if (id < 1 || id > APPS.length) {
                throw new StubServer.Answer(404, "任务不存在", null);
            }
            Map<String, Object> task = task(server, APPS[id - 1], SYD_COIN);
            task.put("id", String.valueOf(id));
            task.put("taskType", String.valueOf((id - 1) % 3 + 1));
            return task;
        });
        server.register("api/cpd/1/detail/default/", call -> {
            JsonObject answer = new JsonObject();
            JsonElement equipment = call.body.get("equipment");
            String androidId = equipment == null || !equipment.isJsonObject() || !equipment.getAsJsonObject().has("android_id")
                    ? null : equipment.getAsJsonObject().get("android_id").getAsString();
            StubState.User user = null;
            for (StubState.User u : call.state.users()) {
                if (androidId != null && u.terminal != null && androidId.equals(u.terminal.get("androidid"))) {
                    user = u;
                }
            }
            String[] next = null;
            if (user != null) {
                for (String[] app : APPS) {
                    if (next == null && !user.cpdApps.contains(app[0])) {
                        next = app;
                    }
                }
            }
            if (call.query.get("token") == null || user == null) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "设备未登记");
            } else if (next == null) {
                answer.addProperty("code", 2);
                answer.addProperty("msg", "暂无广告");
            } else {
                user.cpdApps.add(next[0]);
                answer.addProperty("code", 0);
                answer.add("data", new Gson().toJsonTree(task(server, next, 0)));
            }
            return new StubServer.Page(answer.toString());
        });
        server.register("cpd/track", call -> {
            if (app(call.query.get("pkg")) == null) {
                throw new StubServer.Answer(404, "未知的应用", null);
            }
            return null;
        });
        server.register("cpd/apk", call -> {
            String[] app = app(call.query.get("pkg"));
            if (app == null) {
                throw new StubServer.Answer(404, "未知的应用", null);
            }
            return new StubServer.Page("APK of " + app[0] + " (" + app[1] + ")");
        });
    }

    private static String[] app(String pkg) {
        for (String[] app : APPS) {
            if (app[0].equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    /** TzTaskBean of an app: its download link and its impression report link. */
    private static Map<String, Object> task(StubServer server, String[] app, int coin) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("title", app[1]);
        task.put("icon", "");
        task.put("pkgName", app[0]);
        task.put("downloadUrl", server.baseUrl() + "cpd/apk?pkg=" + app[0]);
        task.put("coin", coin);
        task.put("state", 0);
        Map<String, List<String>> tracker = new LinkedHashMap<>();
        tracker.put("SYD_CMT_IMP_SHOW", List.of(server.baseUrl() + "cpd/track?event=SYD_CMT_IMP_SHOW&pkg=" + app[0]));
        task.put("trackerBean", tracker);
        return task;
    }
}
