/*
 * Read-only tree reached through getters. Each row splits into a BaseConfig of strings and an
 * OtherConfig holding status, coin and progress, plus, for a download row, a list of
 * StationDrainageBean apps. The nested AutoListBean is a different type from the package's
 * top-level AutoListBean, so code in this package must name the nested one MyInfo.AutoListBean or
 * import it.
 */
package com.seltalia.money.a.mvp.model;

import java.util.List;

/**
 * The user's task centre (tasks/myInfo): the coin balance and the task rows, each a fixed part
 * (baseConfig: id, texts) and the user's progress (otherConfig).
 */
public class MyInfo {
    private UserMsg userMsg;
    /**
     * Null until set, not an empty list like the lists in the Kotlin beans.
     */
    private List<AutoListBean> autoList;

    public UserMsg getUserMsg() {
        return userMsg;
    }

    public List<AutoListBean> getAutoList() {
        return autoList;
    }

    public static class UserMsg {
        private int coin;

        public int getCoin() {
            return coin;
        }
    }

    public static class AutoListBean {
        private BaseConfig baseConfig;
        private OtherConfig otherConfig;

        public BaseConfig getBaseConfig() {
            return baseConfig;
        }

        public OtherConfig getOtherConfig() {
            return otherConfig;
        }

        public static class BaseConfig {
            /**
             * A String here, while WelfareTaskRequest takes its task id as an Int.
             */
            private String taskId;
            private String title;
            private String context;
            private String buttonText;
            private String coinText;
            private String runingText;

            public String getTaskId() {
                return taskId;
            }

            public String getTitle() {
                return title;
            }

            public String getContext() {
                return context;
            }

            public String getButtonText() {
                return buttonText;
            }

            public String getCoinText() {
                return coinText;
            }

            public String getRuningText() {
                return runingText;
            }
        }

        /** status: 0 to do, 1 reward ready, 2 done, 3 trying; a download row's apps are in list. */
        public static class OtherConfig {
            private int status;
            private int coin;
            private int max;
            /**
             * Progress is complete out of max, both ints and 0 until set.
             */
            private int complete;
            /**
             * Null until set, so read it with a null check.
             */
            private List<StationDrainageBean> list;

            public int getStatus() {
                return status;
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

            public List<StationDrainageBean> getList() {
                return list;
            }
        }
    }
}
