/*
 * Holds a login answer as read-only data: the session token next to a nested ConsumerBean with the
 * account's fields. Neither class has setters, so the values stay as they were filled, and a
 * missing key leaves a null object or Java's default 0 or false.
 */
package com.seltalia.money.a.mvp.model;

/** A logged-in user as the backend answers a login: the session token and the account. */
public class UserBean {
    private String token;
    private ConsumerBean consumer;

    public String getToken() {
        return token;
    }

    public ConsumerBean getConsumer() {
        return consumer;
    }

    public static class ConsumerBean {
        /**
         * A long, so ids past the int range still fit.
         */
        private long pk_id;
        private String mobile;
        private String openid;
        private String idcode;
        private String alipay_account;
        private int coin;
        /**
         * A double, unlike the int coin fields, so it can hold a fraction.
         */
        private double surplus;
        private int sumCoin;
        private boolean firstSignInApp;
        private String nickName;
        private String head;
        private boolean hasCasout;

        public long getPk_id() {
            return pk_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpenid() {
            return openid;
        }

        public String getIdcode() {
            return idcode;
        }

        public String getAlipay_account() {
            return alipay_account;
        }

        public int getCoin() {
            return coin;
        }

        public double getSurplus() {
            return surplus;
        }

        public int getSumCoin() {
            return sumCoin;
        }

        public boolean isFirstSignInApp() {
            return firstSignInApp;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHead() {
            return head;
        }

        public boolean isHasCasout() {
            return hasCasout;
        }
    }
}
