/*
 * Full-screen red-packet dialog that trades a rewarded video ad for coins. Tapping the Lottie
 * animation loads ad slot "641". When the reward finishes, the coins are claimed from the server
 * and a WeatherRedpacketResultDialog shows the amounts; dismissing that result dismisses this
 * dialog. A Timer reveals the close button about three seconds after creation. Callers open the
 * dialog through showDialog, so the reward id and listener are set first. The listener receives 1
 * after a successful claim and -1 otherwise.
 */
package com.quavafen.weather.module.weather.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.business.net.CommonServerError;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;
import com.quavafen.weather.R;
import com.quavafen.weather.module.weather.model.RewardResultBean;
import com.quavafen.weather.module.weather.model.WeatherCoinModel;
import com.xmiles.sceneadsdk.ad.listener.SimpleAdListener;
import com.xmiles.sceneadsdk.core.AdWorker;
import com.xmiles.sceneadsdk.util.device.StatusBarUtils;
import com.xmiles.sceneadsdk.view.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WeatherRedPacketDialog extends BaseDialog implements View.OnClickListener {

    private View closeButton;

    /**
     * Runs on its own background thread. It is cancelled when the countdown ends and again in
     * dismiss().
     */
    private Timer countdownTimer;

    /**
     * Decremented once per second by the timer. Starting from 3, the close button appears on the
     * third tick.
     */
    private int countdownSeconds = 3;

    private RedPacketDismissListener dismissListener;

    private String adSlotId = "641";

    private int rewardId;

    /**
     * Blocks a second ad load while one is pending. It is reset when the ad loads or fails.
     */
    private boolean rewarding;

    /**
     * -1 until the reward claim succeeds, then 1. It is the value passed to the listener on
     * dismiss.
     */
    private int dismissResult = -1;

    public interface RedPacketDismissListener {
        void onDismiss(int result);
    }

    public WeatherRedPacketDialog(Context context) {
        super(context, R.style.SceneDialogFullScreen, -1);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.weather_redpacket_dialog_layout, null);
        setContentView(view);

        LottieAnimationView lottieView = findViewById(R.id.lottie_view);
        lottieView.setImageAssetsFolder("get_reward/images");
        lottieView.setAnimation("get_reward/data.json");
        lottieView.playAnimation();

        lottieView.setOnClickListener(this);

        TextView rewardMoney = findViewById(R.id.reward_money);
        try {
            // The custom font is optional: if the asset can't be loaded, the default typeface
            // stays.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DIN Alternate Bold.ttf");
            rewardMoney.setTypeface(typeface);
        } catch (Exception ignored) {
        }

        setFullScreenWindow();
        StatusBarUtils.setTranslucent(getWindow());

        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        // Reveal the close button once the countdown runs out
        countdownTimer = new Timer();
        // First tick after 1 s, then every 1 s: 3→2 at 1 s, 2→1 at 2 s, 1→0 at 3 s, when the
        // button is revealed and the timer stops.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if(countdownSeconds <= 0) {
                    showCloseButtonLater();
                    countdownTimer.cancel();
                }
            }
        }, 1000, 1000);

    }

    /**
     * Both fields are set before super.show() because fetchReward reads rewardId and dismiss reads
     * the listener once the dialog is on screen.
     */
    public void showDialog(final int rewardId, final RedPacketDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        this.rewardId = rewardId;

        super.show();
    }

    private void setFullScreenWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showCloseButtonLater() {
        // The TimerTask runs off the main thread, so the view change is posted to the button's UI
        // thread.
        closeButton.post(this::fadeInCloseButton);
    }

    private void fadeInCloseButton() {
        // Fades from 30% to full opacity over 300 ms as the button becomes visible.
        Animation animation = new AlphaAnimation(0.3F, 1.0F);
        animation.setDuration(300);
        closeButton.setAnimation(animation);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        final int id = view.getId();
        if(id == R.id.lottie_view) {
            // A tap while an ad is loading starts nothing, but click tracking still runs for every
            // tap.
            if(!rewarding) {
                rewarding = true;
                onLottieClick();
            }
        } else if(id == R.id.close_btn) {
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLottieClick() {
        final AdWorker ad = new AdWorker(activity, adSlotId);
        ad.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                // If the dialog reports it was destroyed during the load, the ad is not shown and
                // rewarding stays set.
                if(isDestroy()) {
                    return;
                }

                ad.show();

                // Cleared after show so a later tap can load a new ad.
                rewarding = false;
            }

            @Override
            public void onAdFailed(String exception) {
                // On load failure a toast asks the user to retry later, and taps are accepted
                // again.
                rewarding = false;
                com.xmiles.sceneadsdk.util.toast.ToastUtils.makeText(getContext(),
                        "奖励还未准备好，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
            }

            @Override
            public void onRewardFinish() {
                // The server claim is made only from this callback; onVideoFinish does nothing.
                fetchReward();
            }

            @Override
            public void onVideoFinish() {
            }
        });

        ad.load();
    }

    protected void fetchReward() {
        WeatherCoinModel.getInstance(getContext()).clickWeatherCoin(rewardId, new NetworkResultHelper<RewardResultBean>() {
            @Override
            public void onSuccess(RewardResultBean data) {
                onReward(data);
            }

            private void onReward(RewardResultBean data) {
                // Set before the result dialog appears, so the eventual dismissal reports success.
                dismissResult = 1;

                // Hides this dialog's content instead of dismissing it, so the listener is not
                // notified until the result dialog closes.
                getContentView().setVisibility(View.GONE);
                WeatherRedpacketResultDialog dialog = new WeatherRedpacketResultDialog(activity);
                dialog.setOnDismissListener(this::onResultDismissed);
                // totalCoin fills the result dialog's balance argument and coinValue fills its
                // reward argument.
                dialog.showResult(data.getTotalCoin(), data.getCoinValue(), data.getWithdrawLimit());
            }

            private void onResultDismissed(DialogInterface resultDialog) {
                dismiss();
            }

            @Override
            public void onFail(CommonServerError error) {
                // On claim failure only a toast is shown, and this dialog stays open.
                com.xmiles.sceneadsdk.util.toast.ToastUtils.makeText(getContext(),
                        "奖励领取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Stops the countdown from firing again after dismissal.
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }

        // Reports dismissResult. The listener is null if the dialog was opened with show() instead
        // of showDialog.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dismissResult);

        }
    }
}
