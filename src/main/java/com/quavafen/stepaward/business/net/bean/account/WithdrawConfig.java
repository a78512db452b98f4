package com.quavafen.stepaward.business.net.bean.account;

/**
 * Withdrawal settings, as the mine screen receives them.
 */
public class WithdrawConfig {
}
