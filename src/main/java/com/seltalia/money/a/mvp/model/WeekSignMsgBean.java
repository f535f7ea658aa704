/*
 * Holds the week's sign-in as read-only data that AwardActivity receives as a Serializable extra
 * and reads unitId from for its withdraw request.
 */
package com.seltalia.money.a.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * The week's sign-in: a red packet per day (list), the day the user has reached (todayDay), the
 * week's top amount, and the button: buttonStatus 0 today's packet below its threshold, 1 ready to
 * withdraw (through the withdraw request with unitId), 2 withdrawn.
 */
public class WeekSignMsgBean implements Serializable {
    private String buttonText;
    private String topCash;
    private List<ListDatas> list;
    /**
     * Boxed Integers, so an absent todayDay or buttonStatus is null rather than 0, and unboxing it
     * then throws.
     */
    private Integer todayDay;
    private Integer buttonStatus;
    private String unitId;

    public String getButtonText() {
        return buttonText;
    }

    public String getTopCash() {
        return topCash;
    }

    public List<ListDatas> getList() {
        return list;
    }

    public Integer getTodayDay() {
        return todayDay;
    }

    public Integer getButtonStatus() {
        return buttonStatus;
    }

    public String getUnitId() {
        return unitId;
    }

    /** One day: its amount, and status 2 once it was opened. */
    public static class ListDatas implements Serializable {
        private String cash;
        private int status;

        public String getCash() {
            return cash;
        }

        public int getStatus() {
            return status;
        }
    }
}
