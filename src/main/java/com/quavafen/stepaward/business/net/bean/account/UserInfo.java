package com.quavafen.stepaward.business.net.bean.account;

/**
 * The signed-in user, as the mine screen receives it.
 */
public class UserInfo {
}
