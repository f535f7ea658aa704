// Stand-in backend's memory (see StubServer): the users, their coins and what happened to them.
package com.seltalia.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubState {
    public static class User {
        public long pkId;
        public String token;
        public String device;
        public String mobile;
        public String openid;
        public String nickName;
        public String head;
        public int coin;
        public int sumCoin;
        public boolean firstSignIn = true;
        public boolean hasCashOut;
        /** The last terminal info the device uploaded. */
        public Map<String, Object> terminal;
        public boolean installReported;
        /** The JPush registration the device reported. */
        public String pushRegistration;
        /** Every change of the user's coins, oldest first: rewards credited, withdrawals taken. */
        public final List<CoinRecord> coinRecords = new ArrayList<>();

        /** Changes the coins by amount (negative to take) and records why. */
        public synchronized void changeCoins(int amount, String carrierType, String title) {
            coin += amount;
            if (amount > 0) {
                sumCoin += amount;
            }
            coinRecords.add(new CoinRecord(carrierType, title, amount, System.currentTimeMillis()));
        }

        /** The account as a login answers it (UserBean's consumer). */
        public Map<String, Object> consumer() {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("pk_id", pkId);
            c.put("mobile", mobile);
            c.put("openid", openid);
            c.put("idcode", "IC" + pkId);
            c.put("alipay_account", "");
            c.put("coin", coin);
            c.put("surplus", coin / 10000.0);
            c.put("sumCoin", sumCoin);
            c.put("firstSignInApp", firstSignIn);
            c.put("nickName", nickName);
            c.put("head", head);
            c.put("hasCasout", hasCashOut);
            return c;
        }
    }

    public static class CoinRecord {
        public final String carrierType;
        public final String title;
        public final int coin;
        public final long time;

        CoinRecord(String carrierType, String title, int coin, long time) {
            this.carrierType = carrierType;
            this.title = title;
            this.coin = coin;
            this.time = time;
        }
    }

    public final Map<String, User> usersByToken = new LinkedHashMap<>();
    private long nextId = 10001;

    synchronized void clear() {
        usersByToken.clear();
        nextId = 10001;
    }

    /** The user of this device, made on its first login. */
    public synchronized User userOfDevice(String device) {
        for (User user : usersByToken.values()) {
            if (device.equals(user.device)) {
                return user;
            }
        }
        User user = new User();
        user.pkId = nextId++;
        user.token = UUID.randomUUID().toString();
        user.device = device;
        user.nickName = "用户" + user.pkId;
        usersByToken.put(user.token, user);
        return user;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByToken.values());
    }
}
