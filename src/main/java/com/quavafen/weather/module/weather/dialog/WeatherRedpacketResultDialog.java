/*
 * Full-screen dialog that shows the coins just earned, their rough value in yuan, the balance, and
 * how much more is needed before withdrawal. showResult stores the three values and then shows the
 * dialog. onStart turns them into text, so the values must be set before show. The dialog is not
 * cancelable, so the continue button is its only way to close.
 */
package com.quavafen.weather.module.weather.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.weather.R;
import com.xmiles.sceneadsdk.util.device.StatusBarUtils;
import com.xmiles.sceneadsdk.view.BaseDialog;

public class WeatherRedpacketResultDialog extends BaseDialog implements View.OnClickListener {
    private TextView rewardView;
    private int coinAmount;
    private int remainCoins;
    /**
     * Yuan still to earn before withdrawal. Zero or less means withdrawal is available today.
     */
    private double withdrawLimit;
    private TextView remainMoneyView;
    private TextView exchangeView;
    private TextView withdrawLimitView;

    public WeatherRedpacketResultDialog(Context context) {
        super(context, R.style.SceneDialogFullScreen, R.layout.weather_redpacket_result_dialog_layout);

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rewardView = findViewById(R.id.reward_tv);
        exchangeView = findViewById(R.id.tv_exchange);
        withdrawLimitView = findViewById(R.id.tv_withdraw_limit);

        // If the font asset fails to load, the default typeface is kept.
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DIN Alternate Bold.ttf");
            rewardView.setTypeface(typeface);
        } catch (Exception ignored) {
        }

        setFullScreenWindow();
        StatusBarUtils.setTranslucent(getWindow());

        remainMoneyView = findViewById(R.id.remain_money_tv);
        findViewById(R.id.continue_btn).setOnClickListener(this);
    }

    private void setFullScreenWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

    }

    public void showResult(int remainCoinAmount, int rewardCoinAmount, double withdrawLimit) {
        this.remainCoins = remainCoinAmount;
        this.coinAmount = rewardCoinAmount;
        this.withdrawLimit = withdrawLimit;

        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        rewardView.setText("" + coinAmount);

        // Example: withdrawLimit 1.5 shows the text with "1.50". The else branch changes only the
        // text and leaves the view's visibility as the layout set it.
        if(withdrawLimit > 0) {
            withdrawLimitView.setText(String.format("再赚%.2f元可提现", withdrawLimit));
            withdrawLimitView.setVisibility(View.VISIBLE);
        } else {
            withdrawLimitView.setText("今日可提现");
        }

        // 10000 coins are worth one yuan
        if(coinAmount >= 100) {
            // Amounts below 100 coins show a floor of 0.01 yuan. For example, 2500 coins give 2500
            // / 10000 = 0.25, shown as "0.25".
            exchangeView.setText(String.format("≈%.2f元", coinAmount * 1f / 10000));
        } else {
            exchangeView.setText("≈0.01元");
        }

        // The balance uses the same conversion and floor: 123456 coins give 12.3456, rounded to
        // "12.35".
        if(remainCoins >= 100) {
            remainMoneyView.setText(String.format("余额：%.2f元", remainCoins * 1f / 10000));
        } else {
            remainMoneyView.setText("余额：0.01元");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any other view that reaches this handler is only tracked.
        if(view.getId() == R.id.continue_btn) {
            this.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
