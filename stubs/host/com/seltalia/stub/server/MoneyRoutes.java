// Stand-in backend (see StubServer): the money routes — the withdraw page (balance, rule text and
// the amounts on offer), a withdrawal (checked against the balance, taken off the coins and
// recorded; the day's sign-in red packet too, under WelfareRoutes.SIGN_UNIT), the withdrawal
// records and the coin records, newest first.
package com.seltalia.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MoneyRoutes {
    static final int COINS_PER_YUAN = 10000;
    /** The amounts on offer: unit id, yuan, type ("register" is the new user's amount, paid after a reward video). */
    private static final Object[][] UNITS = {
            {"cash_0_3", 0.3, "register"},
            {"cash_1", 1.0, "normal"},
            {"cash_5", 5.0, "normal"},
            {"cash_10", 10.0, "normal"},
            {"cash_20", 20.0, "normal"},
            {"cash_50", 50.0, "normal"},
    };

    static void register(StubServer server) {
        server.register("money/withdrawInfo", call -> {
            StubState.User user = call.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] unit : UNITS) {
                list.add(unit(unit));
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("coin", user.coin);
            page.put("cash", yuan(user.coin / (double) COINS_PER_YUAN));
            page.put("ruleText", "1. " + COINS_PER_YUAN + "金币可兑换1元，提现金额从金币余额中扣除；\n2. 新人专享金额需观看一段视频后提现；\n3. 提现申请提交后1-3个工作日内到账。");
            page.put("list", list);
            return page;
        });
        server.register("money/withdraw", call -> {
            StubState.User user = call.requireUser();
            Map<String, Object> unit = WelfareRoutes.SIGN_UNIT.equals(call.str("unitId"))
                    ? unit(new Object[]{WelfareRoutes.SIGN_UNIT, WelfareRoutes.signPacket(user), "sign"}) : null;
            for (Object[] u : UNITS) {
                if (u[0].equals(call.str("unitId"))) {
                    unit = unit(u);
                }
            }
            if (unit == null) {
                throw new StubServer.Answer(400, "提现金额不存在", null);
            }
            int cost = (Integer) unit.get("coin");
            if (user.coin < cost) {
                throw new StubServer.Answer(400, "金币余额不足，无法提现", null);
            }
            user.changeCoins(-cost, "WITHDRAW", "提现" + yuan((Double) unit.get("cash")) + "元");
            user.hasCashOut = true;
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("unitId", unit.get("unitId"));
            record.put("cash", yuan((Double) unit.get("cash")));
            record.put("coin", cost);
            record.put("status", "提现成功");
            record.put("createTime", time(System.currentTimeMillis()));
            user.withdrawals.add(record);
            return null;
        });
        server.register("money/drawcashRecords", call -> {
            List<Map<String, Object>> records = new ArrayList<>(call.requireUser().withdrawals);
            Collections.reverse(records);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return data;
        });
        server.register("money/goldRecord", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (StubState.CoinRecord r : call.requireUser().coinRecords) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("title", r.title);
                row.put("coin", r.coin);
                row.put("createTime", time(r.time));
                list.add(0, row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });
    }

    /** One amount as the withdraw page lists it (WithdrawItemBean). */
    private static Map<String, Object> unit(Object[] unit) {
        double cash = (Double) unit[1];
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("unitId", unit[0]);
        item.put("cash", cash);
        item.put("coin", (int) Math.round(cash * COINS_PER_YUAN));
        item.put("type", unit[2]);
        item.put("carrierType", "NEWCASH_CLICK");
        item.put("topText", "register".equals(unit[2]) ? "新人专享" : null);
        return item;
    }

    private static String yuan(double cash) {
        return String.format(Locale.US, "%.2f", cash);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
