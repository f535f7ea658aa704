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
        /** The device info the my tab uploaded after loading the guest profile. */
        public Map<String, Object> deviceInfo;
        public boolean installReported;
        /** The JPush registration the device reported. */
        public String pushRegistration;
        /** The feedback the user sent (AccountRoutes: type, content), oldest first. */
        public final List<Map<String, String>> feedbacks = new ArrayList<>();
        /** The packages the CPD vendor handed out to the user's device (CpdRoutes), oldest first. */
        public final List<String> cpdApps = new ArrayList<>();
        /** Every change of the user's coins, oldest first: rewards credited, withdrawals taken. */
        public final List<CoinRecord> coinRecords = new ArrayList<>();
        /** The coins the piggy bank holds for the user: the welfare tab offers them, reward/goldCoins pays them out. */
        public int piggyBankCoin;
        /** The welfare tab (WelfareRoutes): the days the user signed in on ("yyyy-MM-dd"), and the lucky bags filled on piggyDay, the last at piggyFilledAt. */
        public final List<String> signInDays = new ArrayList<>();
        public String piggyDay;
        public int piggyBags;
        public long piggyFilledAt;
        /** The withdrawals granted (MoneyRoutes' records: unitId, cash, coin, status, createTime), oldest first. */
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();

        /** The earn pages (EarnRoutes): the day the water and walk counts are of, the cups drunk and when the last was. */
        public String earnDay;
        public int waterCups;
        public long lastDrinkAt;
        /** The walk stages paid today, and the scratch cards dealt so far. */
        public int walkClaims;
        public int cardsDealt;
        /** The pk_id of the user who invited this one (0: nobody). */
        public long inviterId;
        /** Each invited friend's coins already paid out as contribution, and the day of the last claim. */
        public final Map<Long, Integer> contributionPaid = new LinkedHashMap<>();
        public String contributionClaimDay;
        /** The home tab (HomeRoutes): when the first blessing red box was offered (0: not yet). */
        public long blessingOfferedAt;
        /** The operator's full-watch switch for the user's full-screen videos (the task message's fullToastFlag). */
        public boolean fullToastFlag;
        /** The tasks tab (TasksRoutes): the hot task shown (its index), when it was handed out, the ones claimed. */
        public int hotTaskIndex;
        public long hotTaskSince;
        public final List<Integer> hotTasksDone = new ArrayList<>();
        /** The carrier values the app saved, by key (a download task: "6" downloading, "3" trying, "1" done). */
        public final Map<String, String> carrierValues = new LinkedHashMap<>();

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
    /** The last login code sent to each mobile, until a login or bind uses it. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    private long nextId = 10001;

    synchronized void clear() {
        usersByToken.clear();
        codes.clear();
        nextId = 10001;
    }

    /** The user of this device, made on its first login. */
    public synchronized User userOfDevice(String device) {
        for (User user : usersByToken.values()) {
            if (device.equals(user.device)) {
                return user;
            }
        }
        User user = newUser();
        user.device = device;
        return user;
    }

    /** A new account with its session token. */
    public synchronized User newUser() {
        User user = new User();
        user.pkId = nextId++;
        user.token = UUID.randomUUID().toString();
        user.nickName = "用户" + user.pkId;
        usersByToken.put(user.token, user);
        return user;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByToken.values());
    }
}
