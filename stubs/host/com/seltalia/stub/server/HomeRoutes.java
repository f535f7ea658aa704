// Stand-in backend (see StubServer): the home tab — the user's task message (the settings for the
// video tab and the ads, the reward videos left today, the newcomer bonus, the blessing red box)
// and the video tab's watch-time reward.
package com.seltalia.stub.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

class HomeRoutes {
    /** Reward videos a day; each reward the award screen credits (award/receive) follows one. */
    static final int VIDEO_QUOTA = 20;
    /** The watch time that earns the video tab's reward, its coins, and how many a day. */
    static final int VIDEO_SECONDS = 15;
    static final int VIDEO_COIN = 200;
    static final int VIDEO_REWARDS = 10;
    /** Blessing red boxes a day, the wait before each opens, and its coins. */
    static final int BLESSING_BOXES = 5;
    static final int BLESSING_WAIT_SECONDS = 30;
    static final int BLESSING_COIN = 300;
    /** Offered to a guest (no mobile, no WeChat) for logging in. */
    static final int NEWCOMER_COIN = 3000;

    static void register(StubServer server) {
        server.register("user/getUserTaskMsg", call -> {
            StubState.User user = call.requireUser();
            boolean guest = empty(user.mobile) && empty(user.openid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("showClick", true);
            data.put("vedioRules", map("GROMORE_VEDIO", map("surplus", videosLeft(user))));
            data.put("userMsg", map("firstGiveCoin", guest ? NEWCOMER_COIN : 0));
            data.put("shareNews", map("readCoin", 100));
            Map<String, Object> rates = map("csj", 30);
            rates.put("ylh", 30);
            rates.put("ks", 20);
            rates.put("gromore", 20);
            data.put("highRatePlan", rates);
            data.put("ip", "127.0.0.1");
            Map<String, Object> risk = map("userRiskAppName", "");
            risk.put("userRiskAppPkg", "");
            data.put("userRiskApps", risk);
            data.put("channel", "official");
            data.put("adcode", map("key", "AC" + user.pkId));
            data.put("vedioRateInVedioAndFull", 80);
            data.put("cashOutInsertScreenRate", 50);
            data.put("gromoreAppid", "stub-gromore-app");
            Map<String, Object> main = map("groVideo", "main-video");
            main.put("groExpress", "main-express");
            Map<String, Object> codes = map("gromoreAdcodes_main", main);
            codes.put("gromoreAdcodes_ordinary", map("groNewInterstitial", "common-full"));
            data.put("gromoreAdcodes", codes);
            data.put("sceneFlag", false);
            data.put("allSceneFlag", false);
            data.put("showClickSeconds", 30);
            data.put("showHigh", false);
            data.put("needReportClickAdEvent", true);
            data.put("fullToastFlag", user.fullToastFlag);
            data.put("fullToastFlagCity", false);
            data.put("blessingBigMsgBean", blessing(user));
            return data;
        });
        server.register("home/mainVideoMsg", call -> {
            StubState.User user = call.requireUser();
            Map<String, Object> data = map("createRewardNeedTime", VIDEO_SECONDS);
            data.put("rewardDoubleCoin", VIDEO_COIN);
            data.put("isToCreateReward", today(user, "HOMEVEDIO_DOUBLE") < VIDEO_REWARDS);
            return data;
        });
    }

    /** The quota less today's rewards credited by the award screen (AdRoutes' "奖励金币"). */
    static int videosLeft(StubState.User user) {
        int used = 0;
        for (StubState.CoinRecord r : user.coinRecords) {
            if (isToday(r.time) && "奖励金币".equals(r.title)) used++;
        }
        return Math.max(0, VIDEO_QUOTA - used);
    }

    private static int today(StubState.User user, String carrierType) {
        int n = 0;
        for (StubState.CoinRecord r : user.coinRecords) {
            if (isToday(r.time) && carrierType.equals(r.carrierType)) n++;
        }
        return n;
    }

    /** Boxes left today; the next opens BLESSING_WAIT_SECONDS after the last opened (or first offered). */
    private static Map<String, Object> blessing(StubState.User user) {
        long now = System.currentTimeMillis();
        if (user.blessingOfferedAt == 0) user.blessingOfferedAt = now;
        long from = user.blessingOfferedAt;
        for (StubState.CoinRecord r : user.coinRecords) {
            if ("BLESSINGBAG_DOUBLE".equals(r.carrierType)) from = Math.max(from, r.time);
        }
        Map<String, Object> box = map("surplusCount", Math.max(0, BLESSING_BOXES - today(user, "BLESSINGBAG_DOUBLE")));
        box.put("doubleCoin", BLESSING_COIN);
        box.put("surplusSeconds", Math.max(0, (from + BLESSING_WAIT_SECONDS * 1000L - now + 999) / 1000));
        return box;
    }

    private static boolean isToday(long time) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochMilli(time).atZone(zone).toLocalDate().equals(LocalDate.now(zone));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
