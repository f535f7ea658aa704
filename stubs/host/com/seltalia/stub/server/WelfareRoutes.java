// Stand-in backend (see StubServer): the welfare tab's routes — its task list (the try-play rows
// with what is left of them, the new-consumer task until its reward is claimed, and a withdrawal
// row that opens once the coins cover it), the week's sign-in (asking for it signs the user in for
// the day; the week counts the days signed in a row) and the lucky bag (up to three a day, the next
// filled once the last was paid out, each opening ten seconds after it was filled). "Today" comes
// from EarnRoutes.clock.
package com.seltalia.stub.server;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class WelfareRoutes {
    /** The red packet of each day of a sign-in week, in yuan. */
    static final double[] SIGN_CASH = {0.3, 0.5, 0.5, 0.8, 1.0, 1.5, 2.0};
    /** The unit id under which money/withdraw pays out the day's red packet. */
    static final String SIGN_UNIT = "sign_today";
    /** cpd/task's id of the new-consumer ("zs") task; the row hands it on as its taskRewardCoin, which the router passes to MainActivity.openNewConsumer. */
    static final int NEWCONSUMER_TASK = 3;
    static final String CASHOUT_UNIT = "cash_1";
    static final int CASHOUT_COIN = MoneyRoutes.COINS_PER_YUAN;
    static final int TRIAL_SECONDS = 30;
    static final int PIGGY_BAGS = 3;
    static final String[] PIGGY_TYPES = {"vedio", "full", "flow"};
    static final int PIGGY_WAIT_SECONDS = 10;
    static final int PIGGY_TAPS = 3;

    static void register(StubServer server) {
        server.register("welfare/autoList", call -> {
            StubState.User user = call.requireUser();
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> sh = row("CPD_SH", "赏金试玩", "下载应用并试玩" + TRIAL_SECONDS + "秒", CpdRoutes.SH_COIN, -1, -1);
            sh.put("isShowHand", true);
            rows.add(sh);
            int sydDone = user.cpdApps.size();
            Map<String, Object> syd = row("CPD_SYD", "赏阅读试玩", "打开应用阅读" + TRIAL_SECONDS + "秒", CpdRoutes.SYD_COIN, CpdRoutes.APPS.length, sydDone);
            if (sydDone >= CpdRoutes.APPS.length) {
                tips(syd, "今日试玩任务已做完，明天再来吧");
            }
            rows.add(syd);
            boolean zsClaimed = user.coinRecords.stream().anyMatch(r -> "NEWCONSUMER_ZS".equals(r.carrierType));
            if (!zsClaimed) {
                Map<String, Object> zs = row("NEWCONSUMER_ZS", "新人专享试玩", "新人限领一次", CpdRoutes.SYD_COIN, -1, -1);
                zs.put("taskRewardCoin", NEWCONSUMER_TASK);
                rows.add(zs);
            }
            Map<String, Object> cashout = row(null, "提现1元", "金币满" + CASHOUT_COIN + "即可提现", 0, CASHOUT_COIN, Math.min(user.coin, CASHOUT_COIN));
            cashout.put("cash", yuan(1.0));
            cashout.put("unitId", CASHOUT_UNIT);
            if (user.coin >= CASHOUT_COIN) {
                cashout.put("toType", "doCashout");
                cashout.put("buttonText", "去提现");
            } else {
                tips(cashout, "金币不足，还差" + (CASHOUT_COIN - user.coin) + "金币");
            }
            rows.add(cashout);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("autoList", rows);
            data.put("surplus", rows.stream().filter(r -> "doTask".equals(r.get("toType"))).count());
            data.put("isShowCPDTip", sydDone < CpdRoutes.APPS.length);
            data.put("cpdParams", new LinkedHashMap<>());
            return data;
        });
        server.register("welfare/signInfo", call -> {
            StubState.User user = call.requireUser();
            LocalDate today = LocalDate.now(EarnRoutes.clock);
            if (!user.signInDays.contains(today.toString())) {
                user.signInDays.add(today.toString());
            }
            int day = signDay(user, today);
            List<Map<String, Object>> list = new ArrayList<>();
            double top = 0;
            for (int i = 1; i <= SIGN_CASH.length; i++) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("cash", yuan(SIGN_CASH[i - 1]));
                d.put("status", i > day ? 0 : withdrewOn(user, today.minusDays(day - i)) ? 2 : 1);
                list.add(d);
                top += SIGN_CASH[i - 1];
            }
            int threshold = threshold(day);
            int earned = earnedOn(user, today);
            int status = signStatus(user, today, day);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("buttonText", status == 2 ? "今日已提现" : status == 1 ? "立即提现" + yuan(SIGN_CASH[day - 1]) + "元" : "再赚" + (threshold - earned) + "金币可提现");
            data.put("topCash", yuan(top));
            data.put("list", list);
            data.put("todayDay", day);
            data.put("buttonStatus", status);
            data.put("unitId", SIGN_UNIT);
            return data;
        });
        server.register("welfare/piggyBank", call -> {
            StubState.User user = call.requireUser();
            String today = LocalDate.now(EarnRoutes.clock).toString();
            if (!today.equals(user.piggyDay)) {
                user.piggyDay = today;
                user.piggyBags = 0;
            }
            if (user.piggyBankCoin <= 0 && user.piggyBags < PIGGY_BAGS) {
                user.piggyBags++;
                user.piggyBankCoin = 100 * user.piggyBags;
                user.piggyFilledAt = EarnRoutes.clock.millis();
            }
            long waited = (EarnRoutes.clock.millis() - user.piggyFilledAt) / 1000;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("show", user.piggyBankCoin > 0);
            data.put("loadingSeconds", Math.max(0, PIGGY_WAIT_SECONDS - waited));
            data.put("type", PIGGY_TYPES[(Math.max(user.piggyBags, 1) - 1) % PIGGY_TYPES.length]);
            data.put("clickCount", PIGGY_TAPS);
            data.put("coin", user.piggyBankCoin);
            return data;
        });
    }

    /** AutoDataBean of a task row ("doTask" to carrierType) with its reward and progress. */
    private static Map<String, Object> row(String carrierType, String title, String titleBottom, int coin, int max, int complete) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("coin", coin);
        params.put("cash", coin / (double) MoneyRoutes.COINS_PER_YUAN);
        params.put("needSeconds", TRIAL_SECONDS);
        params.put("needSecondsZs", TRIAL_SECONDS);
        params.put("needSecondsSh", TRIAL_SECONDS);
        params.put("needSecondsSyd", TRIAL_SECONDS);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("carrierTypeEnum", carrierType);
        row.put("title", title);
        row.put("titleBottom", titleBottom);
        row.put("buttonText", "去完成");
        row.put("isShowHand", false);
        row.put("max", max);
        row.put("complete", complete);
        row.put("cash", yuan(coin / (double) MoneyRoutes.COINS_PER_YUAN));
        row.put("toType", "doTask");
        row.put("unitId", null);
        row.put("taskRewardCoin", coin);
        row.put("failTips", null);
        row.put("otherParams", params);
        return row;
    }

    /** Turns a row into one whose tap only tells why it is closed. */
    private static void tips(Map<String, Object> row, String why) {
        row.put("toType", "doTips");
        row.put("buttonText", "未达成");
        row.put("failTips", why);
    }

    /** The day of the sign-in week (1 to 7) the user reached today: the days signed in a row; 0 before today's sign-in. */
    private static int signDay(StubState.User user, LocalDate today) {
        int streak = 0;
        while (user.signInDays.contains(today.minusDays(streak).toString())) {
            streak++;
        }
        return streak == 0 ? 0 : (streak - 1) % SIGN_CASH.length + 1;
    }

    /** The coins to earn on a day for its red packet. */
    private static int threshold(int day) {
        return (int) Math.round(SIGN_CASH[day - 1] * MoneyRoutes.COINS_PER_YUAN);
    }

    /** Today's red packet (buttonStatus): 2 withdrawn, 1 today's coins reach it, 0 not yet. */
    private static int signStatus(StubState.User user, LocalDate today, int day) {
        return withdrewOn(user, today) ? 2 : earnedOn(user, today) >= threshold(day) ? 1 : 0;
    }

    /** The cash of today's red packet, once it can be withdrawn (buttonStatus 1). */
    static double signPacket(StubState.User user) {
        LocalDate today = LocalDate.now(EarnRoutes.clock);
        int day = signDay(user, today);
        if (day == 0 || signStatus(user, today, day) != 1) {
            throw new StubServer.Answer(400, "今日红包未达提现门槛", null);
        }
        return SIGN_CASH[day - 1];
    }

    private static boolean withdrewOn(StubState.User user, LocalDate day) {
        return user.withdrawals.stream().anyMatch(w -> String.valueOf(w.get("createTime")).startsWith(day.toString()));
    }

    private static int earnedOn(StubState.User user, LocalDate day) {
        int sum = 0;
        for (StubState.CoinRecord r : user.coinRecords) {
            if (r.coin > 0 && Instant.ofEpochMilli(r.time).atZone(EarnRoutes.clock.getZone()).toLocalDate().equals(day)) {
                sum += r.coin;
            }
        }
        return sum;
    }

    private static String yuan(double cash) {
        return String.format(Locale.US, "%.2f", cash);
    }
}
