/*
 * Its only action, start, defers the view's hideAdCover to the main thread.
 */
package com.quavafen.weather.module.main.presenter;

import android.content.Context;

import com.quavafen.stepaward.base.thread.MainThreadHandler;
import com.quavafen.weather.module.main.view.StartupViewListener;

/**
 * Drives the startup view: its loading cover stays until the startup work queued on the main
 * thread (the splash ad request) has run.
 */
public class StartupPresenter {

    private final StartupViewListener listener;

    public StartupPresenter(Context context, StartupViewListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A zero delay still queues the call behind work already posted to the main thread,
        // instead of running it inside start().
        MainThreadHandler.postDelayed(listener::hideAdCover, 0);
    }
}
