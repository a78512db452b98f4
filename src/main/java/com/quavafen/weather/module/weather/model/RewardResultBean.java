/*
 * Serializable holder for a reward response: a coin value, a total coin count and a withdrawable
 * amount, each with a plain getter and setter. Fields left unset stay 0.
 */
package com.quavafen.weather.module.weather.model;

import java.io.Serializable;

/**
 * 网络请求返回值实体
 */
public class RewardResultBean implements Serializable{
    //币值
    private int coinValue;
    //总币值
    private int totalCoin;
    //可提现金额
    private double withdrawLimit;

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public double getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setWithdrawLimit(double withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }
}
