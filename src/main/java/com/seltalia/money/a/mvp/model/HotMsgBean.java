/*
 * Read-only tree: the outer class wraps one hotTask, which holds the texts, counts and optional
 * OtherParams, all reached through getters. loadingSeconds is the only field with a setter, so the
 * remaining time can be changed on the same object.
 */
package com.seltalia.money.a.mvp.model;

/**
 * The tasks tab's hot task (tasks/hotMsg); none when the user has done them all. loadingSeconds:
 * how long until it may be changed; taskCarrierType: what "去完成" does; carrierType: the reward's
 * carrier once complete reaches max; hotEnum "first": the first task, which cannot be changed.
 */
public class HotMsgBean {
    /**
     * The nested class is named hotTask like this field, so hotTask names both the type and the
     * field here.
     */
    private hotTask hotTask;

    public hotTask getHotTask() {
        return hotTask;
    }

    public static class hotTask {
        private String title;
        private String bottomText;
        private String taskCarrierType;
        private String carrierType;
        private String hotEnum;
        private int coin;
        private int max;
        private int complete;
        /**
         * A long count of seconds, 0 until set.
         */
        private long loadingSeconds;
        /**
         * Null unless the answer sets it, so check it before reading its coin or seconds.
         */
        private OtherParams otherParams;

        public String getTitle() {
            return title;
        }

        public String getBottomText() {
            return bottomText;
        }

        public String getTaskCarrierType() {
            return taskCarrierType;
        }

        public String getCarrierType() {
            return carrierType;
        }

        public String getHotEnum() {
            return hotEnum;
        }

        public int getCoin() {
            return coin;
        }

        public int getMax() {
            return max;
        }

        public int getComplete() {
            return complete;
        }

        public long getLoadingSeconds() {
            return loadingSeconds;
        }

        public void setLoadingSeconds(long loadingSeconds) {
            this.loadingSeconds = loadingSeconds;
        }

        public OtherParams getOtherParams() {
            return otherParams;
        }
    }

    /** A try-play hot task's reward, its cash and the seconds the app must be used. */
    public static class OtherParams {
        private int coin;
        /**
         * A double beside the int coin, so it can hold fractions.
         */
        private double cash;
        private int needSeconds;

        public int getCoin() {
            return coin;
        }

        public double getCash() {
            return cash;
        }

        public int getNeedSeconds() {
            return needSeconds;
        }
    }
}
