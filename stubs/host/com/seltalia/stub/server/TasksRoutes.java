// Stand-in backend (see StubServer): the tasks tab's routes — the task list with the user's
// progress (counted from the coins credited under each carrier), the download tasks (each app in
// turn: downloading, installed and trying, done, then its reward claimed), the hot task (claimed
// once its progress is full, changed on request; none when all are claimed), the carrier values
// the app saves, the installed apps it reports, and the download tasks' APK files.
package com.seltalia.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TasksRoutes {
    /** Hot tasks: taskCarrierType, title, bottomText, max, coin. The first is each user's first one and cannot be changed. */
    static final Object[][] HOT = {
            {"BLESSINGBAG_DOUBLE", "领取首页福袋", "去首页领取1次福袋奖励", 1, 200},
            {"CHALLENGE_VEDIO", "观看激励视频", "完整观看3个激励视频", 3, 300},
            {"CHALLENGE_SHAREFRIEND_DOUBLE", "邀请好友", "邀请1位好友一起赚钱", 1, 1000},
            {"CHALLENGE_TURN", "幸运转盘", "参与5次幸运转盘", 5, 300},
            {"CPD_SH", "试玩赚金币", "下载并试玩1款应用", 1, CpdRoutes.SH_COIN},
    };
    static final String HOT_CARRIER = "HOT_TASK";
    static final int CHANGE_SECONDS = 30;
    /** Download tasks: package, name, key, try-play seconds (0: installing is enough), coin. */
    static final Object[][] DOWNLOADS = {
            {"com.example.promo.notes", "便签助手", "DL_NOTES", 30, 600},
            {"com.example.promo.steps", "计步宝", "DL_STEPS", 0, 400},
    };
    static final String DOWNLOAD_CARRIER = "FIRSTDOWNLOADS";

    static void register(StubServer server) {
        server.register("tasks/myInfo", call -> {
            StubState.User user = call.requireUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            Object[] app = currentDownload(user);
            if (app != null) {
                rows.add(row(downloadRow(server, user, app), 0, 0, 0, 0));
            }
            boolean high = count(user, "TEMP_HIGH_ACTIVITY") + count(user, "HIGH_ACTIVITY") > 0;
            rows.add(row(base("APP_HiGH_ACTIVITY", "高额奖励", "完成即得额外金币", high ? "已完成" : "去领取", "+500金币", null), high ? 2 : 0, 500, 0, 0));
            int videos = Math.min(count(user, "HOMEVEDIO_DOUBLE"), 10);
            rows.add(row(base("TO_HOME", "看视频赚金币", "首页视频看满时长领金币", "去观看", "+100金币", "已完成" + videos + "/10"), 0, 100, 10, videos));
            int bags = Math.min(count(user, "BLESSINGBAG_DOUBLE"), 5);
            rows.add(row(base("TO_BLESSINGBAG", "领取福袋", "首页福袋倒计时结束即可领取", "去领取", "+200金币", "已领取" + bags + "/5"), 0, 200, 5, bags));
            int tried = Math.min(user.cpdApps.size(), CpdRoutes.APPS.length);
            rows.add(row(base("TO_CPD", "试玩应用", "下载应用试玩" + WelfareRoutes.TRIAL_SECONDS + "秒", "去试玩", "+" + CpdRoutes.SYD_COIN + "金币", "已试玩" + tried + "/" + CpdRoutes.APPS.length), 0, CpdRoutes.SYD_COIN, CpdRoutes.APPS.length, tried));
            rows.add(row(base("TO_TURN", "幸运转盘", "转盘抽金币", "去抽奖", "最高1000金币", null), 0, 0, 0, 0));
            rows.add(row(base("TO_MOKU", "高额悬赏", "完成悬赏任务领金币", "去赚钱", "最高5000金币", null), 0, 0, 0, 0));
            rows.add(row(base("TO_DOUDOU", "豆豆游戏", "玩游戏赚金币", "去玩", "最高3000金币", null), 0, 0, 0, 0));
            Map<String, Object> userMsg = new LinkedHashMap<>();
            userMsg.put("coin", user.coin);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userMsg", userMsg);
            data.put("autoList", rows);
            return data;
        });
        server.register("tasks/hotMsg", call -> {
            StubState.User user = call.requireUser();
            if (user.hotTaskSince == 0) {
                user.hotTaskSince = System.currentTimeMillis();
            }
            if (!user.hotTasksDone.contains(user.hotTaskIndex) && claimedSince(user, HOT_CARRIER, user.hotTaskSince)) {
                user.hotTasksDone.add(user.hotTaskIndex);
                nextHotTask(user);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hotTask", user.hotTasksDone.contains(user.hotTaskIndex) ? null : hotTask(user));
            return data;
        });
        server.register("tasks/refreshWelfare", call -> {
            StubState.User user = call.requireUser();
            nextHotTask(user);
            return null;
        });
        server.register("tasks/saveCarrierValue", call -> {
            StubState.User user = call.requireUser();
            String carrier = call.str("carrierType");
            String key = call.str("key");
            if (DOWNLOAD_CARRIER.equals(carrier) && download(key) == null) {
                throw new StubServer.Answer(404, "任务不存在", null);
            }
            user.carrierValues.put(key == null ? carrier : key, call.str("value"));
            return null;
        });
        server.register("tasks/reportKeys", call -> {
            StubState.User user = call.requireUser();
            for (Object key : new com.google.gson.Gson().fromJson(call.str("keys"), List.class)) {
                Object[] app = download(String.valueOf(key));
                String value = app == null ? null : user.carrierValues.get(app[2]);
                if (app != null && (value == null || "6".equals(value))) {
                    user.carrierValues.put((String) app[2], (int) app[3] > 0 ? "3" : "1");
                }
            }
            return null;
        });
        server.register("tasks/apk", call -> {
            Object[] app = null;
            for (Object[] a : DOWNLOADS) {
                if (a[0].equals(call.query.get("pkg"))) {
                    app = a;
                }
            }
            if (app == null) {
                throw new StubServer.Answer(404, "未知的应用", null);
            }
            return new StubServer.Page("APK of " + app[0] + " (" + app[1] + ")");
        });
    }

    /** The first download app whose reward is not claimed yet (each claim takes the next). */
    private static Object[] currentDownload(StubState.User user) {
        int claimed = count(user, DOWNLOAD_CARRIER);
        return claimed < DOWNLOADS.length ? DOWNLOADS[claimed] : null;
    }

    private static Object[] download(String key) {
        for (Object[] app : DOWNLOADS) {
            if (app[2].equals(key)) {
                return app;
            }
        }
        return null;
    }

    /** A download row: its base texts and its one app with the user's status. */
    private static Map<String, Object> downloadRow(StubServer server, StubState.User user, Object[] app) {
        String value = user.carrierValues.get(app[2]);
        int status = "1".equals(value) ? 1 : "3".equals(value) ? 3 : 0;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("carrierType", DOWNLOAD_CARRIER);
        bean.put("key", app[2]);
        bean.put("pkg", app[0]);
        bean.put("downloadUrl", server.baseUrl() + "tasks/apk?pkg=" + app[0]);
        bean.put("title", "下载" + app[1]);
        int seconds = (int) app[3];
        bean.put("context", seconds > 0 ? "安装后试玩" + seconds + "秒" : "安装即可领取");
        bean.put("buttonText", status == 1 ? "领取奖励" : status == 3 ? "去试玩" : "去下载");
        bean.put("coinText", "+" + app[4] + "金币");
        bean.put("status", status);
        bean.put("coin", app[4]);
        bean.put("seconds", seconds);
        Map<String, Object> base = base("TO_DOWNLOADS", "下载应用", "", "去下载", null, null);
        base.put("list", List.of(bean));
        return base;
    }

    private static Map<String, Object> base(String taskId, String title, String context, String buttonText, String coinText, String runingText) {
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("taskId", taskId);
        base.put("title", title);
        base.put("context", context);
        base.put("buttonText", buttonText);
        base.put("coinText", coinText);
        base.put("runingText", runingText);
        return base;
    }

    /** An autoList row; a download base carries its app list, which goes into otherConfig. */
    private static Map<String, Object> row(Map<String, Object> base, int status, int coin, int max, int complete) {
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("status", status);
        other.put("coin", coin);
        other.put("max", max);
        other.put("complete", complete);
        other.put("list", base.remove("list"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("baseConfig", base);
        row.put("otherConfig", other);
        return row;
    }

    /** The next hot task after the current one not claimed yet, the first one aside; it is handed out now. */
    private static void nextHotTask(StubState.User user) {
        for (int step = 1; step < HOT.length; step++) {
            int i = (user.hotTaskIndex - 1 + step + HOT.length - 1) % (HOT.length - 1) + 1;
            if (!user.hotTasksDone.contains(i)) {
                user.hotTaskIndex = i;
                break;
            }
        }
        user.hotTaskSince = System.currentTimeMillis();
    }

    private static Map<String, Object> hotTask(StubState.User user) {
        Object[] hot = HOT[user.hotTaskIndex];
        int max = (int) hot[3];
        int complete = 0;
        synchronized (user) {
            for (StubState.CoinRecord r : user.coinRecords) {
                if (hot[0].equals(r.carrierType) && r.time > user.hotTaskSince) {
                    complete++;
                }
            }
        }
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("title", hot[1]);
        task.put("bottomText", hot[2]);
        task.put("taskCarrierType", hot[0]);
        task.put("carrierType", HOT_CARRIER);
        task.put("hotEnum", user.hotTaskIndex == 0 ? "first" : "normal");
        task.put("coin", hot[4]);
        task.put("max", max);
        task.put("complete", Math.min(complete, max));
        long waited = (System.currentTimeMillis() - user.hotTaskSince) / 1000;
        task.put("loadingSeconds", Math.max(0, CHANGE_SECONDS - waited));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("coin", hot[4]);
        params.put("cash", (int) hot[4] / (double) MoneyRoutes.COINS_PER_YUAN);
        params.put("needSeconds", WelfareRoutes.TRIAL_SECONDS);
        task.put("otherParams", params);
        return task;
    }

    private static int count(StubState.User user, String carrierType) {
        synchronized (user) {
            return (int) user.coinRecords.stream().filter(r -> carrierType.equals(r.carrierType)).count();
        }
    }

    private static boolean claimedSince(StubState.User user, String carrierType, long since) {
        synchronized (user) {
            return user.coinRecords.stream().anyMatch(r -> carrierType.equals(r.carrierType) && r.time > since);
        }
    }
}
