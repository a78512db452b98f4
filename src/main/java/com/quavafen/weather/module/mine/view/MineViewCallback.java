/*
 * Callbacks the mine tab accepts: step progress, user info, withdraw config, plain messages,
 * reported events with a show time, and dialogs named by a rule. It extends BaseView, so an
 * implementing view also carries the base view contract.
 */
package com.quavafen.weather.module.mine.view;

import com.quavafen.stepaward.business.activity.BaseView;
import com.quavafen.stepaward.business.net.bean.account.UserInfo;
import com.quavafen.stepaward.business.net.bean.account.WithdrawConfig;

/**
 * Callbacks the mine presenter drives on the mine tab.
 */
public interface MineViewCallback extends BaseView {

    void onProgressChanged(float ratio, int stepThisDay, int recentDays);

    void onUserInfoLoaded(UserInfo userInfo);

    void onWithdrawConfigLoaded(WithdrawConfig result);

    void onMessageReceived(String message);

    void onEventReported(String message, String showTime);

    void onDialogShown(String ruleName, String message);
}
