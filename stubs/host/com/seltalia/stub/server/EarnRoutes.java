// Stand-in backend (see StubServer): the earn pages — drinking water (a cup every half hour, eight a
// day), walking (the day's steps go by the clock; each 2000 steps pay once, plus three bubbles), the
// meal subsidy (three meal windows), the scratch-card pages, the friends' contribution and its
// claim, and the dividend hall. "Today" and the hour come from clock, which a test may fix.
package com.seltalia.stub.server;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EarnRoutes {
    public static Clock clock = Clock.systemDefaultZone();

    static final int MAX_CUPS = 8;
    static final long CUP_INTERVAL_MS = 30 * 60 * 1000L;
    static final int MAX_WALK = 10000;
    static final int WALK_STAGE = 2000;
    static final int BUBBLES = 3;
    static final int BUBBLE_COIN = 50;
    static final int MEAL_COIN = 300;
    static final int MEAL_VIDEOS = 3;
    static final int MEAL_VIDEO_COIN = 100;
    static final int CONTRIBUTION_CAP = 8000;
    /** The meal windows: name, first hour, hour after the last. */
    static final Object[][] MEALS = {{"早餐", 6, 9}, {"午餐", 11, 14}, {"晚餐", 17, 20}};

    static void register(StubServer server) {
        server.register("earn/waterInfo", call -> {
            StubState.User user = call.requireUser();
            newDay(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("canGetCoinMax", MAX_CUPS);
            data.put("complete", user.waterCups);
            data.put("isStatus", user.waterCups < MAX_CUPS);
            data.put("nextClickTime", user.waterCups < MAX_CUPS ? nextCup(user) : 0L);
            return data;
        });
        server.register("earn/drinkWater", call -> {
            StubState.User user = call.requireUser();
            newDay(user);
            if (user.waterCups >= MAX_CUPS) {
                throw new StubServer.Answer(400, "今日喝水任务已完成", null);
            }
            if (nextCup(user) > 0) {
                throw new StubServer.Answer(400, "还没到喝水时间，请稍后再来", null);
            }
            int coin = 50 + 10 * user.waterCups;
            user.waterCups++;
            user.lastDrinkAt = clock.millis();
            return award(coin, user);
        });
        server.register("earn/walkInfo", call -> {
            StubState.User user = call.requireUser();
            newDay(user);
            int steps = steps();
            boolean claimable = steps / WALK_STAGE > user.walkClaims;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bubbleCoin", BUBBLE_COIN);
            data.put("bubbleCount", Math.max(0, BUBBLES - recordsSince(user, "WALK_BUBBLE", startOfToday())));
            data.put("maxWalk", MAX_WALK);
            data.put("walk", steps);
            data.put("isWalk", claimable);
            data.put("walkText", claimable ? "领取" + walkCoin(user) + "金币"
                    : user.walkClaims >= MAX_WALK / WALK_STAGE ? "今日已完成" : "再走" + ((user.walkClaims + 1) * WALK_STAGE - steps) + "步可领取");
            return data;
        });
        server.register("earn/walkReceive", call -> {
            StubState.User user = call.requireUser();
            newDay(user);
            if (steps() / WALK_STAGE <= user.walkClaims) {
                throw new StubServer.Answer(400, "步数还不够哦", null);
            }
            int coin = walkCoin(user);
            user.walkClaims++;
            return award(coin, user);
        });
        server.register("earn/mealInfo", call -> {
            StubState.User user = call.requireUser();
            Object[] meal = mealNow();
            boolean claimed = meal != null && recordsSince(user, "EATMEAL", startOfToday() + (int) meal[1] * 3600_000L) > 0;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("vedioCoin", MEAL_VIDEO_COIN);
            data.put("buttonCoin", MEAL_COIN);
            data.put("isCanClickVedio", meal != null);
            data.put("vedioCount", Math.max(0, MEAL_VIDEOS - recordsSince(user, "EATMEAL_SUBSIDY", startOfToday())));
            data.put("isCanClickButton", meal != null && !claimed);
            data.put("buttonMsg", meal == null ? "还没到饭点" : claimed ? meal[0] + "补贴已领取" : "领取" + meal[0] + "补贴");
            return data;
        });
        server.register("hang/gcard.html", EarnRoutes::card);
        server.register("hang/tcard.html", EarnRoutes::card);
        server.register("earn/contribution", call -> {
            StubState.User user = call.requireUser();
            List<Map<String, Object>> friends = new ArrayList<>();
            for (StubState.User friend : invitees(call, user)) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("nickName", friend.nickName);
                f.put("coin", friend.sumCoin);
                friends.add(f);
            }
            friends.sort((a, b) -> (int) b.get("coin") - (int) a.get("coin"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", claimable(call, user));
            data.put("status", today().equals(user.contributionClaimDay) ? 0 : 1);
            data.put("contributionLists", friends);
            return data;
        });
        server.register("earn/inviteInfo", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("complete", validInvitees(call, call.requireUser()));
            return data;
        });
        server.register("earn/receiveContribution", call -> {
            StubState.User user = call.requireUser();
            if (today().equals(user.contributionClaimDay)) {
                throw new StubServer.Answer(400, "今日您已领取奖励", null);
            }
            int coin = claimable(call, user);
            if (coin <= 0) {
                throw new StubServer.Answer(400, "您还没有金币可领取", null);
            }
            for (StubState.User friend : invitees(call, user)) {
                user.contributionPaid.put(friend.pkId, friend.sumCoin);
            }
            user.contributionClaimDay = today();
            user.changeCoins(coin, "INVITE_CONTRIBUTION", "好友贡献");
            return award(coin, user);
        });
        server.register("earn/hallMsg", call -> {
            int friends = validInvitees(call, call.requireUser());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("friends", friends);
            data.put("rules", "1.每日奖池100万金币，由所有用户按有效好友数瓜分；\n2.您当前有效好友" + friends
                    + "人，好友越多分得越多；\n3.分红于次日发放到金币账户。");
            return data;
        });
    }

    /** The meal whose window the clock is in, or null. */
    private static Object[] mealNow() {
        int hour = LocalDateTime.now(clock).getHour();
        for (Object[] meal : MEALS) {
            if (hour >= (int) meal[1] && hour < (int) meal[2]) {
                return meal;
            }
        }
        return null;
    }

    private static String today() {
        return LocalDate.now(clock).toString();
    }

    /** A new day starts the water and walk tasks afresh. */
    private static void newDay(StubState.User user) {
        if (!today().equals(user.earnDay)) {
            user.earnDay = today();
            user.waterCups = 0;
            user.lastDrinkAt = 0;
            user.walkClaims = 0;
        }
    }

    /** Ms until the next cup may be drunk; 0 when it may now. */
    private static long nextCup(StubState.User user) {
        return user.lastDrinkAt == 0 ? 0 : Math.max(0, user.lastDrinkAt + CUP_INTERVAL_MS - clock.millis());
    }

    /** The day's steps: ten a minute since midnight, up to the day's goal. */
    private static int steps() {
        LocalDateTime now = LocalDateTime.now(clock);
        return Math.min(MAX_WALK, (now.getHour() * 60 + now.getMinute()) * 10);
    }

    private static int walkCoin(StubState.User user) {
        return 100 + 20 * user.walkClaims;
    }

    private static long startOfToday() {
        return LocalDate.now(clock).atStartOfDay(clock.getZone()).toInstant().toEpochMilli();
    }

    /** The user's coin records of the carrier from start (ms) on. */
    private static int recordsSince(StubState.User user, String carrierType, long start) {
        return (int) user.coinRecords.stream().filter(r -> carrierType.equals(r.carrierType) && r.time >= start).count();
    }

    /** A scratch card's page for the user of the token in its address; the page reports the card through the bridge. */
    private static Object card(StubServer.Call call) {
        StubState.User user = call.state.usersByToken.get(call.query.get("token"));
        if (user == null) {
            return new StubServer.Page("<html><body>请先登录</body></html>");
        }
        user.cardsDealt++;
        String result = "{\"coin\":" + 50 * (1 + user.cardsDealt % 4) + ",\"key\":\"card" + user.pkId + "-" + user.cardsDealt + "\"}";
        return new StubServer.Page("<html><head><meta charset=\"utf-8\"></head><body>"
                + "<div id=\"card\" style=\"margin:40px;padding:60px;background:#bbb;text-align:center\">刮开领取金币</div>"
                + "<script>var result = " + result + ";"
                + "document.getElementById('card').onclick=function(){this.innerText=result.coin+'金币';"
                + "WebViewJavascriptBridge.callHandler('getEraseResult',JSON.stringify(result));};"
                + "document.addEventListener('WebViewJavascriptBridgeReady',function(){"
                + "WebViewJavascriptBridge.registerHandler('eraseRefresh',function(){location.reload();});"
                + "WebViewJavascriptBridge.registerHandler('eraseCancel',function(){});});"
                + "</script></body></html>");
    }

    private static List<StubState.User> invitees(StubServer.Call call, StubState.User user) {
        List<StubState.User> friends = new ArrayList<>();
        for (StubState.User u : call.state.users()) {
            if (u.inviterId == user.pkId) {
                friends.add(u);
            }
        }
        return friends;
    }

    /** Invited friends who have earned coins. */
    private static int validInvitees(StubServer.Call call, StubState.User user) {
        return (int) invitees(call, user).stream().filter(f -> f.sumCoin > 0).count();
    }

    /** What the friends earned since the last claim, up to the cap. */
    private static int claimable(StubServer.Call call, StubState.User user) {
        int coin = 0;
        for (StubState.User friend : invitees(call, user)) {
            coin += friend.sumCoin - user.contributionPaid.getOrDefault(friend.pkId, 0);
        }
        return Math.min(CONTRIBUTION_CAP, coin);
    }

    /** AwardBean: the coins to earn and the balance now. */
    private static Map<String, Object> award(int coin, StubState.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        data.put("balance", user.coin);
        return data;
    }
}
