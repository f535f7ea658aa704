// Stand-in backend (see StubServer): the my tab's routes — its try-play settings (the tasks left of
// each kind), its promotion grid (the stand-in's own entries, the game page only when asked for),
// the device info it uploads, and the game page.
package com.seltalia.stub.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MyRoutes {
    static void register(StubServer server) {
        server.register("my/cpd", call -> {
            StubState.User user = call.requireUser();
            int surSh = 1;
            int surSyd = CpdRoutes.APPS.length - user.cpdApps.size();
            Map<String, Object> cpd = new LinkedHashMap<>();
            cpd.put("show", surSh + surSyd > 0);
            cpd.put("showMax", 3);
            cpd.put("sur_sh", surSh);
            cpd.put("sur_syd", surSyd);
            cpd.put("params_sh", params(CpdRoutes.SH_COIN));
            cpd.put("params_syd", params(CpdRoutes.SYD_COIN));
            return cpd;
        });
        server.register("my/banner", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(entry("喝水赚钱", "water", null));
            list.add(entry("走路赚钱", "walk", null));
            list.add(entry("吃饭补贴", "eat", null));
            list.add(entry("刮刮卡", "card", null));
            list.add(entry("答题赚钱", "TO_QUESTION", null));
            list.add(entry("猜谜语", "TO_GUESSRIDDLES", null));
            list.add(entry("瓜分现金", "TO_RUISHI", null));
            list.add(entry("分享赚钱", "TO_SHARE_NEWS", null));
            if (call.body.has("isShowYwhzGame") && call.body.get("isShowYwhzGame").getAsBoolean()) {
                list.add(entry("小游戏", "H5", server.baseUrl() + "h5/game.html"));
            }
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("list", list);
            return banner;
        });
        server.register("my/uploadDeviceInfo", call -> {
            call.requireUser().deviceInfo = new Gson().fromJson(call.body, Map.class);
            return null;
        });
        server.register("h5/game.html", call -> new StubServer.Page(
                "<html><head><meta charset=\"utf-8\"><title>小游戏</title></head><body><h1>小游戏</h1></body></html>"));
    }

    private static Map<String, Object> params(int coin) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("needSeconds", 30);
        params.put("coin", coin);
        return params;
    }

    private static Map<String, Object> entry(String title, String toUrl, String url) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("title", title);
        entry.put("img", "");
        entry.put("toUrl", toUrl);
        entry.put("url", url);
        return entry;
    }
}
