/*
 * StartupPresenter keeps one and calls hideAdCover through the main-thread handler.
 */
package com.quavafen.weather.module.main.view;

/**
 * What the startup presenter may do to the startup view.
 */
public interface StartupViewListener {

    void hideAdCover();

    void closeStartup();
}
