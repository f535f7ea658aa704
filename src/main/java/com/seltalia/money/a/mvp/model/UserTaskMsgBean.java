/*
 * Carries one answer of the user task request as read-only data: top-level switches, rates and
 * ids, plus small nested holders for the groups the answer nests. Callers reach the daily video
 * quota through getVedioRules().getGROMORE_VEDIO().getSurplus(), and each step of that chain is
 * null when its group is absent. Every nested class is static, so it is built without an outer
 * instance.
 */
package com.seltalia.money.a.mvp.model;

/**
 * The user's task message (user/getUserTaskMsg): the server's settings for the video tab and the
 * ads, the daily video quota and the blessing red box.
 */
public class UserTaskMsgBean {
    /**
     * A key missing from the answer leaves its primitive field at Java's default, so showClick,
     * the flags below and the int rates then read false or 0.
     */
    private boolean showClick;
    private VedioRules vedioRules;
    private UserMsg userMsg;
    private ShareNews shareNews;
    private HighRatePlan highRatePlan;
    private String ip;
    private UserRiskApps userRiskApps;
    private String channel;
    private Adcode adcode;
    /**
     * Plain ints with no range check here; a rate the server omits is 0.
     */
    private int vedioRateInVedioAndFull;
    private int cashOutInsertScreenRate;
    private String gromoreAppid;
    private GroAdcodeBean gromoreAdcodes;
    private boolean sceneFlag;
    private boolean allSceneFlag;
    /**
     * An int count of seconds; 0 when absent.
     */
    private int showClickSeconds;
    private boolean showHigh;
    private boolean needReportClickAdEvent;
    private boolean fullToastFlag;
    private boolean fullToastFlagCity;
    /**
     * Null when the answer has no blessing group, so callers check it before reading the box.
     */
    private BlessingBigMsgBean blessingBigMsgBean;

    public boolean isShowClick() {
        return showClick;
    }

    public VedioRules getVedioRules() {
        return vedioRules;
    }

    public UserMsg getUserMsg() {
        return userMsg;
    }

    public ShareNews getShareNews() {
        return shareNews;
    }

    public HighRatePlan getHighRatePlan() {
        return highRatePlan;
    }

    public String getIp() {
        return ip;
    }

    public UserRiskApps getUserRiskApps() {
        return userRiskApps;
    }

    public String getChannel() {
        return channel;
    }

    public Adcode getAdcode() {
        return adcode;
    }

    public int getVedioRateInVedioAndFull() {
        return vedioRateInVedioAndFull;
    }

    public int getCashOutInsertScreenRate() {
        return cashOutInsertScreenRate;
    }

    public String getGromoreAppid() {
        return gromoreAppid;
    }

    public GroAdcodeBean getGromoreAdcodes() {
        return gromoreAdcodes;
    }

    public boolean isSceneFlag() {
        return sceneFlag;
    }

    public boolean isAllSceneFlag() {
        return allSceneFlag;
    }

    public int getShowClickSeconds() {
        return showClickSeconds;
    }

    public boolean isShowHigh() {
        return showHigh;
    }

    public boolean isNeedReportClickAdEvent() {
        return needReportClickAdEvent;
    }

    public boolean isFullToastFlag() {
        return fullToastFlag;
    }

    public boolean isFullToastFlagCity() {
        return fullToastFlagCity;
    }

    public BlessingBigMsgBean getBlessingBigMsgBean() {
        return blessingBigMsgBean;
    }

    public static class VedioRules {
        /**
         * Named in capitals, yet an ordinary instance field; its getter keeps the same spelling.
         */
        private GromoreVedio GROMORE_VEDIO;

        public GromoreVedio getGROMORE_VEDIO() {
            return GROMORE_VEDIO;
        }
    }

    /** surplus: reward videos left today. */
    public static class GromoreVedio {
        /**
         * 0 either when no video is left or when the key is absent; the two cannot be told apart
         * here.
         */
        private int surplus;

        public int getSurplus() {
            return surplus;
        }
    }

    /** firstGiveCoin: the newcomer bonus offered (0: none). */
    public static class UserMsg {
        private int firstGiveCoin;

        public int getFirstGiveCoin() {
            return firstGiveCoin;
        }
    }

    public static class ShareNews {
        private int readCoin;

        public int getReadCoin() {
            return readCoin;
        }
    }

    public static class HighRatePlan {
        /**
         * Four int settings read as they come, each 0 when its key is absent.
         */
        private int csj;
        private int ylh;
        private int ks;
        private int gromore;

        public int getCsj() {
            return csj;
        }

        public int getYlh() {
            return ylh;
        }

        public int getKs() {
            return ks;
        }

        public int getGromore() {
            return gromore;
        }
    }

    public static class UserRiskApps {
        /**
         * Both strings are null when the answer has no risk-app entry.
         */
        private String userRiskAppName;
        private String userRiskAppPkg;

        public String getUserRiskAppName() {
            return userRiskAppName;
        }

        public String getUserRiskAppPkg() {
            return userRiskAppPkg;
        }
    }

    public static class Adcode {
        private String key;

        public String getKey() {
            return key;
        }
    }

    /** The blessing red box: boxes left today, its coins, the seconds until it opens. */
    public static class BlessingBigMsgBean {
        private int surplusCount;
        private int doubleCoin;
        /**
         * A long, unlike the counts, so a large number of seconds does not overflow.
         */
        private long surplusSeconds;

        public int getSurplusCount() {
            return surplusCount;
        }

        public int getDoubleCoin() {
            return doubleCoin;
        }

        public long getSurplusSeconds() {
            return surplusSeconds;
        }
    }
}
