/*
 * Reads and writes the signed-in user's data and one-time UI flags in PreferenceHelper, held by a
 * lazily created singleton. saveUser copies a server UserBean into string and boolean keys, and
 * the getters read them back, returning null or false when prefs is missing. clearUser removes the
 * account keys and drops the singleton, so the next getInstance builds a fresh one. isLogin and
 * isBoundUser derive state from the stored token and from the "is_temp_user" key that saveUser
 * writes.
 */
package com.seltalia.money.app.manager;

import android.text.TextUtils;

import com.seltalia.money.app.WenshuApplication;
import com.seltalia.money.a.mvp.model.UserBean;
import com.seltalia.money.app.utils.PreferenceHelper;

public class UserManager {

    private static UserManager instance;

    /**
     * Set once in the constructor from the application context. Every access checks it for null
     * except getUserSumGold and isShowShreddedHair.
     */
    private PreferenceHelper prefs;

    private UserManager() {
        initPrefs();
    }

    public static UserManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new UserManager();
            return instance;
        }
    }

    private void initPrefs() {
        prefs = PreferenceHelper.getInstance(WenshuApplication.getContext());
    }

    /**
     * Only the listed keys are removed, so "mobile", "user_sum_gold", "HAS_CASOUT", the guide
     * flags and the invite-rule flag survive a sign-out. Nulling instance makes the next
     * getInstance reload prefs, but references already held keep using this object. If prefs is
     * null, nothing is removed and the singleton is kept.
     */
    public void clearUser() {
        if (prefs != null) {
            prefs.remove("userId");
            prefs.remove("codeId");
            prefs.remove("tokenId");
            prefs.remove("realName");
            prefs.remove("is_temp_user");
            prefs.remove("alipay_account");
            prefs.remove("user_gold");
            prefs.remove("user_cash");
            prefs.remove("user_old");
            prefs.remove("wx_openid");
            prefs.remove("wx_name");
            prefs.remove("wx_header");
            instance = null;
        }
    }

    public String getCodeId() {
        if (prefs != null) {
            return prefs.getString("codeId");
        }
        return null;
    }

    /**
     * This getter and the other flag getters return false both when the key was never written and
     * when prefs is missing.
     */
    public boolean isFriendsDividendFirstTime() {
        if (prefs != null) {
            return prefs.getBoolean("FRIENDS_DIVIDEND_FOR_THE_FIRST_TIME", false);
        }
        return false;
    }

    public boolean isFrontPageGuide() {
        if (prefs != null) {
            return prefs.getBoolean("FRONT_PAGE_GUIDE", false);
        }
        return false;
    }

    public boolean hasCashOut() {
        if (prefs != null) {
            return prefs.getBoolean("HAS_CASOUT", false);
        }
        return false;
    }

    public String getMobile() {
        if (prefs != null) {
            return prefs.getString("mobile");
        }
        return null;
    }

    public boolean isTaskCenterGuide() {
        if (prefs != null) {
            return prefs.getBoolean("TASK_CENTER_GUIDE", false);
        }
        return false;
    }

    public String getTokenId() {
        if (prefs != null) {
            return prefs.getString("tokenId");
        }
        return null;
    }

    /**
     * EventManager, StatsManager and the ad config all gate on this value; saveUser stores it as
     * String.valueOf(pk_id), for example 12345 becomes "12345".
     */
    public String getUserId() {
        if (prefs != null) {
            return prefs.getString("userId");
        }
        return null;
    }

    /**
     * Returns the string saveUser stored from getSumCoin.
     */
    public String getUserSumGold() {
        return prefs.getString("user_sum_gold");
    }

    public boolean isWelfareCenterGuide() {
        if (prefs != null) {
            return prefs.getBoolean("WELFARE_CENTER_GUIDE", false);
        }
        return false;
    }

    public boolean isWelfarePopUp() {
        if (prefs != null) {
            return prefs.getBoolean("WELFARE_POP_UP_WINDOWS", false);
        }
        return false;
    }

    public String getWxHeader() {
        if (prefs != null) {
            return prefs.getString("wx_header");
        }
        return null;
    }

    public String getWxName() {
        if (prefs != null) {
            return prefs.getString("wx_name");
        }
        return null;
    }

    public String getWxOpenid() {
        if (prefs != null) {
            return prefs.getString("wx_openid");
        }
        return null;
    }

    public boolean isShowShreddedHair() {
        return prefs.getBoolean("SHOW_SHREDDED_HAIR", false);
    }

    /**
     * The token is written only when it is non-null, so an entity without one keeps the previous
     * token. The consumer fields are each passed to prefs as they are, nulls included.
     */
    public void saveUser(UserBean entity) {
        if (prefs != null) {
            final UserBean.ConsumerBean consumer = entity.getConsumer();
            final String token = entity.getToken();
            if (token != null) {
                prefs.putString("tokenId", token);
            }
            if (consumer != null) {
                String mobile = consumer.getMobile();
                String openId = consumer.getOpenid();
                // A user without mobile and openid is a temporary user
                if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(openId)) {
                    prefs.remove("is_temp_user");
                } else {
                    // Stores mobile + openId as one string, with a null part becoming "null":
                    // mobile null and openId "wx1" give "nullwx1". isBoundUser() is true exactly
                    // when this value is non-empty.
                    prefs.putString("is_temp_user", mobile + openId);
                }
                prefs.putString("userId", String.valueOf(consumer.getPk_id()));
                prefs.putString("codeId", consumer.getIdcode());
                prefs.putString("mobile", mobile);
                prefs.putString("alipay_account", consumer.getAlipay_account());
                prefs.putString("user_gold", String.valueOf(consumer.getCoin()));

                // String.format uses the default locale, so a surplus of 3.456 is stored as
                // "3.46", or as "3,46" where the decimal separator is a comma.
                prefs.putString("user_cash", String.format("%.2f", consumer.getSurplus()));
                prefs.putString("user_sum_gold", String.valueOf(consumer.getSumCoin()));
                // Stored inverted: true means the consumer is not on their first sign-in.
                prefs.putBoolean("user_old", !consumer.isFirstSignInApp());
                prefs.putString("wx_name", consumer.getNickName());
                prefs.putString("wx_header", consumer.getHead());
                prefs.putString("wx_openid", openId);
                prefs.putBoolean("HAS_CASOUT", consumer.isHasCasout());
            }
        }
    }

    public void setFriendsDividendFirstTime(boolean flag) {
        if (prefs != null) {
            prefs.putBoolean("FRIENDS_DIVIDEND_FOR_THE_FIRST_TIME", flag);
        }
    }

    public void setFrontPageGuide(boolean flag) {
        if (prefs != null) {
            prefs.putBoolean("FRONT_PAGE_GUIDE", flag);
        }
    }

    public void setShowShreddedHair(boolean flag) {
        if (prefs != null) {
            prefs.putBoolean("SHOW_SHREDDED_HAIR", flag);
        }
    }

    public void setTaskCenterGuide(boolean taskCenterGuide) {
        if (prefs != null) {
            prefs.putBoolean("TASK_CENTER_GUIDE", taskCenterGuide);
        }
    }

    /**
     * Stores the string exactly as given, while saveUser writes the same key with two decimals.
     */
    public void setUserCash(String cash) {
        if (prefs != null) {
            prefs.putString("user_cash", cash);
        }
    }

    public void setWelfareCenterGuide(boolean flag) {
        if (prefs != null) {
            prefs.putBoolean("WELFARE_CENTER_GUIDE", flag);
        }
    }

    public void setWelfarePopUp(boolean flag) {
        if (prefs != null) {
            prefs.putBoolean("WELFARE_POP_UP_WINDOWS", flag);
        }
    }

    /** Signed in: a session token is stored (the device's login or an account's). */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getTokenId());
    }

    /** Whether the invite page's rules have opened by themselves once. */
    public boolean hasShownInviteRule() {
        return prefs != null && prefs.getBoolean("INVITE_RULE_SHOWN", false);
    }

    public void setShownInviteRule(boolean shown) {
        if (prefs != null) {
            prefs.putBoolean("INVITE_RULE_SHOWN", shown);
        }
    }

    /**
     * True once the user has a mobile or WeChat bound (the stored "is_temp_user" value is their
     * mobile and openid); also false when prefs is missing.
     */
    public boolean isBoundUser() {
        return prefs != null && !TextUtils.isEmpty(prefs.getString("is_temp_user"));
    }

}
