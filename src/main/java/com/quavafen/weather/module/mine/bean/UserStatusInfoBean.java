/*
 * Both fields stay 0, read as off, unless reflection fills them, since there are no setters.
 */
package com.quavafen.weather.module.mine.bean;

/**
 * The user's switches on the server: 1 is on.
 */
public class UserStatusInfoBean {

    private int warnStatu;
    private int informStatu;

    public int getWarnStatu() {
        return warnStatu;
    }

    public int getInformStatu() {
        return informStatu;
    }
}
