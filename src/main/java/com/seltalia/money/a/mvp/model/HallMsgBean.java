/*
 * Read-only holder of the rules text and an integer friend count, read through getters.
 */
package com.seltalia.money.a.mvp.model;

/** The friends-dividend hall: its rules and the user's valid friends. */
public class HallMsgBean {
    private String rules;
    private int friends;

    public String getRules() {
        return rules;
    }

    public int getFriends() {
        return friends;
    }
}
