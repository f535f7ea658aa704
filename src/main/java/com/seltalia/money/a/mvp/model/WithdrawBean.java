/*
 * Read-only holder for the withdraw page; cash is kept as the server's text, while the offers
 * arrive as a list of WithdrawItemBean, null when absent.
 */
package com.seltalia.money.a.mvp.model;

import java.util.List;

/** The withdraw page: the coin balance, its cash value, the rule text and the amounts on offer. */
public class WithdrawBean {
    private int coin;
    private String cash;
    private String ruleText;
    private List<WithdrawItemBean> list;

    public int getCoin() {
        return coin;
    }

    public String getCash() {
        return cash;
    }

    public String getRuleText() {
        return ruleText;
    }

    public List<WithdrawItemBean> getList() {
        return list;
    }
}
