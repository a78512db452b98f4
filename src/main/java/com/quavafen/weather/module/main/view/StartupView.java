/*
 * Full-screen startup overlay that inflates its own layout, binds its views, starts an ad load and
 * a presenter, and hides itself when the ad flow ends. Ad callbacks, timers posted on the view and
 * lifecycle events all lead to hideView. hideView sets the view GONE, clears the activity's
 * fullscreen flag and notifies the finish callback at most once. The flags adShownFlag,
 * adFinishedFlag, adLoadedFlag, resumedFlag and pendingHide are shared between these paths and
 * decide which timer or event actually closes the overlay.
 */
package com.quavafen.weather.module.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.weather.R;
import com.quavafen.weather.module.main.presenter.StartupPresenter;
import com.xmiles.sceneadsdk.ad.listener.SimpleAdListener;
import com.xmiles.sceneadsdk.core.AdLoader;
import com.xmiles.sceneadsdk.core.AdLoaderParams;
import com.xmiles.sceneadsdk.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupView extends RelativeLayout implements LifecycleEventObserver,StartupViewListener {
    /**
     * Delay after the ad reports shown before it is closed; the close happens then only if the
     * host is resumed at that moment.
     */
    private static final int DELAY_MS = 1000;

    //超时时间：10s，防止广告加载太慢
    private static final int LAUNCH_TIMEOUT_MS = 10000;

    //广告loading展示时间
    private static final int AD_TIMEOUT_MS = 6000;


    /**
     * Created in startPresenter with this view as its listener, and dropped on detach.
     */
    private StartupPresenter presenter;


    private FrameLayout adContainer;
    /**
     * loading
     */
    private FrameLayout adCover;
    private TextView adTagView;

    private AdLoader adLoader;

    /**
     * Two-step gate: the first call to hideWhenPending only sets it and the second hides. For
     * example, onAdShowed sets it to true, then the next ON_RESUME finds it true and closes the
     * overlay.
     */
    private boolean pendingHide = false;

    private boolean adShownFlag = false;
    /**
     * Set by onVideoFinish; while true, the AD_TIMEOUT_MS timer no longer hides the view.
     */
    private boolean adFinishedFlag;

    /**
     * True between ON_RESUME and ON_PAUSE; read by the timer posted from onAdShowed.
     */
    private boolean resumedFlag = false;

    /**
     * Tells the launch timeout whether an ad ever loaded; volatile, so a write from any thread is
     * visible to that posted check.
     */
    private volatile boolean adLoadedFlag = false;

    private static final int SHORT_DELAY_MS = 1500;

    private LaunchCompleteCallback finishCallback;

    /**
     * Several timers and ad events can each call hideView, so this keeps the callback to a single
     * notification.
     */
    private boolean finishNotified = false;

    {
        // The instance initializer runs in every constructor right after super, so the children
        // exist before onFinishInflate looks them up; attachToRoot true adds them directly to this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_startup, this, true);
    }

    public StartupView(Context context) {
        super(context);
    }

    public StartupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before startPresenter, because loadAd hands adContainer to the ad
        // loader as its banner container.
        bindViews();
        startPresenter();
        // Posted, so the analytics event is sent from the message queue after inflation has
        // returned.
        post(StartupView::reportStartupShown);
    }

    private void startPresenter() {
        loadAd();
        presenter = new StartupPresenter(getContext(), this);
        presenter.start();
    }

    private static void reportStartupShown() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data_name", "启动页展示");
            // A JSON error is only printed, and the event is then not sent.
            EventTracker.track("app_data_base",jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }


    private void bindViews() {
        // A clickable overlay consumes touches, so taps do not reach views underneath while the
        // startup screen shows.
        setClickable(true);
        adContainer = findViewById(R.id.view_main_startup_ad);
        //默认显示loading，同时拦截点击事件
        adCover  = findViewById(R.id.fl_main_startup_ad_cover);
        // Setting a listener makes the loading cover consume taps, so they do not reach the ad
        // container beneath it; the listener only records the click.
        adCover.setOnClickListener(StartupView::onCoverClick);
        adTagView = findViewById(R.id.view_main_startup_ad_tag);
        adTagView.setOnClickListener(this::onTagClick);
    }


    @SensorsDataInstrumented
    private static void onCoverClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTagClick(View v) {
        // Tapping the tag closes the startup screen immediately, and the click is recorded
        // afterwards.
        hideView();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 启动页上报
     */
    public void scheduleReport() {
        post(this::reportLaunch);
    }

    /**
     * 启动页上报
     */
    private void reportLaunch() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("sa_page", "启动页");
            // Any exception from the statistics manager is caught and printed, so a reporting
            // failure does not break startup.
            StatisticsManager.getInstance(getContext()).report("SA_Launch", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   

    private void loadAd() {
        AdLoaderParams adConfig = new AdLoaderParams();
        adConfig.setBannerContainer(adContainer);
        // The cast requires the view's context to be an Activity; hideView relies on the same
        // cast.
        adLoader = new AdLoader(((Activity) getContext()), "20", adConfig, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                // Marks the load so the LAUNCH_TIMEOUT_MS check no longer closes the overlay.
                adLoadedFlag = true;
                // adLoader is null after onDetachedFromWindow, so a late load result is not shown.
                if (adLoader != null) {
                    adLoader.show();
                }
                // Caps how long a loaded ad keeps the overlay up: 6000 ms after load it hides,
                // unless onVideoFinish has set adFinishedFlag.
                postDelayed(this::hideIfNotFinished, AD_TIMEOUT_MS);
            }

            private void hideIfNotFinished() {
                if (!adFinishedFlag) {
                    hideView();
                }
            }

            @Override
            public void onAdFailed(String errorMessage) {
                // A load failure closes the overlay after 1500 ms rather than at once.
                postDelayed(StartupView.this::hideView, SHORT_DELAY_MS);
            }

            @Override
            public void onAdShowed() {
                adShownFlag = true;
                // The first show only arms pendingHide; the close then comes from a second arming
                // call, the next ON_RESUME, or the timer below.
                hideWhenPending();
                // 1000 ms later the overlay closes only if the host is resumed; otherwise a later
                // ON_RESUME closes it through pendingHide.
                postDelayed(this::hideIfResumed, DELAY_MS);
            }

            private void hideIfResumed() {
                if (resumedFlag) {
                    hideView();
                }
            }

            @Override
            public void onVideoFinish() {
                adFinishedFlag = true;
            }

            @Override
            public void onAdShowFailed() {
                postDelayed(StartupView.this::hideView, SHORT_DELAY_MS);
            }

            @Override
            public void onAdClosed() {
                hideView();
            }

            @Override
            public void onAdSkipped() {
                // A skip before the ad was ever shown closes the overlay; after a show, closing is
                // left to the other paths.
                if (!adShownFlag) {
                    hideView();
                }
            }
        });
        adLoader.load();
        // Posted on adContainer: if no ad has loaded within 10000 ms, the overlay is closed
        // anyway.
        adContainer.postDelayed(this::onLaunchTimeout, LAUNCH_TIMEOUT_MS);
    }

    private void onLaunchTimeout() {
        if (!adLoadedFlag) {
            hideView();
        }
    }

    private void hideView() {
        // Can run several times; only the finish callback is guarded against repeats.
        setVisibility(GONE);
        if (finishCallback != null && !finishNotified) {
            finishCallback.onLaunchFinished();
            finishNotified = true;
        }
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideWhenPending() {
        if (pendingHide) {
            hideView();
        } else {
            pendingHide = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adLoader != null) {
            // Destroys the loader and nulls it, so the onAdLoaded null check skips show
            // afterwards.
            adLoader.destroy();
            adLoader = null;
        }
        presenter = null;
    }

    /**
     * 设置
     */
    public void setOnFinishLaunchCallback(LaunchCompleteCallback finishLaunchCallback) {
        finishCallback = finishLaunchCallback;
    }

    /**
     * 关闭loading
     */
    @Override
    public void hideAdCover() {
        if (adCover != null) {
            // The null check covers a call arriving before bindViews has run.
            adCover.setVisibility(GONE);
        }
    }

    /**
     * 关闭启动页
     */
    @Override
    public void closeStartup() {
        // Uses the same path as every other close, so the finish callback still fires at most
        // once.
        hideView();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Takes effect only once this view is registered as a lifecycle observer. A resume closes
        // the overlay if an ad show already armed pendingHide; otherwise it just records the
        // resumed state.
        if (event.equals(Lifecycle.Event.ON_RESUME)) {
            if (pendingHide) {
                hideWhenPending();
            }
            resumedFlag = true;
        }
        if (event.equals(Lifecycle.Event.ON_PAUSE)) {
            resumedFlag = false;
        }
    }

}
