// Stand-in backend (see StubServer): the award routes — a reward a screen earned credited to the
// user's coins (a video that brings none, the hot task's, is recorded all the same), the piggy bank
// paid out, and the coin balance.
package com.seltalia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

class AdRoutes {
    static void register(StubServer server) {
        server.register("award/receive", call -> {
            StubState.User user = call.requireUser();
            int coin = call.integer("coin", 0);
            if (coin < 0) {
                throw new StubServer.Answer(400, "没有可领取的金币", null);
            }
            user.changeCoins(coin, call.str("carrierType"), "奖励金币");
            return award(coin, user);
        });
        server.register("reward/goldCoins", call -> {
            StubState.User user = call.requireUser();
            int coin = user.piggyBankCoin;
            if (coin <= 0) {
                throw new StubServer.Answer(400, "存钱罐暂无金币", null);
            }
            user.piggyBankCoin = 0;
            user.changeCoins(coin, call.str("carrierType"), "存钱罐金币");
            return award(coin, user);
        });
        server.register("reward/coinMsg", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", call.requireUser().coin);
            return data;
        });
    }

    /** AwardBean: the coins credited and the balance after them. */
    private static Map<String, Object> award(int coin, StubState.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        data.put("balance", user.coin);
        return data;
    }
}
